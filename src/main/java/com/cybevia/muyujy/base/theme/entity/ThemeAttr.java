/*
 * Holds one view attribute that can be re-applied when the theme changes: the attribute name, the
 * app resource it refers to and that resource's type name. apply switches on the name, reads the
 * current value for resId from the ThemeManager singleton and writes it onto the view. Views of
 * the wrong class are skipped. DYNC_BACKGROUND reads a string and turns it into either a parsed
 * colour or a drawable looked up by name. ThemeAttrFactory decides which names are accepted and
 * builds the instances.
 */
package com.cybevia.muyujy.base.theme.entity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybevia.muyujy.base.theme.loader.ThemeManager;

/**
 * One themed attribute of a view: the attribute name and the app resource it points to. apply
 * reads the value through ThemeManager, so the active skin or colour decides it.
 */
public class ThemeAttr {

    /**
     * Attribute names that apply and ThemeAttrFactory.isSupported match on, as exact strings with
     * case included.
     */
    public static final String TEXT_COLOR = "textColor";
    public static final String BACKGROUND = "background";
    public static final String SRC = "src";
    public static final String LAYOUT_WIDTH = "layout_width";
    public static final String LAYOUT_HEIGHT = "layout_height";
    public static final String PADDING_TOP = "paddingTop";
    public static final String PADDING_BOTTOM = "paddingBottom";
    public static final String COLOR_CONTROL_ACTIVATED = "colorControlActivated";
    public static final String DYNC_VISIBLE = "dyncVisible";
    public static final String DYNC_BACKGROUND = "dyncBackground";

    /**
     * Selects the branch in apply, so it must not be null: a switch on a null String throws
     * NullPointerException.
     */
    public String attrName;
    public int resId;
    /** Resource type name of resId, e.g. "color" or "drawable". */
    public String resType;
    /** Theme modes (ThemeManager.MODE_*) this attribute follows. */
    public int mode;

    /**
     * mode is not set here and stays 0 until it is assigned.
     */
    public ThemeAttr(String attrName, int resId, String resType) {
        this.attrName = attrName;
        this.resId = resId;
        this.resType = resType;
    }

    /**
     * True for the four names whose value is a dimension read with getDimensionPixelSize.
     */
    public boolean isDimen() {
        return LAYOUT_WIDTH.equals(attrName) || LAYOUT_HEIGHT.equals(attrName)
                || PADDING_TOP.equals(attrName) || PADDING_BOTTOM.equals(attrName);
    }

    /**
     * @param refresh true reads drawables again instead of taking them from the cache
     */
    public void apply(View view, boolean refresh) {
        if (view == null) {
            return;
        }
        ThemeManager tm = ThemeManager.getInstance();
        switch (attrName) {
            case TEXT_COLOR:
                if (view instanceof TextView) {
                    ColorStateList colors = tm.getColorStateList(resId);
                    if (colors != null) {
                        ((TextView) view).setTextColor(colors);
                    }
                }
                break;
            case BACKGROUND:
                if ("color".equals(resType)) {
                    view.setBackgroundColor(tm.getColor(resId));
                } else {
                    // Passing !refresh asks ThemeManager for a cached drawable unless refresh is
                    // true.
                    view.setBackground(tm.getDrawable(resId, !refresh));
                }
                break;
            case SRC:
                if (view instanceof ImageView) {
                    // A colour resource is wrapped in a ColorDrawable, because ImageView takes a
                    // drawable.
                    if ("color".equals(resType)) {
                        ((ImageView) view).setImageDrawable(new android.graphics.drawable.ColorDrawable(tm.getColor(resId)));
                    } else {
                        ((ImageView) view).setImageDrawable(tm.getDrawable(resId, !refresh));
                    }
                }
                break;
            case LAYOUT_WIDTH:
            case LAYOUT_HEIGHT: {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Views without layout params, such as ones not yet added to a parent, are left
                // unchanged.
                if (lp != null) {
                    int size = tm.getDimensionPixelSize(resId);
                    if (LAYOUT_WIDTH.equals(attrName)) {
                        lp.width = size;
                    } else {
                        lp.height = size;
                    }
                    // Setting the params back makes the view request a new layout with the new
                    // size.
                    view.setLayoutParams(lp);
                }
                break;
            }
            case PADDING_TOP:
                // Only the top padding changes; left, right and bottom are read back from the
                // view.
                view.setPadding(view.getPaddingLeft(), tm.getDimensionPixelSize(resId),
                        view.getPaddingRight(), view.getPaddingBottom());
                break;
            case PADDING_BOTTOM:
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                        view.getPaddingRight(), tm.getDimensionPixelSize(resId));
                break;
            case COLOR_CONTROL_ACTIVATED:
                // The tint list setters used below exist from API level 21; on older devices the
                // tint stays as it is.
                if (Build.VERSION.SDK_INT >= 21) {
                    ColorStateList tint = ColorStateList.valueOf(tm.getColor(resId));
                    if (view instanceof CompoundButton) {
                        ((CompoundButton) view).setButtonTintList(tint);
                    } else if (view instanceof ProgressBar) {
                        ((ProgressBar) view).setProgressTintList(tint);
                    }
                }
                break;
            case DYNC_VISIBLE: {
                int visibility = tm.getIntValue(resId);
                // Only the three visibility constants are applied. For example, 8 (View.GONE)
                // hides the view, while 3 is ignored.
                if (visibility == View.GONE || visibility == View.VISIBLE || visibility == View.INVISIBLE) {
                    view.setVisibility(visibility);
                }
                break;
            }
            case DYNC_BACKGROUND: {
                // The string names a colour (#rrggbb) or a drawable resource.
                String value = tm.getStringValue(resId);
                // A null or empty string leaves the background as it is.
                if (TextUtils.isEmpty(value)) {
                    break;
                }
                if (value.startsWith("#")) {
                    // parseColor throws IllegalArgumentException for text it cannot read, and the
                    // background then stays unchanged.
                    try {
                        view.setBackgroundColor(android.graphics.Color.parseColor(value));
                    } catch (IllegalArgumentException ignored) {
                    }
                } else {
                    // Any other text is taken as a drawable resource name; getIdentifier gives 0
                    // when no such drawable exists, and nothing is set.
                    int drawableId = tm.getIdentifier(value, "drawable");
                    if (drawableId != 0) {
                        Drawable drawable = tm.getDrawable(drawableId, !refresh);
                        view.setBackground(drawable);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
