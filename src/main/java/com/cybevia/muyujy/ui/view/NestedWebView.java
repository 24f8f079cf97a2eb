/*
 * Connects a WebView's own touch scrolling to the nested scrolling protocol. On each move, the
 * parent first takes part of the delta, the WebView scrolls with the rest, and any unused
 * remainder is offered back to the parent. The parent may move this view during the gesture.
 * nestedOffsetY keeps the total shift, and the WebView gets a copied event offset by it, so its
 * scrolling sees steady coordinates.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * WebView that takes part in nested scrolling: a vertical drag is offered to a cooperating parent
 * before and after the page scrolls itself. nestedScrollActive is true while such a parent follows
 * the current gesture.
 */
public class NestedWebView extends CaptureWebView {
    public boolean nestedScrollActive;
    /**
     * Reused output arrays for the dispatch calls; index 1 holds the vertical value.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private int lastY;
    private int nestedOffsetY;

    public NestedWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    /**
     * The page's content is known once its title arrives, so nested parents measure it again.
     */
    public void onTitleReceived() {
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The copy is adjusted and recycled at the end, leaving the caller's event untouched.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The accumulated shift belongs to a single gesture, so it restarts at each down.
            nestedOffsetY = 0;
        }
        int y = (int) ev.getY();
        event.offsetLocation(0, nestedOffsetY);
        boolean result;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                result = super.onTouchEvent(event);
                // Started after super has handled the down. The flag records whether a parent
                // accepted the nested scroll.
                nestedScrollActive = startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up: lastY 500 and y 480 give dy 20.
                int dy = lastY - y;
                scrollOffset[1] = 0;
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    // Example: with dy 20 and a parent that consumes 12, the page gets 8. If the
                    // parent also moved this view, the event is shifted by the opposite amount so
                    // the WebView's coordinates stay put.
                    dy -= scrollConsumed[1];
                    event.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                // lastY stays in the moved view's frame, so the next delta does not count the
                // parent's shift as finger motion.
                lastY = y - scrollOffset[1];
                int oldScrollY = getScrollY();
                result = super.onTouchEvent(event);
                // What the WebView actually scrolled is measured through getScrollY, and the rest
                // of dy is offered to the parent as unconsumed.
                int scrolled = getScrollY() - oldScrollY;
                if (dispatchNestedScroll(0, scrolled, 0, dy - scrolled, scrollOffset)) {
                    event.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastY -= scrollOffset[1];
                }
                break;
            default:
                result = super.onTouchEvent(event);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Up or cancel ends the nested scroll so the parent can settle, and clears the
                    // flag.
                    stopNestedScroll();
                    nestedScrollActive = false;
                }
                break;
        }
        event.recycle();
        return result;
    }
}
