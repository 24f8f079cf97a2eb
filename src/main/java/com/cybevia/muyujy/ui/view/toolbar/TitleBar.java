/*
 * A title bar ViewGroup with an optional status-bar band above a row of children: a navigation
 * view, a title, and action views created from ToolbarItem objects. The setters create, replace or
 * detach the navigation and title children as needed. addAction appends item views to customViews,
 * which measure and layout read back. onMeasure forces every visible child to an exact height
 * limited by minHeight and adds statusBarHeight on top. onLayout places navigation and a
 * non-centered title from the left, actions from the right, and the remaining GROUP_CONTENT
 * children by horizontal gravity. Theme changes recolor everything through setTintColor.
 */
package com.cybevia.muyujy.ui.view.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.theme.ThemeUtils;
import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.statubar.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * TitleBar是一个灵活的顶部标题栏， 您可以很简单的添加一些常用的功能，比如返回按钮， 同时，您可以对他进行进一步扩展，包含:
 * <ul>
 * <li>status_bar</li>
 * <li>navigation_button(自定义)</li>
 * <li>title_view(自定义)</li>
 * <li>ActionViews(自定义...)</li>
 * </ul>
 * 
 */

public class TitleBar extends ViewGroup implements ThemeChangeListener {

	/**
	 * Starts as the primary text color resource and is applied to a title view when one is
	 * created; setTitleColor and setTitleColors replace it.
	 */
	public ColorStateList titleColors;

	/**
	 * Views added by addAction, in insertion order. onLayout places them right to left from the
	 * end edge, so the first one added sits rightmost. setTintColor, removeAction and
	 * hasVisibleAction all work through this list.
	 */
	public final ArrayList<View> customViews = new ArrayList<View>();

	/**
	 * 标题栏状态
	 */
	public boolean statusBarEnabled;
	/**
	 * 标题栏状态高度
	 */
	public int statusBarHeight;
	/**
	 * 导航按钮左右padding
	 */
	public int startPadding, endPadding;
	/**
	 * Title 左右padding,和文本内容相关
	 */
	public int titlePadding;
	/**
	 * 导航按钮上下padding
	 */
	public int topPadding, bottomPadding;

	/**
	 * 子控件测量时使用的高度
	 */
	public int minHeight;

	/**
	 * Toolbar 内容布局开始边距
	 */
	public int startMargin;
	/**
	 * Toolbar 内容布局结束边距
	 */
	public int endMargin;

	/**
	 * Holds an ImageView or a TextView, whichever setter ran last. The reference is kept after the
	 * view is detached, so measure and layout test attachment and visibility rather than null.
	 */
	public View navigationView;

	public TextView titleView;

	/**
	 * The last text passed to a title setter, kept even when empty text detached the title view.
	 */
	public CharSequence title;

	public Paint statusBarPaint;

	/**
	 * Becomes true only when a centered title creates titleView. onLayout then skips the left-side
	 * placement, and the title, a GROUP_CONTENT child with CENTER gravity, is laid out with the
	 * centered group.
	 */
	public boolean titleCentered;

	/**
	 * When true and no attached, non-GONE child has a positive measured size, onMeasure reports a
	 * height of 0.
	 */
	public boolean autoHide;

	// 用于layout时存储合适的customView子控件
	public final ArrayList<View> groupBuffer = new ArrayList<View>();

	/**
	 * Only its vertical part is read, as the fallback in getChildVerticalGravity when a child
	 * names no vertical gravity.
	 */
	public int defaultGravity = Gravity.CENTER_VERTICAL | Gravity.START;

	/**
	 * Checked together with statusBarEnabled and the light-status-bar state before dispatchDraw
	 * paints the band.
	 */
	public boolean drawStatusBar = true;

	public static final int CENTER_GRAVITY = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

	public static final int BOTTOM_GRAVITY = Gravity.CENTER_VERTICAL | Gravity.BOTTOM;

	/**
	 * Assigned only by setNavigationIconRes; setTintColor applies a SRC_ATOP filter to it when
	 * set.
	 */
	public Drawable navigationIcon;

	/**
	 * Default navigation paddings and title margin in dp; initAttributes converts them with
	 * CommonUtils.dip2px.
	 */
	public static final int DEFAULT_START_PADDING = 16;

	public static final int DEFAULT_END_PADDING = 21;

	public static final int DEFAULT_TITLE_MARGIN = 13;

