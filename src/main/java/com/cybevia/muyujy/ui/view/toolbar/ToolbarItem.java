/*
 * Base description of one toolbar item: its requested size, paddings, margins and last laid-out
 * bounds, plus the View a subclass builds in createView. Subclasses read contextRef, which
 * bindContext sets, to build that view.
 */
package com.cybevia.muyujy.ui.view.toolbar;

import android.content.Context;
import android.view.View;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.tools.CommonUtils;

import java.lang.ref.WeakReference;

/**
 * {@link View}的标题item
 */
public abstract class ToolbarItem<T extends View> {

    public static final int DEFAULT_PADDING_DP = 13;
    public static final int DEFAULT_MARGIN_DP = 3;

    /**
     * item点击监听器
     */
    public ClickListener clickListener;

    /**
     * Weak, so holding an item does not keep an Activity context alive.
     */
    public WeakReference<Context> contextRef;

    public int width;
    public int height;
    /**
     * Bounds from layout; they stay zero until the layout code assigns them.
     */
    public int layoutWidth;
    public int layoutX;
    public int layoutHeight;
    public int layoutY;
    public T view;
    public int paddingStart;
    public int paddingEnd;
    /**
     * Margins applied by TitleBar when non-zero.
     */
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;

    /**
     * 创建view
     *
     * @return view
     */
    public abstract T createView();

    /**
     * Raises the right margin to at least 3 dp and keeps any larger one. Views whose params are
     * not TitleBar.LayoutParams are left unchanged. Setting the params back makes the view lay out
     * again.
     */
    public static void ensureRightMargin(View view) {
        if (view != null) {
            if (view.getLayoutParams() instanceof TitleBar.LayoutParams) {
                TitleBar.LayoutParams layoutParams = (TitleBar.LayoutParams) view.getLayoutParams();
                layoutParams.rightMargin = Math.max(layoutParams.rightMargin, CommonUtils.intDpToPx(AppState.getAppContext(), DEFAULT_MARGIN_DP));

                view.setLayoutParams(layoutParams);
            }
        }
    }

    public int getPaddingEnd() {
        return paddingEnd;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPaddingStart() {
        return paddingStart;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    /**
     * layout过是valid的
     *
     * @return 是否valid
     */
    public boolean isLayoutValid() {
        // All four values must be non-zero, so an item laid out at x = 0 or y = 0 is reported as
        // not valid.
        return layoutWidth != 0 && layoutX != 0 && layoutHeight != 0 && layoutY != 0;
    }

    public void bindContext(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public interface ClickListener {
        void onClick(View item);
    }

    public ToolbarItem() {
    }

    /**
     * Delegates with both paddings set to zero. The delegate takes its arguments in the order
     * width, paddingStart, height, paddingEnd.
     */
    public ToolbarItem(ClickListener clickListener, int width, int height) {
        this(clickListener, width, 0, height, 0);
    }

    public ToolbarItem(ClickListener clickListener, int width, int paddingStart, int height, int paddingEnd) {
        this.clickListener = clickListener;
        this.width = width;
        this.height = height;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

}
