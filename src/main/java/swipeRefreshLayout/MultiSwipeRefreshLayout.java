package swipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout whose pull gesture can be switched off while the spinner can still be shown
 * from code.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private boolean pullEnabled = true;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullEnabled(boolean enabled) {
        this.pullEnabled = enabled;
    }

    public boolean isPullEnabled() {
        return pullEnabled;
    }

    /**
     * With the pull switched off the child always reports that it can scroll up, so no drag
     * starts a refresh.
     */
    @Override
    public boolean canChildScrollUp() {
        return !pullEnabled || super.canChildScrollUp();
    }
}