	/**
	 * Each constructor ends with initAttributes. attrs are not read for the bar itself, only by
	 * LayoutParams for its children.
	 */
	public TitleBar(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		titleColors = getResources().getColorStateList(R.color.color_common_text_primary);
		// The height each child is forced to in measureChildCustom, unless the parent's AT_MOST
		// limit is smaller.
		minHeight = CommonUtils.dip2px(context, 80);
		startMargin = CommonUtils.dip2px(context, DEFAULT_TITLE_MARGIN);
		startPadding = CommonUtils.dip2px(context, DEFAULT_START_PADDING);
		endPadding = CommonUtils.dip2px(context, DEFAULT_END_PADDING);
		// Vertical navigation padding and title padding start at 0 and are read only when a
		// navigation or title view is created.
		topPadding = 0;
		bottomPadding = 0;
		titlePadding = 0;
		endMargin = CommonUtils.dip2px(context, DEFAULT_TITLE_MARGIN);
		statusBarPaint = new Paint();
		// The initial band color comes from StatusBarHelper; setStatusBarColor and onThemeChanged
		// replace it later.
		statusBarPaint.setColor(StatusBarHelper.getStatusBarColor());
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children inflated from XML get this class's params, so their layout gravity attribute is
		// read.
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	public LayoutParams generateDefaultLayoutParams() {
		// WRAP_CONTENT in both directions, with gravity CENTER_VERTICAL|START set by the
		// two-argument constructor.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Copying from TitleBar params keeps gravity and group. Margin-only params keep their
		// margins but get group GROUP_CONTENT and gravity NO_GRAVITY.
		if (p instanceof LayoutParams) {
			LayoutParams lp = new LayoutParams((MarginLayoutParams) p);
			lp.gravity = ((LayoutParams) p).gravity;
			lp.group = ((LayoutParams) p).group;
			return lp;
		} else if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		// Rejecting foreign params makes addGroupView and addGroupAction convert them through
		// generateLayoutParams, so the LayoutParams casts in measure and layout hold.
		return super.checkLayoutParams(params) && params instanceof LayoutParams;
	}

	/**
	 * 移除标题栏上的Action
	 * 
	 * @param toolBarItem
	 */
	public void removeAction(ToolbarItem toolBarItem) {
		// The view is obtained through createView for the check, the removal and the list update.
		// requestLayout runs even when nothing was removed, including for a null item.
		if (toolBarItem != null && getActionViews().contains(toolBarItem.createView())) {
			removeView(toolBarItem.createView());
			getActionViews().remove(toolBarItem.createView());
		}
		requestLayout();
	}

	public void setAutoHide(boolean isHide) {
		// The relayout makes onMeasure re-evaluate isContentEmpty with the new flag.
		this.autoHide = isHide;
		requestLayout();
	}

	/**
	 * 设置标题栏颜色
	 * 
	 * @param tintColor
	 */
	public void setTintColor(@ColorInt int tintColor) {
		// The navigation drawable, the navigation view, the title and every action view are
		// recolored with the same color.
		if (navigationIcon != null) {
			navigationIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		}
		if (navigationView instanceof ImageView) {
			((ImageView) navigationView).setColorFilter(tintColor);
		}
		setTitleColor(tintColor);
		if (navigationView instanceof ImageView) {
			((ImageView) navigationView).setColorFilter(tintColor);
		} else if (navigationView instanceof TextView) {
			((TextView) navigationView).setTextColor(tintColor);
		}
		setTitleColor(tintColor);

		if (getActionViews() != null && getActionViews().size() > 0) {
			for (int i = 0; i < getActionViews().size(); i++) {
				View actionView = getActionViews().get(i);

				// Action views are tested as TextView, then ImageView, then Tintable; a view
				// matching more than one type gets only the first treatment.
				if (actionView instanceof TextView) {
					((TextView) actionView).setTextColor(tintColor);
				} else if (actionView instanceof ImageView) {
					((ImageView) actionView).setColorFilter(tintColor);
				} else if (actionView instanceof Tintable) {
					((Tintable) actionView).tint(tintColor);
				}
			}
		}
	}

	/**
	 * 设置TitleBar开始边距
	 */
	public void setStartMargin(int start) {
		// Read by onMeasure and onLayout. No layout is requested here, so the value applies on the
		// next pass.
		this.startMargin = start;
	}

	/**
	 * 设置TitleBar结束边距
	 */
	public void setEndMargin(int end) {
		this.endMargin = end;
	}

	/**
	 * 设置粗体 Title
	 * 
	 * @param bold
	 */
	public void setTitleBold(boolean bold) {
		// Only affects an existing title view; a title created later starts without fake bold.
		if (titleView != null) {
			titleView.getPaint().setFakeBoldText(bold);
		}
	}

	/**
	 * 设置status bar展示与否
	 * 
	 * @param enabled
	 */
	public void setStatusBarEnabled(boolean enabled) {
		statusBarEnabled = enabled;
		// When enabled, the height comes from CommonUtils and feeds measure, layout and the drawn
		// band. No relayout is requested here.
		if (statusBarEnabled) {
			statusBarHeight = CommonUtils.getStatusBarHeight();
		} else {
			statusBarHeight = 0;
		}
	}

	/**
	 * 设置NavigationIcon padding
	 * 
	 * @param start
	 * @param end
	 */
	public void setNavigationPadding(int start, int end) {
		// These paddings are read only when a navigation view is created, so they must be set
		// before the navigation setter to take effect.
		this.startPadding = start;
		this.endPadding = end;

	}

	/**
	 * 设置NavigationIcon上下padding
	 * 
	 * @param top
	 * @param bottom
	 */
	public void setNavigationVerticalPadding(int top, int bottom) {
		this.topPadding = top;
		this.bottomPadding = bottom;
	}

	/**
	 * 设置Navigation Icon
	 * 
	 * @param resId
	 */
	public void setNavigationIconRes(int resId) {
		// Keeping the drawable in navigationIcon lets setTintColor filter it;
		// setDefaultNavigationBack does not set this field.
		navigationIcon = getContext().getResources().getDrawable(resId);
		setNavigationDrawable(navigationIcon);
	}

	/**
	 * 设置Navigation Icon
	 * 
	 * @param drawable
	 */
	private void setNavigationDrawable(Drawable drawable) {
		if (drawable != null) {
			// A non-ImageView navigation view, such as a TextView from setNavigationText, is
			// detached and replaced by a new ImageView with START gravity and the current
			// navigation paddings.
			if (!(navigationView instanceof ImageView)) {
				if (isAttachedChild(navigationView)) {
					removeView(navigationView);
				}
				navigationView = new ImageView(getContext());
				navigationView.setContentDescription("navigationButton");
				LayoutParams lp = generateDefaultLayoutParams();
				lp.gravity = Gravity.START;
				navigationView.setLayoutParams(lp);
				navigationView.setPadding(startPadding, topPadding, endPadding, bottomPadding);
			}
			if (!isAttachedChild(navigationView)) {
				// Navigation joins GROUP_ACTION, so collectGroup skips it and onLayout places it
				// explicitly, first.
				addLeftView(navigationView);
			}
		} else {
			// A null drawable detaches the view but leaves navigationView set, so a later non-null
			// drawable re-attaches the same ImageView.
			if (navigationView != null && isAttachedChild(navigationView)) {
				removeView(navigationView);
			}
		}
		if (navigationView instanceof ImageView) {
			((ImageView) navigationView).setImageDrawable(drawable);
		}
	}

	/**
	 * 设置默认的返回按键
	 */
	public void setDefaultNavigationBack() {
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.titlebar_navi_back_icon);
		setNavigationDrawable(drawable);
	}

