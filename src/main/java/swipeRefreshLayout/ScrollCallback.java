package swipeRefreshLayout;

import android.view.View;

/**
 * Told of every scroll step of a ScrollableChild.
 */
public interface ScrollCallback {
    void onScroll(View view, int dx, int dy);
}
