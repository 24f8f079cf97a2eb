/*
 * Lays out the main screen by hand instead of with FrameLayout's rules. onMeasure and onLayout
 * both read the tab bar's measured height: the bar goes at the bottom, the status bar view at the
 * top-left with the full height, and each other visible child goes in the rectangle above the bar,
 * placed by its gravity and margins. setCurrentTab and refreshTabBackground both go through
 * applyTabBackground, which reads the background resource from the selected TabItem.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cybevia.muyujy.ui.tab.TabItem;

/**
 * Root of the main screen. A bar of tab views sits at the bottom, the status bar view (if set) at
 * the top, and every other child (tab content, added at index 0) fills the space above the bar.
 * The selected tab's index value is the page background drawable, which is shown behind all of
 * them.
 */
public class NightAnimateMainTabFrameLayout extends FrameLayout {

    /**
     * Turned into px in the constructor by multiplying by display density and truncating; e.g. at
     * density 2.75 the bar is 154 px tall.
     */
    public static final int TAB_BAR_HEIGHT_DP = 56;

    public final LinearLayout tabBar;
    public View statusBarView;
    /**
     * -1 means no tab is selected: getTab returns null for it, so applyTabBackground leaves the
     * background alone until a valid index is set.
     */
    public int currentTab = -1;
    /**
     * Reused on every layout pass: contentRect is the area above the bar, and childRect receives
     * the result of Gravity.apply for one child at a time.
     */
    private final Rect contentRect = new Rect();
    private final Rect childRect = new Rect();

    public NightAnimateMainTabFrameLayout(Context context) {
        this(context, null);
    }

    public NightAnimateMainTabFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        int barHeight = (int) (TAB_BAR_HEIGHT_DP * getResources().getDisplayMetrics().density);
        // A direct child of this layout, so the measure and layout loops find it by identity and
        // handle it apart from the content children.
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
    }

    /**
     * Appends a tab; tabs share the bar's width equally.
     */
    public void addTab(View tab) {
        // Width 0 with weight 1 splits the bar evenly; e.g. four tabs on a 1080 px bar get 270 px
        // each.
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * The tab at index, or null when there is none.
     */
    public View getTab(int index) {
        if (index < 0 || index >= tabBar.getChildCount()) {
            return null;
        }
        return tabBar.getChildAt(index);
    }

    public int getTabCount() {
        return tabBar.getChildCount();
    }

    public void setCurrentTab(int index) {
        // The index is not range-checked; an index without a tab, or a tab that is not a TabItem,
        // leaves the current background in place.
        currentTab = index;
        applyTabBackground();
    }

    public void setStatusBarView(View view) {
        statusBarView = view;
    }

    /**
     * Shows the current tab's page background again, e.g. after a skin change drew over it.
     */
    public void refreshTabBackground() {
        applyTabBackground();
        invalidate();
    }

    private void applyTabBackground() {
        View tab = getTab(currentTab);
        if (tab instanceof TabItem) {
            int background = ((TabItem) tab).getBackgroundRes();
            // A zero resource is skipped, so the previous page background stays rather than being
            // cleared.
            if (background != 0) {
                setBackgroundResource(background);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The bar is measured first because its height decides how much height the content
        // children are given.
        measureChildWithMargins(tabBar, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int barHeight = tabBar.getVisibility() == GONE ? 0 : tabBar.getMeasuredHeight();
        // Content children get the parent height minus the bar, clamped at 0, as an exact size
        // unless the parent's mode is unspecified; e.g. height 2000 with a 154 px bar gives
        // exactly 1846 px.
        int contentHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height - barHeight),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == tabBar || child.getVisibility() == GONE) {
                continue;
            }
            // The status bar view is measured against the full height spec, since it is placed
            // from the top and may overlap the content area.
            if (child == statusBarView) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, contentHeightSpec, 0);
            }
        }
        // Reports the sizes from the specs, not from any child's measured size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int barHeight = tabBar.getVisibility() == GONE ? 0 : tabBar.getMeasuredHeight();
        // The bar fills the bottom barHeight px; when the bar is GONE, barHeight is 0 and the
        // content rectangle takes the whole height.
        tabBar.layout(0, height - barHeight, width, height);
        contentRect.set(0, 0, width, height - barHeight);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == tabBar || child.getVisibility() == GONE) {
                continue;
            }
            if (child == statusBarView) {
                // Placed at its measured size at the top-left, with no gravity or margins applied.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // -1 is FrameLayout's unset gravity; such children go to top-start, as they would in a
            // plain FrameLayout.
            int gravity = lp.gravity == -1 ? Gravity.TOP | Gravity.START : lp.gravity;
            // The outer rectangle is the content area shrunk by this child's margins;
            // Gravity.apply then positions the measured size inside it, honouring the layout
            // direction.
            Rect outer = new Rect(contentRect.left + lp.leftMargin, contentRect.top + lp.topMargin,
                    contentRect.right - lp.rightMargin, contentRect.bottom - lp.bottomMargin);
            Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), outer, childRect,
                    getLayoutDirection());
            child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
        }
    }
}
