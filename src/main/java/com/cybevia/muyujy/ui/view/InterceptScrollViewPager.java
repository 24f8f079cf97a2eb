/*
 * A ViewPager that is shifted vertically through translationY to show an open or a collapsed
 * position, and whose touch handling can be suspended by the app-wide AppState page flag. expanded
 * chooses between openOffset and closedOffset. setExpanded, setClosedOffset and setOpenOffset
 * update that state and reapply the translation. While AppState reports pages disabled, the pager
 * neither intercepts nor scrolls, and the next non-move event turns the flag back on.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.tools.Logger;

public class InterceptScrollViewPager extends ViewPager {
    /**
     * true selects openOffset and false selects closedOffset, each only when positive.
     */
    public boolean expanded = true;//是否完整打开

    public float openOffset;
    public float closedOffset;
    /**
     * One pixel below the book_library_offset dimension; a closed offset that reaches it is
     * treated as fully open.
     */
    public int offsetLimit;

    public InterceptScrollViewPager(Context context) {
        super(context);
        init(context);
    }

    public InterceptScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        offsetLimit = getResources().getDimensionPixelOffset(
                R.dimen.book_library_offset) - 1;
    }

    /**
     * A non-positive offset for the current state leaves the pager untranslated.
     */
    private void applyTranslation() {
        if (openOffset > 0 && expanded) {
            setTranslationY(openOffset);
        } else if (closedOffset > 0 && !expanded) {
            setTranslationY(closedOffset);
        } else {
            setTranslationY(0);
        }
    }

    public float getCurrentOffset() {
        float offset = 0;
        if (openOffset > 0 && expanded) {
            offset = openOffset;
        } else if (closedOffset > 0 && !expanded) {
            offset = closedOffset;
        } else {
            offset = 0;
        }

        return offset;
    }

    @Override
    public boolean addViewInLayout(View child, int index,
                                   ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params,
                preventRequestLayout);
    }

    @Override
    public void attachViewToParent(View child, int index,
                                   ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    /**
     * Reports that no child can scroll horizontally, so ViewPager never hands a drag down to a
     * scrollable child.
     */
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // 屏蔽左右滑动
        return false;
    }

    /**
     * Returns 0 whenever expanded, whatever closedOffset holds.
     */
    public float getClosedOffset() {
        float offset = 0;
        if (!expanded) {
            offset = closedOffset;
        }
        return offset;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
    }

    /**
     * Half open means collapsed with a closed offset still under offsetLimit. Once the offset
     * reaches the limit, setClosedOffset has already forced expanded, so this returns false.
     */
    public boolean isHalfOpen() {
        return !expanded && !(closedOffset >= offsetLimit);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Expanding discards the collapsed offset, so collapsing again without calling
        // setClosedOffset translates to 0.
        if (expanded) {
            closedOffset = 0;
        }
        applyTranslation();
    }

    public void setOpenOffset(float offset) {
        this.openOffset = offset;
        // Moves the view only when the value is positive and the pager is expanded; otherwise the
        // value waits for the next applyTranslation.
        if (openOffset > 0 && expanded) {
            setTranslationY(this.openOffset);
        }
    }

    public void setClosedOffset(float offset) {
        this.closedOffset = offset;
        // Clamps to the range 0..offsetLimit. With offsetLimit 199, 250 becomes 199, openOffset is
        // also set to 199 and the pager is marked expanded, so it translates by 199. A value of -5
        // becomes 0.
        if (closedOffset < 0) {
            closedOffset = 0;
        }
        if (closedOffset >= offsetLimit) {
            closedOffset = offsetLimit;
            openOffset = offsetLimit;
            expanded = true;
        }
        applyTranslation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled pager never intercepts, and a DOWN or UP seen here re-enables paging for the
        // next gesture.
        if (!AppState.isPageEnabled()) {
            if (ev.getAction() != MotionEvent.ACTION_MOVE) {
                AppState.setPageEnabled(true);
            }
            return false;
        } else {
            try {
                // Exceptions from ViewPager's interception are logged and treated as not
                // intercepted.
                return super.onInterceptTouchEvent(ev);
            } catch (Throwable ignore) {
                Logger.logException(ignore);
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, events are consumed without scrolling. The exception is an UP, which
        // re-enables paging and is passed to ViewPager so it can finish the gesture.
        if (!AppState.isPageEnabled()) {
            if (ev.getAction() != MotionEvent.ACTION_MOVE) {
                AppState.setPageEnabled(true);
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    return super
                            .onTouchEvent(ev);
                }
            }
            return true;
        } else {
            try {
                // Exceptions from ViewPager's touch handling are logged and reported as not
                // handled.
                return super.onTouchEvent(ev);
            } catch (Throwable ignore) {
                Logger.logException(ignore);
                return false;
            }
        }
    }

}
