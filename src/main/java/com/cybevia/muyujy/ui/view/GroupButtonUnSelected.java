/*
 * Builds a variant of the button row whose buttons act as plain taps and never stay checked. A
 * click finds the button's index, unchecks every button, stores the index as selectedIndex and
 * reports label, index and value to the inherited listener. Each rebuild clears the container and
 * styles every button by position. Text color comes from the first, last, general or theme
 * setting, and backgrounds come from the left, right and middle drawable ids given to
 * setDrawableRes. addItemsWithMargin instead appends wrap-content buttons separated by side
 * margins.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;

public class GroupButtonUnSelected extends GroupButtonCompound {

    /**
     * Sentinel meaning "use the built-in selector"; any other value is treated as a drawable
     * resource id.
     */
    public static final int UNSET_RES = -100;
    public int leftDrawableRes = UNSET_RES;
    public int rightDrawableRes = UNSET_RES;
    public int middleDrawableRes = UNSET_RES;

    public LayoutInflater layoutInflater;
    /**
     * Replaces the parent's clickListener for buttons built here. When the tapped view is not one
     * of the container's children, selectChild returns -1, and neither selectedIndex nor the
     * listener is touched.
     */
    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int selected = selectChild(v);
            if (selected >= 0) {
                GroupButtonUnSelected.this.selectedIndex = selected;
                if (GroupButtonUnSelected.this.listener != null) {
                    GroupButtonUnSelected.this.listener.onViewEvent(
                            GroupButtonUnSelected.this, getLabel(selectedIndex),
                            selectedIndex, getSelectedValue());
                }
            }
        }
    };

    public GroupButtonUnSelected(Context context) {
        this(context, null);
    }

    public GroupButtonUnSelected(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int selectChild(View view) {
        // Walks every child so that each ends unchecked, the tapped one included; only the tapped
        // child's position is returned, or -1 if it is not found. Every child is cast to
        // CompoundButton_EX, so the container must hold only those.
        int selected = -1;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CompoundButton_EX button = (CompoundButton_EX) container.getChildAt(i);
            if (view == button) {
                selected = i;
                button.setChecked(false);
            } else {
                button.setChecked(false);
            }
        }
        return selected;
    }

    @Override
    public void onItemSelected(int resId) {
        // Unlike the parent, clears the old buttons first, so repeated calls replace the row
        // rather than append to it.
        container.removeAllViews();
        // Labels are read through the AppState app resources rather than this view's context.
        labels = AppState.getAppResources().getTextArray(resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        int length = labels.length;
        for (int i = 0; i < length; i++) {
            CompoundButton_EX compoundButton_EX = (CompoundButton_EX) layoutInflater
                    .inflate(R.layout.default_compound_btn, null);

            // Text color precedence for each button is first-item color, then last-item color,
            // then the shared textColor, then the themed themeColorRes, else the button's default;
            // 0 counts as unset for each. A lone button with firstTextColor set takes
            // lastTextColor instead.
            if (firstTextColor != 0 && i == 0) {
                // 第一个
                if (length == 1) {
                    compoundButton_EX.setTextColor(lastTextColor);
                } else {
                    compoundButton_EX.setTextColor(firstTextColor);
                }
            } else if (lastTextColor != 0 && i == (length - 1)) {
                // 最后一个
                compoundButton_EX.setTextColor(lastTextColor);
            } else if (textColor != 0) {
                compoundButton_EX.setTextColor(textColor);
            } else if (themeColorRes != 0) {
                // themeColorRes is a color resource id resolved through ThemeManager at build
                // time, so a later theme change needs another onItemSelected to recolor the
                // buttons.
                compoundButton_EX.setTextColor(ThemeManager.getInstance().getColor(themeColorRes));
            } else {
                compoundButton_EX.resetTextColor();
            }

            compoundButton_EX.setOnClickListener(itemClickListener);

            // A single button uses rightDrawableRes or the common selector, and the last uses
            // rightDrawableRes or the right-end selector. The first uses leftDrawableRes or the
            // left-end selector, and middle ones use middleDrawableRes or the right-end selector.
            // With 4 labels and nothing set, that gives left, right, right, right.
            if (labels.length == 1) {// 只有一个元素
                if (rightDrawableRes == UNSET_RES) {
                    compoundButton_EX
                            .setBackgroundResId(R.drawable.common_buttons_selector);
                } else {
                    compoundButton_EX.setBackgroundResId(rightDrawableRes);
                }
            } else if (labels.length - 1 == i) {// 最后一个元素
                if (rightDrawableRes == UNSET_RES) {
                    compoundButton_EX
                            .setBackgroundResId(R.drawable.btn_right_selector);
                } else {
                    compoundButton_EX.setBackgroundResId(rightDrawableRes);
                }
            } else if (i == 0) {// 第一个元素
                if (leftDrawableRes == UNSET_RES) {
                    compoundButton_EX
                            .setBackgroundResId(R.drawable.btn_left_selector);
                } else {
                    compoundButton_EX.setBackgroundResId(leftDrawableRes);
                }
            } else {// 中间元素
                if (middleDrawableRes == UNSET_RES) {
                    compoundButton_EX
                            .setBackgroundResId(R.drawable.btn_right_selector);
                } else {
                    compoundButton_EX.setBackgroundResId(middleDrawableRes);
                }
            }
            compoundButton_EX.setText(labels[i]);
            container.addView(compoundButton_EX, params);
        }
    }

    /**
     * Takes effect only on the next build; buttons already in the container keep their
     * backgrounds. Pass UNSET_RES for a position to keep its built-in selector.
     */
    public void setDrawableRes(int left, int right, int middle) {
        this.leftDrawableRes = left;
        this.rightDrawableRes = right;
        this.middleDrawableRes = middle;
    }

    /**
     * Appends to the container without clearing it, and creates each button directly with the app
     * context instead of inflating a layout. Buttons are wrap-content wide with weight 1 and 10
     * raw pixels of margin on each side, not dp.
     */
    public void addItemsWithMargin(int resId, boolean closeMargin) {
        labels = AppState.getAppResources().getTextArray(resId);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        params.leftMargin = 10;
        params.rightMargin = 10;

        int length = labels.length;
        for (int i = 0; i < length; i++) {
            CompoundButton_EX compoundButton_EX = new CompoundButton_EX(
                    AppState.getAppContext(), labels[i]);

            // Uses the same color precedence as onItemSelected, except that a lone button with
            // firstTextColor set keeps firstTextColor.
            if (firstTextColor != 0 && i == 0) {
                // 第一个
                compoundButton_EX.setTextColor(firstTextColor);
            } else if (lastTextColor != 0 && i == (length - 1)) {
                // 最后一个
                compoundButton_EX.setTextColor(lastTextColor);
            } else if (textColor != 0) {
                compoundButton_EX.setTextColor(textColor);
            } else if (themeColorRes != 0) {
                compoundButton_EX.setTextColor(ThemeManager.getInstance().getColor(themeColorRes));
            } else {
                compoundButton_EX.resetTextColor();
            }

            compoundButton_EX.setOnClickListener(itemClickListener);

            compoundButton_EX.setText(labels[i]);
            // All three positions fall back to common_buttons_selector while middleDrawableRes is
            // UNSET_RES. Once it is set, the first, last and middle buttons take the left, right
            // and middle ids.
            if (i == 0) {// 第一个
                if (middleDrawableRes == UNSET_RES) {
                    compoundButton_EX
                            .setBackgroundResId(R.drawable.common_buttons_selector);
                } else {
                    compoundButton_EX.setBackgroundResId(leftDrawableRes);
                }
            } else if (i == length - 1) {// 最后一个元素
                if (middleDrawableRes == UNSET_RES) {
                    compoundButton_EX
                            .setBackgroundResId(R.drawable.common_buttons_selector);
                } else {
                    compoundButton_EX.setBackgroundResId(rightDrawableRes);
                }
            } else {// 中间元素
                if (middleDrawableRes == UNSET_RES) {
                    compoundButton_EX
                            .setBackgroundResId(R.drawable.common_buttons_selector);
                } else {
                    compoundButton_EX.setBackgroundResId(middleDrawableRes);
                }
            }
            container.addView(compoundButton_EX, params);
        }
    }

}
