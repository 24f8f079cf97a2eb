/*
 * WebView that serves as a ScrollableChild for a swipe-refresh layout and coordinates with the
 * nearest InterceptScrollViewPager ancestor. On the first attach it walks up the parent chain to
 * find that pager. While the page is scrolled to its top and the pager is not expanded, a mostly
 * vertical downward drag moves the pager's closed offset, and the event is consumed instead of
 * scrolling the page. onScrollChanged records the latest vertical offset for getVerticalOffset and
 * forwards scroll deltas to the ScrollCallback set by setScrollListener.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.cybevia.muyujy.net.NetUrls;
import swipeRefreshLayout.ScrollCallback;
import swipeRefreshLayout.ScrollableChild;

public class CustomNestWebView extends CustomWebView implements ScrollableChild {
    public boolean firstAttach;
    public float lastX;
    public float lastY;
    public float startY;
    public float downY;
    public float totalDx;
    public float totalDy;
    public float touchSlop;
    public int scrollY;
    public InterceptScrollViewPager viewPager;
    public ScrollCallback scrollListener2;

    public CustomNestWebView(Context context) {
        super(context);
        this.firstAttach = true;
        this.startY = -1f;
        this.initTouchSlop();
    }

    public CustomNestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.firstAttach = true;
        this.startY = -1f;
        this.initTouchSlop();
    }

    public CustomNestWebView(Context context, boolean flag) {
        super(context, flag);
        this.firstAttach = true;
        this.startY = -1f;
        this.initTouchSlop();
    }

    // Pages from this host always report that they can scroll up
    @Override
    public boolean canChildScrollUp() {
        String originalUrl = this.getOriginalUrl();
        // Otherwise it asks whether the content can scroll toward the top (direction -1). When it
        // cannot, a half-open pager also counts as able to scroll up.
        boolean canScroll = NetUrls.isHttpUrl(originalUrl) && (!NetUrls.isApiUrl(originalUrl)) && (originalUrl.contains("open.game.163.com")) ? true : ViewCompat.canScrollVertically(this, -1);
        if(!canScroll && this.viewPager != null) {
            canScroll = this.viewPager.isHalfOpen();
        }

        return canScroll;
    }

    private void initTouchSlop() {
        // Half the system touch slop, using integer division: a slop of 15 px gives 7.
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop() / 2;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ancestor search runs only on the first attach; if the view is later moved to a
        // different parent, the cached pager is kept.
        if(this.firstAttach) {
            this.firstAttach = false;
            ViewParent parent = this.getParent();
            while(parent != null) {
                if((parent instanceof InterceptScrollViewPager)) {
                    this.viewPager = (InterceptScrollViewPager)parent;
                    break;
                }

                parent = parent.getParent();
            }
        }

    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        this.scrollY = top;
        if(this.scrollListener2 != null) {
            // The offset is stored before the listener is called. Deltas are new minus old, so a
            // top going from 100 to 120 reports dy 20.
            this.scrollListener2.onScroll(this, left - oldLeft, top - oldTop);
        }

        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MotionEvent action codes: 0 is ACTION_DOWN, 2 is ACTION_MOVE, 1 is ACTION_UP and 3 is
        // ACTION_CANCEL.
        switch(event.getAction()) {
            case 0: {
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.downY = event.getY();
                this.totalDx = 0f;
                this.totalDy = 0f;
                // -1 marks that no drag start has been captured yet in this gesture.
                this.startY = -1f;
                break;
            }
            case 2: {
                // Absolute distances accumulate across the whole gesture, so the direction test
                // compares total travel on each axis rather than a single step.
                this.totalDx += Math.abs(event.getX() - this.lastX);
                this.totalDy += Math.abs(event.getY() - this.lastY);
                int handled = 0;
                // Requires a vertical-dominant drag whose downward travel, adjusted by the pager's
                // current closed offset, exceeds the slop. For example, downY 200, y 180 and
                // closedOffset 40 give 20, which passes against a slop of 8.
                if(this.viewPager != null && this.totalDy > this.totalDx && event.getY() + this.viewPager.getClosedOffset() - this.downY > this.touchSlop && !this.viewPager.isExpanded()) {
                    if(this.scrollListener2 != null) {
                        this.scrollListener2.onScroll(this, -1, -1);
                    }

                    // The pager is moved only when the web content sits at its very top.
                    if((this.computeVerticalScrollOffset()) == 0) {
                        float offsetY = event.getY() + this.viewPager.getClosedOffset();
                        if(this.startY == -1f) {
                            this.startY = event.getY();
                        }
                        // The first qualifying move sets startY to the current y, so that step
                        // leaves the closed offset unchanged. Later moves shift it by y plus the
                        // current offset minus startY.
                        this.viewPager.setClosedOffset(offsetY - this.startY);
                        handled = 1;
                    }
                }

                this.lastX = event.getX();
                this.lastY = event.getY();
                if(handled != 0) {
                    // The event is consumed, so the WebView does not scroll during the drag.
                    return true;
                }

                break;
            }
            case 1: 
            case 3: {
                // Up and cancel clear the accumulators and the captured start, so the next gesture
                // begins fresh.
                this.totalDx = 0f;
                this.totalDy = 0f;
                this.startY = -1f;
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setScrollListener(ScrollCallback callback) {
        // The callback is kept in this class's own field; it receives the onScrollChanged deltas
        // and the fixed (-1, -1) report made during qualifying drags.
        this.scrollListener2 = callback;
    }

    @Override
    public int getVerticalOffset() {
        // Returns the top value from the most recent onScrollChanged, or 0 before any scroll has
        // happened.
        return this.scrollY;
    }
}
