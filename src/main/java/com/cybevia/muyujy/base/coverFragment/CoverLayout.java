/*
 * Wraps one view in a frame whose covered flag controls redrawing and keeps its children's view
 * state out of save and restore. While covered, invalidations coming up from children stop at this
 * frame. Uncovering posts a new invalidation so the skipped drawing happens. The static helper
 * moves a view's layout params onto a new wrapper before adding the view.
 */
package com.cybevia.muyujy.base.coverFragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class CoverLayout extends FrameLayout implements Coverable {
    public boolean covered = false;

    public CoverLayout(Context context) {
        super(context);
    }

    @Override
    public void setCovered(boolean covered) {
        this.covered = covered;
        // Redraws dropped while covered are not replayed, so uncovering schedules invalidation of
        // the first child and of this frame for the next animation frame.
        if (!covered) {
            if (getChildCount() > 0) {
                ViewCompat.postInvalidateOnAnimation(getChildAt(0));
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // 被遮盖时拦截子视图的重绘调用
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Returning null ends the invalidation walk here, so while covered no parent hears of
        // dirty regions from children.
        if (covered) {
            return null;  // 拦截重绘
        }
        return super.invalidateChildInParent(location, dirty);
    }

    // 拦截状态保存
    @Override
    public void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this frame's own state is written; descendants' view state is neither saved here
        // nor restored below.
        dispatchFreezeSelfOnly(container);
    }

    // 拦截状态恢复
    @Override
    public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    // 工具方法：包装现有视图
    public static ViewGroup wrapWithCoverLayout(View sourceView) {
        CoverLayout wrapper = new CoverLayout(sourceView.getContext());
        // The wrapper takes the view's old params so it fills the same slot in the future parent,
        // falling back to match-parent params when the view has none.
        ViewGroup.LayoutParams lp = sourceView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }
        wrapper.setLayoutParams(lp);
        sourceView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The source view must have no parent yet, because addView rejects a child that already
        // has one.
        wrapper.addView(sourceView);
        return wrapper;
    }
}
