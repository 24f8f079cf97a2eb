/*
 * Draws a single settings-style row entirely on a canvas. An optional left icon and title sit on
 * the left; on the right there is an optional right icon, a switch at the edge, a NEW badge or
 * dot, and right-aligned value text. Text, sizes and colors come from Item_Line_View XML
 * attributes or defaults, and the setters change them and invalidate. onDraw calls the draw
 * helpers in a fixed order, because drawNewBadge measures the badgeBounds that drawValue then uses
 * to place the value. Clicks go to an ItemLineListener, SwitchAnimation can animate the switch,
 * and onThemeChanged recolors paints from ThemeManager.
 */
package com.cybevia.muyujy.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.ColorInt;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.TextMeasureUtil;

public class ItemLineView extends View implements View.OnClickListener,
        ThemeChangeListener {
    public Paint titlePaint;
    /**
     * 值画笔
     */
    public Paint valuePaint;
    /**
     * 右画笔
     */
    public Paint badgePaint;
    /**
     * 开关画笔
     */
    public Paint switchPaint;

    public Drawable leftIcon;
    /**
     * 右图标
     */
    public Drawable rightIcon;
    /**
     * Created together with badgePaint the first time a badge is drawn.
     */
    public Drawable badgeDrawable;
    /**
     * Drawn as the sliding knob of the switch. It is replaced with the unswitched or switched
     * shape only when switchProgress is exactly 0 or 1.
     */
    public GradientDrawable switchTrack;
    public Paint dotPaint;
    /**
     * Scratch rectangle overwritten by getTextBounds on every draw.
     */
    public Rect titleBounds;
    /**
     * 值bound
     */
    public Rect valueBounds;
    /**
     * Holds the measured width of the NEW text; drawValue reads it through getNewBadgeWidth.
     */
    public Rect badgeBounds;

    public int titleTextSize;
    /**
     * 值文本大小
     */
    public int valueTextSize;
    public int dotRadius;
    public int badgeHeight;
    public int titleColor;
    /**
     * 值文本颜色
     */
    public int valueColor;
    public String title;
    public String value;
    /**
     * Pixel sizes are set in init from dp: a 17dp left icon, a 6x10dp right icon and a 38x20dp
     * switch.
     */
    public int leftIconSize;
    public int rightIconWidth;
    public int rightIconHeight;
    /**
     * switchWidth 开关长度
     */
    public int switchWidth;
    /**
     * switchHeight 开关高度
     */
    public int switchHeight;
    /**
     * hasSwitch 是否包含开关
     */
    public boolean hasSwitch = false;
    /**
     * switchChecked 开关是否开
     */
    public boolean switchChecked = false;
    /**
     * switchProgress 开关过度程度
     */
    public float switchProgress = 0;
    public boolean showDot = false;
    public boolean showNewBadge = false;
    public ItemLineListener clickListener;

    public ItemLineView(Context context) {
        super(context);
        init(context, null);
    }

    public ItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public ItemLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    /**
     * Built only on first use; later calls change nothing, so the badge colors do not follow theme
     * changes.
     */
    private void initBadge() {
        if (badgePaint == null) {
            badgePaint = new Paint();
            badgePaint.setAntiAlias(true);
            badgePaint.setColor(getResources().getColor(R.color.white));
            badgePaint.setTextSize(CommonUtils.dpToPx(getContext(), 6));
            badgePaint.setTextAlign(Paint.Align.CENTER);
            badgeDrawable = getResources().getDrawable(R.drawable.bg_shape_red);
            badgeHeight = CommonUtils.intDpToPx(getContext(), 10);
        }
    }

    /**
     * Built on first use with a 3.5dp radius and the theme accent color at that moment.
     */
    private void initDotPaint() {
        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setColor(ThemeManager.getInstance().getColor(R.color.color_common_text_accent));
            dotRadius = CommonUtils.dipToPxRoundedUp(getContext(), 3.5f);
        }
    }

    /**
     * The paint is created once with a 1.5dp stroke. The knob drawable and color are swapped only
     * at the two end states, so mid-animation frames keep the previous look. The switched shape
     * and color come from ThemeManager, and the unswitched ones come from plain resources.
     */
    private void initSwitch() {
        if (switchPaint == null) {
            int strokeWidth = CommonUtils.dipToPxRoundedUp(getContext(), 1.5f);
            switchPaint = new Paint();
            switchPaint.setAntiAlias(true);
            switchPaint.setStrokeWidth(strokeWidth);
        }
        if (switchProgress == 0) {
            switchTrack = (GradientDrawable) getResources().getDrawable(R.drawable.item_line_view_unswitched_shape);
            switchPaint.setColor(getResources().getColor(R.color.color_common_text_tertiary));
        } else if (switchProgress == 1) {
            switchTrack = (GradientDrawable) ThemeManager.getInstance().getDrawable(R.drawable.item_line_view_switched_shape);
            int switchColor = ThemeManager.getInstance().getColor(R.color.theme_red_font_color);
            switchPaint.setColor(switchColor);
            switchTrack.setStroke(CommonUtils.dipToPxRoundedUp(getContext(), 1.5f), switchColor);
        }
    }

    private void drawRightIcon(Canvas canvas) {
        if (rightIcon != null) {
            // Centered vertically and flush with the right padding, rightIconWidth wide and
            // rightIconHeight tall.
            rightIcon.setBounds(getMeasuredWidth() - getPaddingRight() - rightIconWidth,
                    (getHeight() - rightIconHeight) / 2,
                    getMeasuredWidth() - getPaddingRight(),
                    (getHeight() + rightIconHeight) / 2);
            rightIcon.draw(canvas);
        }
    }

    private void drawTitle(Canvas canvas) {
        if (!TextUtils.isEmpty(title)) {
            // getTextBounds overwrites titleBounds, so the x position is rebuilt here from the
            // padding plus the left icon's width and gap, keeping the text's own left bearing.
            // With 16 px padding, a 34 px icon, a 20 px gap and bounds left 1, the title starts at
            // 71.
            titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
            titleBounds.left += getPaddingLeft() + getLeftIconWidth() + getLeftIconGap();
            int baseLine = TextMeasureUtil.getBaseline(this, titlePaint);
            canvas.drawText(title, titleBounds.left, baseLine, titlePaint);
        }
    }

    private void drawValue(Canvas canvas) {
        if (!TextUtils.isEmpty(value)) {
            valuePaint.getTextBounds(value, 0, value.length(), valueBounds);
            valueBounds.left += getPaddingLeft() + getLeftIconWidth() + getLeftIconGap() + getValueOffset();
            // valuePaint is right-aligned, so the text ends at rightOffset, inside the right
            // padding, right icon, its gap, the badge and its gap. At width 720 with padding 32, a
            // 12 px icon, a 20 px gap and no badge, the text ends at 656.
            int rightOffset = getMeasuredWidth() - getPaddingRight() - getRightIconWidth() - getRightIconGap() - getNewBadgeWidth() - getNewBadgeGap();
            int baseLine = TextMeasureUtil.getBaseline(this, valuePaint);
            canvas.drawText(value, rightOffset, baseLine, valuePaint);
        }
    }

    private void drawLeftIcon(Canvas canvas) {
        // A leftIconSize square, centered vertically at the left padding.
        if (leftIcon != null) {
            leftIcon.setBounds(getPaddingLeft(),
                    (getHeight() - leftIconSize) / 2,
                    getPaddingLeft() + leftIconSize,
                    (getHeight() + leftIconSize) / 2);
            leftIcon.draw(canvas);
            titleBounds.left = getPaddingLeft() + leftIconSize + getLeftIconGap();
        } else {
            titleBounds.left = getPaddingLeft();
        }
    }

    private void drawNewBadge(Canvas canvas) {
        if (showNewBadge) {
            initBadge();
            // The badge is as wide as "NEW" measured with valuePaint and sits directly left of the
            // right icon and its gap. Its text is centered in the badge using badgePaint.
            valuePaint.getTextBounds("NEW", 0, 3, badgeBounds);
            int right = getMeasuredWidth() - getPaddingRight() - getRightIconWidth() - getRightIconGap();
            int left = right - badgeBounds.width();
            badgeDrawable.setBounds(left, (getHeight() - badgeHeight) / 2,
                    right, (getMeasuredHeight() + badgeHeight) / 2);
            badgeDrawable.draw(canvas);
            int centerX = (left + right) / 2;
            int baseLine = TextMeasureUtil.getBaseline(this, badgePaint);
            canvas.drawText("NEW", centerX, baseLine, badgePaint);
        }
    }

    private void drawDot(Canvas canvas) {
        if (showDot) {
            initDotPaint();
            // The dot is centered where the right icon's gap begins, so with no right icon it sits
            // on the right padding edge.
            int centerX = getMeasuredWidth() - getPaddingRight() - getRightIconGap() - getRightIconWidth();
            canvas.drawCircle(centerX, getMeasuredHeight() / 2, dotRadius, dotPaint);
        }
    }

    private void drawSwitch(Canvas canvas) {
        if (hasSwitch) {
            // Any failure while drawing the switch is logged, and the rest of the row still draws.
            try {
                initSwitch();
                // The line spans switchWidth at mid height. The knob, a switchHeight square,
                // slides from startX to startX + switchWidth - switchHeight. With a width of 76, a
                // height of 40 and progress 0.5, the knob's left edge is startX + 18.
                int startX = getMeasuredWidth() - getPaddingRight() - switchWidth;
                canvas.drawLine(startX, getMeasuredHeight() / 2,
                        startX + switchWidth, getMeasuredHeight() / 2,
                        switchPaint);
                int switchL = (int) (startX + (switchWidth - switchHeight) * switchProgress);
                switchTrack.setBounds(switchL,
                        (getMeasuredHeight() - switchHeight) / 2,
                        switchL + switchHeight,
                        (getMeasuredHeight() + switchHeight) / 2);
                switchTrack.draw(canvas);
            } catch (Throwable ignore) {
                Logger.error("ItemLineView", "drawSwitchButton", ignore);
            }
        }
    }


    /**
     * Gaps are 10dp and fall to 0 when the matching icon or badge is absent, so the position sums
     * in the draw methods need no special cases.
     */
    private int getRightIconGap() {
        return rightIcon == null ? 0 : CommonUtils.intDpToPx(getContext(), 10);
    }

    private int getRightIconWidth() {
        return rightIcon == null ? 0 : rightIconWidth;
    }

    private int getValueOffset() {
        return getLeftIconGap();
    }

    private int getLeftIconGap() {
        return leftIcon == null ? 0 : CommonUtils.intDpToPx(getContext(), 10);
    }

    private int getLeftIconWidth() {
        return leftIcon == null ? 0 : leftIconSize;
    }

    private int getNewBadgeGap() {
        return showNewBadge ? CommonUtils.intDpToPx(getContext(), 10) : 0;
    }

    /**
     * Reads the width stored by drawNewBadge; called before drawNewBadge has run, it returns the
     * previous width, 0 at first.
     */
    private int getNewBadgeWidth() {
        if (!showNewBadge) {
            return 0;
        }
        return badgeBounds.width();
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Values are read by their positions in the Item_Line_View styleable array. An
            // attribute missing from XML falls back to the given default, and title and value stay
            // null.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Item_Line_View);
            rightIcon = ta.getDrawable(4);
            leftIcon = ta.getDrawable(3);
            titleColor = ta.getColor(6,
                    getResources().getColor(R.color.color_common_text_primary));
            valueColor = ta.getColor(1,
                    getResources().getColor(R.color.color_common_text_secondary));
            titleTextSize = (int) ta.getDimension(7,
                    CommonUtils.dpToPx(getContext(), 16));
            valueTextSize = (int) ta.getDimension(2,
                    CommonUtils.dpToPx(getContext(), 12));
            title = ta.getString(5);
            value = ta.getString(0);
            // The TypedArray must not be used after it is recycled.
            ta.recycle();
        } else {
            // Without XML attributes, the value color comes from
            // theme_mefragment_item_text_desc_color rather than the secondary text color used as
            // the XML default.
            titleColor = getResources().getColor(R.color.color_common_text_primary);
            valueColor = getResources().getColor(R.color.theme_mefragment_item_text_desc_color);
            titleTextSize = CommonUtils.dpToPx(getContext(), 16);
            valueTextSize = CommonUtils.dpToPx(getContext(), 12);
        }

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(titleColor);
        titlePaint.setTextAlign(Paint.Align.LEFT);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(valueColor);
        // Right alignment makes the x passed in drawValue the end of the value text.
        valuePaint.setTextAlign(Paint.Align.RIGHT);

        leftIconSize = CommonUtils.intDpToPx(getContext(), 17);
        rightIconHeight = CommonUtils.intDpToPx(getContext(), 10);
        rightIconWidth = CommonUtils.intDpToPx(getContext(), 6);
        switchWidth = CommonUtils.intDpToPx(getContext(), 38);
        switchHeight = CommonUtils.intDpToPx(getContext(), 20);
        titleBounds = new Rect();
        valueBounds = new Rect();
        badgeBounds = new Rect();

        // The view listens to its own clicks and forwards them through onClick.
        setOnClickListener(this);
    }

    /**
     * 设置开关状态
     */
    public void setSwitchState(final boolean switchChecked, boolean alpha) {
        // Clearing value keeps text from being drawn beside the switch. switchChecked is set
        // before any animation starts, because SwitchAnimation reads it on every frame.
        value = "";
        hasSwitch = true;
        this.switchChecked = switchChecked;
        if (alpha) {
            // The animated path moves switchProgress over 150 ms; the direct path jumps to 1 or 0
            // and redraws.
            startAnimation(new SwitchAnimation());
        } else {
            switchProgress = this.switchChecked ? 1 : 0;
            invalidate();
        }
    }

    public void setValueColor(@ColorInt int valueColor) {
        this.valueColor = valueColor;
        // The paint must change as well as the field, because drawing reads only the paints.
        valuePaint.setColor(valueColor);
        invalidate();
    }

    public void setValueTextSize(int valueTextSize) {
        this.valueTextSize = valueTextSize;
        valuePaint.setTextSize(valueTextSize);
        invalidate();
    }

    public void setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
        invalidate();
    }

    public void setShowNewBadge(boolean showNewBadge) {
        this.showNewBadge = showNewBadge;
        invalidate();
    }

    public void setItemLineListener(ItemLineListener listener) {
        this.clickListener = listener;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
        invalidate();
    }

    public void setValue(String value) {
        this.value = value;
        invalidate();
    }

    public void setTitleColor(@ColorInt int titleColor) {
        this.titleColor = titleColor;
        titlePaint.setColor(titleColor);
        invalidate();
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        titlePaint.setTextSize(titleTextSize);
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Passes this row to the listener.
            clickListener.onClick(this);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The left icon is drawn first, then the right-side pieces. drawNewBadge must run before
        // drawValue, since the value's right edge depends on the badgeBounds it measures.
        super.onDraw(canvas);
        drawLeftIcon(canvas);
        drawRightIcon(canvas);
        drawSwitch(canvas);
        drawTitle(canvas);
        drawDot(canvas);
        drawNewBadge(canvas);
        drawValue(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onThemeChanged(boolean isNightMode) {
        int switchColor = ThemeManager.getInstance().getColor(R.color.theme_red_font_color);
        GradientDrawable switchThud = (GradientDrawable) getResources().getDrawable(R.drawable.item_line_view_switched_shape);
        switchThud.setStroke(CommonUtils.dipToPxRoundedUp(getContext(), 1.5f), switchColor);
        // The switch paint is recolored only when the switch has already been set up and sits at
        // an end state. During an animation, SwitchAnimation applies the colors when it reaches 0
        // or 1.
        if (switchPaint != null && switchTrack != null) {
            if (switchProgress == 0) {
                switchPaint.setColor(getResources().getColor(R.color.color_common_text_tertiary));
            } else if (switchProgress == 1) {
                switchPaint.setColor(switchColor);
            }
        }
        // Overwrites any colors set through setValueColor or setTitleColor with themed ones,
        // without updating the titleColor and valueColor fields.
        valuePaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_desc_color));
        titlePaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_color));
        invalidate();
    }

    /**
     * Clears both indicators with one redraw.
     */
    public void hideBadgeAndDot() {
        showNewBadge = false;
        showDot = false;
        invalidate();
    }

    public void setRightIcon(Drawable drawable) {
        this.rightIcon = drawable;
        invalidate();
    }

    public interface ItemLineListener {
        void onClick(View widget);

        void onSwitchChanged(View widget, boolean isChecked);
    }

    /**
     * Drives switchProgress from the current switchChecked, toward 1 when checked and toward 0
     * when not, over 150 ms; setFillAfter keeps the final frame.
     */
    public class SwitchAnimation extends Animation {

        public SwitchAnimation() {
            super();
            setDuration(150);
            setFillAfter(true);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // When turning off, interpolatedTime 0.25 gives progress 0.75, so the knob is three
            // quarters of the way along its travel.
            if (switchChecked) {
                switchProgress = interpolatedTime;
            } else {
                switchProgress = 1 - interpolatedTime;
            }
            initSwitch();
            // The end-state styling is applied here as well, so the final frame shows the on or
            // off look before the redraw.
            if (switchProgress == 0) {
                switchPaint.setColor(getResources().getColor(R.color.color_common_text_tertiary));
                switchTrack = (GradientDrawable) getResources().getDrawable(R.drawable.item_line_view_unswitched_shape);
            } else if (switchProgress == 1) {
                switchTrack = (GradientDrawable) ThemeManager.getInstance().getDrawable(R.drawable.item_line_view_switched_shape);
                int switchColor = ThemeManager.getInstance().getColor(R.color.theme_red_font_color);
                switchPaint.setColor(switchColor);
                switchTrack.setStroke(CommonUtils.dipToPxRoundedUp(getContext(), 1.5f), switchColor);
            }
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
    }
}
