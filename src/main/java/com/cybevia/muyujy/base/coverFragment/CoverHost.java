/*
 * Declares what a fragment host must offer: fragment lookup by position or view, current-item
 * selection, removal, child-view access and detaching, scroll offset, locking and drag state.
 */
package com.cybevia.muyujy.base.coverFragment;

import android.view.View;

public interface CoverHost {
    BaseFragment getFragment(int position);
    BaseFragment getCurrentFragment();

    int getCount();
    boolean isEmpty();

    void setCurrentItem(int position);

    int getPositionOf(View view);

    void removeAt(int position);

    View getViewAt(int index);

    void detachView(View view);

    boolean canScroll();

    void setOffset(int pixels);

    void setLocked(boolean locked);

    boolean isDragging();
}
