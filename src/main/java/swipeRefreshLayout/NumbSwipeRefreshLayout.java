package swipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Refresh layout that asks one given target view, rather than its first child, whether a pull
 * may start.
 */
public class NumbSwipeRefreshLayout extends MultiSwipeRefreshLayout {
    private View targetView;

    public NumbSwipeRefreshLayout(Context context) {
        super(context);
    }

    public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (!isPullEnabled() || targetView == null) {
            return super.canChildScrollUp();
        }
        if (targetView instanceof ScrollableChild) {
            return ((ScrollableChild) targetView).canChildScrollUp();
        }
        return targetView.canScrollVertically(-1);
    }
}
