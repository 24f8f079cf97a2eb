package swipeRefreshLayout;

/**
 * A scrolling view that tells its refresh layout whether it can still scroll up, so a pull only
 * starts a refresh at the top.
 */
public interface ScrollableChild {
    boolean canChildScrollUp();

    void setScrollListener(ScrollCallback callback);

    int getVerticalOffset();
}
