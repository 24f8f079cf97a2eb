/*
 * Extends the support Toolbar with a painted status-bar strip, helpers for adding custom views,
 * and recolouring of its icons and text. When statusBarEnabled is on, the toolbar grows by the
 * status bar height and pads its content down. dispatchDraw then fills that top strip with
 * statusBarPaint after the children are drawn, so the strip covers anything beneath it.
 * onThemeChanged refreshes the strip colour, the tint and the background when the theme changes.
 */
package com.cybevia.muyujy.ui.view.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.base.theme.ThemeUtils;
import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.statubar.StatusBarHelper;

/**
 * Toolbar.
 *
 */
public class ZYToolbar extends Toolbar implements ThemeChangeListener {

    /**
     * Zero while the strip is disabled; otherwise it holds the system status bar height, used both
     * as top padding and as the strip height.
     */
    public int statusBarHeight;
    public Paint statusBarPaint;
    public boolean statusBarEnabled;
    public boolean statusBarVisible = true;
    /**
     * Lets the strip be drawn even when StatusBarHelper reports a status bar that is not light.
     */
    public boolean forceStatusBar;

    public ZYToolbar(Context context) {
        super(context);
        initPaint(context, null);
    }

    public Drawable navIconDrawable;

    public ZYToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);

    }

    public ZYToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        statusBarPaint = new Paint();
        statusBarPaint.setColor(StatusBarHelper.getStatusBarColor());
    }

    public void addStartView(View view) {
        final int height = (int) AppState.getAppResources().getDimension(R.dimen.general_titlebar_height);
        // Width is fixed at 200 dp and height at the title bar dimension, centred.
        final LayoutParams params = new LayoutParams(CommonUtils.resDpToPx(getContext().getResources(), 200), height);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        addView(view, params);
    }

    public void addEndView(View view) {
        final int height = (int) AppState.getAppResources().getDimension(R.dimen.general_titlebar_height);
        // A square slot with the title bar height on each side, placed at the right.
        final LayoutParams params = new LayoutParams(height, height);
        params.gravity = Gravity.RIGHT;
        view.setLayoutParams(params);
        addView(view, params);
    }

    /**
     * 新增自定义view
     */
    public void addCustomView(View view, LayoutParams params) {
        view.setLayoutParams(params);
        addView(view, params);
    }

    public void setStatusBarVisible(boolean statusBarVisible) {
        this.statusBarVisible = statusBarVisible;
        // invalidate forces a redraw, so dispatchDraw shows or hides the strip at once.
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (statusBarVisible && statusBarEnabled && (StatusBarHelper.isLightStatusBar() || forceStatusBar)) {
            // 绘制StatusBar并填充getWindow()的statusBarColor Color值
            canvas.drawRect(0, 0, getRight(), statusBarHeight, statusBarPaint);
        }
    }

    /**
     * 强制设置toolbar改变statusbar的颜色
     */
    public void setForceStatusBar(boolean forceStatusBar) {
        // Only stores the flag; no redraw is requested, so it takes effect on the next draw.
        this.forceStatusBar = forceStatusBar;
    }

    public void applyTintColor(@ColorInt int tintColor) {
        navIconDrawable = getNavigationIcon();
        if (navIconDrawable != null) {
            // mutate keeps the colour filter on this toolbar's icon rather than on every drawable
            // sharing the same state.
            final Drawable wrapDrawable = navIconDrawable.mutate();
            wrapDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }

        setTitleTextColor(tintColor);

        // Menu icons get the same SRC_ATOP filter, which paints the tint over the icon's opaque
        // pixels and keeps its transparency.
        final Menu menu = getMenu();
        if (menu != null && getMenu().size() > 0) {
            for (int i = 0; i < getMenu().size(); ++i) {
                final Drawable drawable = getMenu().getItem(i).getIcon();
                if (drawable != null) {
                    drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View childVIew = getChildAt(i);
            if (childVIew != null) {
                // Each child is tinted at most once: a TextView takes the first branch even if it
                // also implements Tintable.
                if (childVIew instanceof TextView) { // 处理mTitleTextView和mSubtitleTextView
                    ((TextView) childVIew).setTextColor(tintColor);
                } else if (childVIew instanceof Tintable) {// 处理自定义兼容控件,兼容控件要实现Tintable接口
                    ((Tintable) childVIew).tint(tintColor);
                }
            }
        }
    }

    public void setStatusBarColor(int statusBarColor) {
        // The strip shows the new colour on the next draw, as nothing here invalidates.
        statusBarPaint.setColor(statusBarColor);// 设置statusBarColor
    }

    /**
     * 设置是否支持透明状态
     */
    public void setStatusBarEnabled(boolean statusBarEnabled) {
        // The early return stops the height adjustment below from being applied twice for the same
        // state. getLayoutParams must already be set, since its height is changed in place.
        if (this.statusBarEnabled == statusBarEnabled) {
            return;
        }
        this.statusBarEnabled = statusBarEnabled;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        final int oldStatusBarHeight = this.statusBarHeight;
        if (this.statusBarEnabled) {
            this.statusBarHeight = CommonUtils.getStatusBarHeight();
        } else {
            this.statusBarHeight = 0;
        }
        // Example: a 56px toolbar with a 24px status bar becomes 80px with 24px top padding,
        // keeping content below the bar. Switching off removes the height added before.
        layoutParams.height += statusBarHeight - oldStatusBarHeight;
        setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * 状态栏未隐藏时，将高度和顶部内边距设为状态栏高度
     */
    public void updateStatusBarPadding(boolean ifStatusBarHidden) {
        // Unlike setStatusBarEnabled, this sets the height to exactly the status bar height, or 0
        // when disabled, rather than adding to it. Nothing changes when the status bar is hidden.
        if (!ifStatusBarHidden) {
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (this.statusBarEnabled) {
                this.statusBarHeight = CommonUtils.getStatusBarHeight();
            } else {
                this.statusBarHeight = 0;
            }
            layoutParams.height = statusBarHeight;
            setPadding(0, statusBarHeight, 0, 0);
        }
    }


    @Override
    public void onThemeChanged(boolean isFirst) {//在app换肤时，同时更改statusbar的颜色
        // Refreshes the strip colour first, then tints with the theme title colour and resets the
        // background. It invalidates once at the end, so all changes appear in one redraw.
        statusBarPaint.setColor(StatusBarHelper.getStatusBarColor());// 设置statusBarColor
        applyTintColor(ThemeManager.getInstance().getColor(R.color.theme_title_color));
        setBackgroundDrawable(ThemeUtils.getMainBackground());
        invalidate();
    }


}