	/**
	 * 设置点击事件
	 * 
	 * @param clickListener
	 */
	public void setNavigationClickListener(OnClickListener clickListener) {
		if (navigationView != null) {
			navigationView.setOnClickListener(clickListener);
			// A null listener also sets the background resource to 0, removing any background.
			if (clickListener == null) {
				navigationView.setBackgroundResource(0);
			}
		}
	}

	/**
	 * 设置Navigation为TextView
	 * 
	 * @param typeface
	 * @param text
	 * @param textSize
	 * @param color
	 */
	public void setNavigationText(Typeface typeface, String text, int textSize, int color) {
		// Mirrors setNavigationDrawable: a non-TextView navigation view is detached and replaced
		// by a centered TextView with the current paddings. textSize goes through
		// setTextSize(float), which TextView reads as sp.
		if (!(navigationView instanceof TextView)) {
			if (isAttachedChild(navigationView)) {
				removeView(navigationView);
			}
			navigationView = new TextView(getContext());
			LayoutParams lp = generateDefaultLayoutParams();
			navigationView.setLayoutParams(lp);
			((TextView) navigationView).setGravity(Gravity.CENTER);
			navigationView.setPadding(startPadding, topPadding, endPadding, bottomPadding);
			if (!isAttachedChild(navigationView)) {
				addLeftView(navigationView);
			}
		} else {
			// An existing TextView that was detached is re-attached before its text is updated.
			if (navigationView != null && !isAttachedChild(navigationView)) {
				addLeftView(navigationView);
			}
		}
		if (navigationView != null) {
			((TextView) navigationView).setTypeface(typeface);
			((TextView) navigationView).setText(text);
			((TextView) navigationView).setTextColor(color);
			((TextView) navigationView).setTextSize(textSize);
		}
	}

	/**
	 * 设置statusBarColor
	 * 
	 * @param statusBarColor
	 */
	public void setStatusBarColor(int statusBarColor) {
		// Only the paint changes; the new color shows on the next draw.
		statusBarPaint.setColor(statusBarColor);
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	public void setTitleRes(int title) {
		setTitleText(getContext().getText(title));
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	public void setTitleText(CharSequence title) {
		setTitleInternal(title, false);
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	public void setCenteredTitleRes(int title) {
		setCenteredTitle(getContext().getText(title));
	}

	/**
	 * 设置居中的title
	 * 
	 * @param title
	 */
	public void setCenteredTitle(CharSequence title) {
		setTitleInternal(title, true);
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 * @param centered 标题是否居中
	 */
	private void setTitleInternal(CharSequence title, boolean centered) {
		// Null or empty text detaches the title view but keeps it for reuse. Otherwise a
		// single-line, 17sp, end-ellipsized TextView is created once.
		if (!TextUtils.isEmpty(title)) {
			if (titleView == null) {
				final Context context = getContext();
				titleView = new TextView(context);
				titleView.setSingleLine();
				titleView.setGravity(Gravity.CENTER);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				titleView.setEllipsize(TextUtils.TruncateAt.END);
				titleView.setPadding(titlePadding, 0, titlePadding, 0);
				if (titleColors != null) {
					titleView.setTextColor(titleColors);
				}
				if (!isAttachedChild(titleView)) {
					// A centered title goes into GROUP_CONTENT with CENTER gravity and
					// MATCH_PARENT height, so the centered group lays it out. Otherwise it joins
					// GROUP_ACTION and follows the navigation view.
					if (centered) {
						LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
								Gravity.CENTER);
						lp.group = LayoutParams.GROUP_CONTENT;
						addView(titleView, lp);
					} else {
						addLeftView(titleView);
					}
				}
				// Centering is decided only when the title view is first created; later calls keep
				// that first choice.
				if (centered) {
					titleCentered = true;
				}
			} else if (!isAttachedChild(titleView)) {
				// Re-attaching a detached title reuses its existing params, so it keeps its
				// original group and gravity.
				addView(titleView);
			}
		} else {
			if (titleView != null && isAttachedChild(titleView)) {
				removeView(titleView);
			}
		}
		if (titleView != null) {
			titleView.setText(title);
		}
		this.title = title;
	}

	private void addLeftView(View view) {
		// Views are added to GROUP_ACTION, which collectGroup skips; onLayout places them through
		// the navigationView and titleView fields instead.
		addGroupView(view, LayoutParams.GROUP_ACTION);
	}

	private void addGroupView(View view, int group) {
		// Missing params become defaults and foreign ones are converted. The group is then
		// overwritten, so the caller's group always wins.
		ViewGroup.LayoutParams vlp = view.getLayoutParams();
		LayoutParams lp;
		if (vlp == null) {
			lp = generateDefaultLayoutParams();
		} else if (!checkLayoutParams(vlp)) {
			lp = generateLayoutParams(vlp);
		} else {
			lp = (LayoutParams) vlp;
		}
		lp.group = group;
		addView(view, lp);
	}

	private void addLeftAction(ToolbarItem toolBarItem) {
		addGroupAction(toolBarItem, LayoutParams.GROUP_ACTION);
	}

	/**
	 * 添加Item创建的View，并应用Item上非0的边距
	 */
	private void addGroupAction(ToolbarItem toolBarItem, int group) {
		// Nothing is added when the item yields no view or its view is already attached to this
		// bar.
		View view = toolBarItem.createView();
		if (view != null && !isAttachedChild(view)) {
			ViewGroup.LayoutParams vlp = view.getLayoutParams();
			LayoutParams lp;
			if (vlp == null) {
				lp = generateDefaultLayoutParams();
			} else if (!checkLayoutParams(vlp)) {
				lp = generateLayoutParams(vlp);
			} else {
				lp = (LayoutParams) vlp;
			}
			lp.group = group;
			// A zero item margin keeps the margin already in the params, so an item cannot reset a
			// margin to 0 this way.
			if (toolBarItem.getLeftMargin() != 0) {
				lp.leftMargin = toolBarItem.getLeftMargin();
			}
			if (toolBarItem.getRightMargin() != 0) {
				lp.rightMargin = toolBarItem.getRightMargin();
			}
			if (toolBarItem.getTopMargin() != 0) {
				lp.topMargin = toolBarItem.getTopMargin();
			}
			if (toolBarItem.getBottomMargin() != 0) {
				lp.bottomMargin = toolBarItem.getBottomMargin();
			}
			addView(view, lp);
			// Adding the view to customViews is what makes onMeasure, onLayout and setTintColor
			// treat it as an action.
			customViews.add(view);
		}
	}

	/**
	 * 自动隐藏开启且没有可见的有尺寸子控件时返回true
	 */
	private boolean isContentEmpty() {
		// It reads measured sizes, so it is only meaningful after the children are measured;
		// onMeasure calls it last.
		if (!autoHide) {
			return false;
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (isChildVisible(child) && child.getMeasuredWidth() > 0 && child.getMeasuredHeight() > 0) {
				return false;
			}
		}
		return true;
	}

	private boolean isChildVisible(View view) {
		// GONE children and views not attached here are excluded; INVISIBLE ones still count and
		// still take space.
		return view != null && view.getParent() == this && view.getVisibility() != View.GONE;
	}

	private boolean isAttachedChild(View view) {
		return view != null && view.getParent() == this;
	}

	/**
	 * 设置titleColor
	 * 
	 * @param color
	 */
	public void setTitleColor(@ColorInt int color) {
		// Storing the color as a ColorStateList lets a title created later pick up the same color.
		titleColors = ColorStateList.valueOf(color);
		if (titleView != null) {
			titleView.setTextColor(color);
		}
	}

	/**
	 * 设置titleTextColor
	 * 
	 * @param colors
	 */
	public void setTitleColors(ColorStateList colors) {
		titleColors = colors;
		if (titleView != null) {
			titleView.setTextColor(colors);
		}
	}

	/**
	 * 设置title的click事件
	 * 
	 * @param onClickListener
	 */
	public void setTitleClickListener(OnClickListener onClickListener) {
		if (titleView != null) {
			titleView.setOnClickListener(onClickListener);
			if (onClickListener == null) {
				titleView.setBackgroundResource(0);
			}
		}
	}

	/**
	 * 设置title的click事件
	 * 
	 * @param onClickListener
	 */
	public void setTitleOnClick(OnClickListener onClickListener) {
		// Unlike setTitleClickListener, a null listener leaves the title background untouched.
		if (titleView != null) {
			titleView.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置titlePadding
	 * 
	 * @param titlePadding
	 */
	public void setTitlePadding(int titlePadding) {
		// Applied only when the title view is created.
		this.titlePadding = titlePadding;
	}

	/**
	 * 设置Title字体大小(dp)
	 * 
	 * @param size
	 */
	public void setTitleSize(float size) {
		if (titleView != null) {
			// Uses dp rather than the sp set at creation, so this size does not follow the user's
			// font scale.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
	}

	/**
	 * 设置Title字体大小
	 * 
	 * @param unit
	 * @param size
	 */
	public void setTitleSizeWithUnit(int unit, float size) {
		if (titleView != null) {
			titleView.setTextSize(unit, size);
		}
	}

	/**
	 * 绘制状态栏
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		// The band is drawn after the children, over any child drawing in the strip from 0 to
		// statusBarHeight across the full width.
		super.dispatchDraw(canvas);
		if (drawStatusBar && statusBarEnabled && StatusBarHelper.isLightStatusBar()) {
			canvas.drawRect(0, 0, getRight(), statusBarHeight, statusBarPaint);
		}
	}

	/**
	 * 添加分享这类自定义的Item
	 * 
	 * @param toolBarItem
	 */
	public void addAction(ToolbarItem toolBarItem) {
		if (toolBarItem != null) {
			// bindContext runs before addGroupAction calls createView on the item.
			toolBarItem.bindContext(getContext());
			addLeftAction(toolBarItem);
		}
	}

	/**
	 * 设置是否绘制状态栏
	 * 
	 * @param notDraw
	 */
	public void setDrawStatusBar(boolean notDraw) {
		// True enables the band; invalidate repaints without a relayout.
		drawStatusBar = notDraw;
		invalidate();
	}

	public static final int DEFAULT_TINT_COLOR = 0xFF222222;

	@SuppressLint("RtlHardcoded")
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// The order is fixed: navigation, then a non-centered title, from the left; actions from
		// the right. Margins then clamp the free span, and GROUP_CONTENT children are placed left,
		// then right, then centered.
		int width = getWidth();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int start = paddingLeft;
		int end = width - paddingRight;

		if (isChildVisible(navigationView)) {
			start = layoutStartView(navigationView, start, end, false);
		}

		if (isChildVisible(titleView) && !titleCentered) {
			// Without a visible navigation view, the title is pushed in by at least startMargin
			// instead of only its own left margin.
			boolean leftCompat = !isChildVisible(navigationView);
			start = layoutStartView(titleView, start, end, leftCompat);
		}

		if (!customViews.isEmpty()) {
			boolean marginAdjust = true;
			for (int i = 0; i < customViews.size(); i++) {
				if (isChildVisible(customViews.get(i))) {
					// Only the first visible action, the rightmost one, is passed to
					// ToolbarItem.ensureRightMargin.
					if (marginAdjust) {
						ToolbarItem.ensureRightMargin(customViews.get(i));
						marginAdjust = false;
					}
					end = layoutEndView(customViews.get(i), start, end, false);
				}
			}
		}

		// Clamps the free span so content starts no earlier than startMargin and ends no later
		// than width minus paddingRight minus endMargin, even when no navigation or actions took
		// room.
		start = Math.max(start, startMargin);
		end = Math.min(end, width - paddingRight - endMargin);

		collectGroup(groupBuffer, Gravity.LEFT);
		for (int i = 0, count = groupBuffer.size(); i < count; i++) {
			start = layoutStartView(groupBuffer.get(i), start, end, false);
		}

		collectGroup(groupBuffer, Gravity.RIGHT);
		for (int i = 0, count = groupBuffer.size(); i < count; i++) {
			end = layoutEndView(groupBuffer.get(i), start, end, false);
		}

		collectGroup(groupBuffer, Gravity.CENTER_HORIZONTAL);
		final int groupContainerWidth = width - paddingLeft - paddingRight;
		final int groupWidth = sumChildWidths(groupBuffer);

		// Centering uses the full padded width and then shifts to fit. With width 400, no padding
		// and a group width of 100, the group spans 150..250. If start is 180 it starts at 180; if
		// end is 230 it moves to 130.
		int groupStart = paddingLeft + groupContainerWidth / 2 - groupWidth / 2;
		final int groupEnd = groupStart + groupWidth;
		if (groupStart < start) {
			groupStart = start;
		} else if (groupEnd > end) {
			groupStart -= groupEnd - end;
		}

		for (int i = 0, count = groupBuffer.size(); i < count; i++) {
			groupStart = layoutStartView(groupBuffer.get(i), groupStart, end, false);
		}
		// Cleared so the buffer holds no child references between passes.
		groupBuffer.clear();
	}

	/**
	 * 收集内容组中水平方向gravity与给定值一致的可见子控件
	 */
	private void collectGroup(List<View> views, int gravity) {
		int childCount = getChildCount();
		// Cleared first because one buffer serves the left, right and center passes.
		views.clear();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.group == LayoutParams.GROUP_CONTENT && isChildVisible(child)
					&& getChildHorizontalGravity(lp.gravity) == gravity) {
				views.add(child);
			}
		}
	}

	@SuppressLint("RtlHardcoded")
	private int getChildHorizontalGravity(int gravity) {
		// START and END reduce to LEFT and RIGHT under the mask; any other value, including
		// NO_GRAVITY, counts as LEFT.
		int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		if (hGravity != Gravity.CENTER_HORIZONTAL && hGravity != Gravity.LEFT && hGravity != Gravity.RIGHT) {
			return Gravity.LEFT;
		}
		return hGravity;
	}

	private int getChildVerticalGravity(int gravity) {
		int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		// TOP, BOTTOM and CENTER_VERTICAL pass through; anything else takes the vertical part of
		// defaultGravity.
		return vGravity != Gravity.CENTER_VERTICAL && vGravity != Gravity.TOP && vGravity != Gravity.BOTTOM
				? defaultGravity & Gravity.VERTICAL_GRAVITY_MASK
				: vGravity;
	}

	/**
	 * 计算子控件的顶部位置(不含状态栏高度)
	 */
	private int getChildTop(View child) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		int childHeight = child.getMeasuredHeight();
		int gravity = getChildVerticalGravity(lp.gravity);
		// With a content height of 100 after subtracting statusBarHeight, no padding and a 40px
		// child, spaceAbove is 30. A topMargin of 35 raises it to 35. A bottomMargin of 40 leaves
		// spaceBelow at 30 and lowers spaceAbove to 20.
		if (gravity != Gravity.TOP) {
			if (gravity != Gravity.BOTTOM) {
				int paddingTop = getPaddingTop();
				int paddingBottom = getPaddingBottom();
				int height = getHeight() - statusBarHeight;
				int spaceAbove = (height - paddingTop - paddingBottom - childHeight) / 2;
				if (spaceAbove < lp.topMargin) {
					spaceAbove = lp.topMargin;
				} else {
					int spaceBelow = height - paddingBottom - childHeight - spaceAbove - paddingTop;
					if (spaceBelow < lp.bottomMargin) {
						spaceAbove = Math.max(0, spaceAbove - (lp.bottomMargin - spaceBelow));
					}
				}
				return paddingTop + spaceAbove;
			}
			// BOTTOM is measured up from the bottom edge and bottomMargin. statusBarHeight is
			// subtracted because layout adds it back.
			return getHeight() - getPaddingBottom() - childHeight - lp.bottomMargin - statusBarHeight;
		}
		// TOP ignores topMargin and returns only the top padding.
		return getPaddingTop();
	}

	private int sumChildWidths(List<View> views) {
		int size = views.size();
		int widths = 0;
		for (int i = 0; i < size; i++) {
			View v = views.get(i);
			MarginLayoutParams lp = (LayoutParams) v.getLayoutParams();
			// Negative margins count as 0 here, so the centered group is never narrower than its
			// children.
			widths += Math.max(0, lp.leftMargin) + v.getMeasuredWidth() + Math.max(0, lp.rightMargin);
		}
		return widths;
	}

	/**
	 * 从左向右布局子控件，返回下一个控件的起始位置
	 */
	private int layoutStartView(View child, int left, int right, boolean leftCompat) {
		MarginLayoutParams lp = (LayoutParams) child.getLayoutParams();
		// With left 0, leftMargin 10, width 50, rightMargin 5 and right 200, the child spans
		// 10..60 and 65 is returned. A child reaching right is clipped to right minus rightMargin,
		// but the returned start still uses its full width.
		int start = left + (leftCompat ? Math.max(startMargin, lp.leftMargin) : lp.leftMargin);
		int top = getChildTop(child);
		int childWidth = child.getMeasuredWidth();
		int childEnd = start + childWidth;
		int childRight = childEnd >= right ? right - lp.rightMargin : childEnd;
		child.layout(start, statusBarHeight + top, childRight, top + child.getMeasuredHeight() + statusBarHeight);
		return start + (childWidth + lp.rightMargin);
	}

	/**
	 * 从右向左布局子控件，返回下一个控件的结束位置
	 */
	private int layoutEndView(View child, int left, int right, boolean rightCompat) {
		MarginLayoutParams lp = (LayoutParams) child.getLayoutParams();
		// With right 300, rightMargin 12, width 40 and leftMargin 0, the child spans 248..288 and
		// 248 is returned. A child that would start before left starts at left plus leftMargin
		// instead.
		int end = right - (rightCompat ? Math.max(endMargin, lp.rightMargin) : lp.rightMargin);
		int top = getChildTop(child);
		int childWidth = child.getMeasuredWidth();
		int childStart = end - childWidth;
		child.layout(childStart < left ? lp.leftMargin + left : childStart, statusBarHeight + top, end,
				top + child.getMeasuredHeight() + statusBarHeight);
		return end - (childWidth + lp.leftMargin);
	}

	private int getHorizontalMargins(View v) {
		MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();

		return lp.leftMargin + lp.rightMargin;
	}

	private int getVerticalMargins(View v) {
		MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();

		return lp.topMargin + lp.bottomMargin;
	}

	/**
	 * 测量子控件，高度非EXACTLY时以heightConstraint作为精确高度(AT_MOST时不超过父控件给定值)
	 */
	private void measureChildCustom(View child, int parentWidthSpec, int widthUsed, int parentHeightSpec,
			int heightUsed, int heightConstraint) {
		// Width follows the normal child-spec rules, with padding, margins and widthUsed
		// subtracted.
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		int childWidthSpec = ViewGroup.getChildMeasureSpec(parentWidthSpec,
				getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
		int childHeightSpec = ViewGroup.getChildMeasureSpec(parentHeightSpec,
				getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
		int childHeightMode = View.MeasureSpec.getMode(childHeightSpec);
		// A non-EXACTLY height becomes EXACTLY. UNSPECIFIED uses heightConstraint; AT_MOST uses
		// the smaller of its size and heightConstraint, so AT_MOST 200 with a constraint of 240
		// gives exactly 200.
		if (childHeightMode != View.MeasureSpec.EXACTLY) {
			int size = childHeightMode != View.MeasureSpec.UNSPECIFIED
					? Math.min(View.MeasureSpec.getSize(childHeightSpec), heightConstraint)
					: heightConstraint;
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height starts at statusBarHeight, which serves as a floor for the tallest child plus its
		// margins.
		int maxHeight = statusBarHeight;

		final boolean navigationVisible = isChildVisible(navigationView);
		int width = 0;
		if (navigationVisible) {
			measureChildCustom(navigationView, widthMeasureSpec, 0, heightMeasureSpec, 0, minHeight);
			width = navigationView.getMeasuredWidth() + getHorizontalMargins(navigationView);
			maxHeight = Math.max(maxHeight, navigationView.getMeasuredHeight() + getVerticalMargins(navigationView));
		}

		// Navigation counts for at least startMargin, and the actions together for at least
		// endMargin. The title and other content children are then measured with all earlier width
		// used, so they get the remaining space.
		width = Math.max(startMargin, width);

		int self = 0;
		if (!customViews.isEmpty()) {
			for (View v : customViews) {
				if (isChildVisible(v)) {
					// Each action is measured against the space left after navigation only,
					// because width does not advance inside this loop.
					measureChildCustom(v, widthMeasureSpec, width, heightMeasureSpec, 0, minHeight);
					self += v.getMeasuredWidth() + getHorizontalMargins(v);
					maxHeight = Math.max(maxHeight, v.getMeasuredHeight() + getVerticalMargins(v));
				}
			}
		}
		width += Math.max(endMargin, self);

		if (isChildVisible(titleView)) {
			measureChildCustom(titleView, widthMeasureSpec, width, heightMeasureSpec, 0, minHeight);
			width += titleView.getMeasuredWidth() + getHorizontalMargins(titleView);
			maxHeight = Math.max(maxHeight, titleView.getMeasuredHeight() + getVerticalMargins(titleView));
		}

		for (int i = 0, count = getChildCount(); i < count; i++) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();

			// The remaining GROUP_CONTENT children; titleView is skipped because it was measured
			// above, even when centered.
			if (lp.group == 0 && child != titleView && isChildVisible(child)) {
				measureChildCustom(child, widthMeasureSpec, width, heightMeasureSpec, 0, minHeight);
				width += child.getMeasuredWidth() + getHorizontalMargins(child);
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + getVerticalMargins(child));
			}
		}

		width += getPaddingLeft() + getPaddingRight();
		maxHeight += getPaddingTop() + getPaddingBottom();

		width = ViewGroup.resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
		maxHeight = ViewGroup.resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec);

		// statusBarHeight is added on top of the resolved height so the band sits above the
		// content row. With autoHide on and nothing visible, the bar measures 0 high.
		setMeasuredDimension(width, !isContentEmpty() ? maxHeight + statusBarHeight : 0);
	}

	@Override
	public void onThemeChanged(boolean hasAlpha) {
		// Re-reads the status bar color, applies the theme title color through setTintColor, and
		// replaces the background.
		statusBarPaint.setColor(StatusBarHelper.getStatusBarColor());
		setTintColor(ThemeManager.getInstance().getColor(R.color.theme_title_color));
		setBackgroundDrawable(ThemeUtils.getMainBackground());
		invalidate();
	}

	/**
	 * Return the navigation view if present.
	 * 
	 * @return navigation view or null
	 */
	public View getNavigationView() {
		return navigationView;
	}

	/**
	 * 获得TitleBar的Drawable对象，默认返回null
	 * 
	 * @return
	 */
	public Drawable getNavigationIcon() {
		// Returns the ImageView's current drawable, which can differ from the navigationIcon
		// field, for example after setDefaultNavigationBack.
		if (navigationView != null && navigationView instanceof ImageView) {
			return ((ImageView) navigationView).getDrawable();
		}
		return null;
	}

	/**
	 * Return the navigation button view if present.
	 * 
	 * @return navigation button view or null
	 */
	public View getNavigationButton() {
		return navigationView;
	}

	/**
	 * Returns the title used by this TitleBar. May be null if no title is set.
	 * 
	 * @return the title currently in use by this TitleBar
	 */
	public CharSequence getTitleText() {
		return title;
	}

	/**
	 * Return the title view used by this TitleBar. May be null if no title is set.
	 * 
	 * @return the title view
	 */
	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * Gets the list of views which ToolbarItem's created.
	 * 
	 * @return the ToolbarItem views list
	 */
	public ArrayList<View> getActionViews() {
		return customViews;
	}

	/**
	 * 是否有可见的Action
	 */
	public boolean hasVisibleAction() {
		// isChildVisible drops GONE or detached views and the inner check drops INVISIBLE ones, so
		// only VISIBLE attached actions count.
		for (View view : customViews) {
			if (isChildVisible(view)) {
				if (view.getVisibility() == View.VISIBLE) {
					return true;
				} else {
					continue;
				}
			}
		}

		return false;
	}

	/**
	 * Per-child layout information associated with TitleBar.
	 */
	public static class LayoutParams extends MarginLayoutParams {
		/**
		 * This view belongs to the normal TitleBar content container. It will be positioned inside the TitleBar padding
		 * area.
		 */
		public static final int GROUP_CONTENT = 0;

		/**
		 * This view belongs to the Action. (to left corner)
		 */
		public static final int GROUP_ACTION = 1;

		/**
		 * Specifies the group of this view. One of {@link #GROUP_CONTENT},
		 * {@link #GROUP_ACTION}
		 */
		public int group = GROUP_CONTENT;

		/**
		 * NO_GRAVITY by default, which layout treats as LEFT horizontally and as defaultGravity's
		 * vertical part.
		 */
		public int gravity = Gravity.NO_GRAVITY;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);

			// The attribute at index 0 of TitleBar_Layout is read as the gravity.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar_Layout);
			gravity = a.getInt(0, Gravity.NO_GRAVITY);
			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
			// Unlike the field default, this constructor sets CENTER_VERTICAL|START, which
			// generateDefaultLayoutParams relies on.
			gravity = Gravity.CENTER_VERTICAL | Gravity.START;
		}

		public LayoutParams(int width, int height, int gravity) {
			super(width, height);
			this.gravity = gravity;
		}

		public LayoutParams(int gravity) {
			// WRAP_CONTENT width and MATCH_PARENT height with the given gravity.
			this(WRAP_CONTENT, MATCH_PARENT, gravity);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
			// Margins are copied again after the superclass copy; group and gravity stay at their
			// field defaults.
			copyMarginsCompat(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			// For a plain source, margins stay 0, group is GROUP_CONTENT and gravity is
			// NO_GRAVITY.
			super(source);
		}

		public void copyMarginsCompat(MarginLayoutParams from) {
			leftMargin = from.leftMargin;
			topMargin = from.topMargin;
			rightMargin = from.rightMargin;
			bottomMargin = from.bottomMargin;
		}
	}

}
