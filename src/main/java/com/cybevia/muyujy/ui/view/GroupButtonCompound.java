/*
 * Builds a horizontal row of CompoundButton_EX buttons from a string-array resource, inside an
 * inflated group layout that also holds an optional text line. The constructor inflates
 * default_group_compound_btn into this view and finds the content text and the button container.
 * onItemSelected then fills that container with one button per label, each wired to the inherited
 * clickListener. The color and theme setters only store values here, for subclasses to read when
 * they build buttons.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevia.muyujy.R;

public class GroupButtonCompound extends BaseGroupButton {
    public TextView contentText;
    public int firstTextColor;
    public int lastTextColor;
    public LayoutInflater inflater;
    public int themeColorRes;
    public int textColor;

    @Override
    public void onItemSelected(int resId) {
        // Replaces the inherited labels with the array. Existing children are not removed here, so
        // a second call appends another full set after the first.
        labels = getContext().getResources().getTextArray(resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        // The background is chosen by position. A lone button gets the common rounded selector,
        // the last button gets the right-end selector and the first gets the left-end selector.
        // Middle buttons keep the background from the inflated layout, so 3 labels give left,
        // layout default, right.
        for (int i = 0; i < labels.length; i++) {
            CompoundButton_EX compoundButton_EX = (CompoundButton_EX) inflater
                    .inflate(R.layout.default_compound_btn, null);
            compoundButton_EX.resetTextColor();
            compoundButton_EX.setOnClickListener(clickListener);
            if (labels.length == 1) {//只有一个元素
                compoundButton_EX.setBackgroundResId(R.drawable.common_buttons_selector);
            } else if (labels.length - 1 == i) {//最后一个元素
                compoundButton_EX.setBackgroundResId(R.drawable.btn_right_selector);
            } else if (i == 0) {//第一个元素
                compoundButton_EX.setBackgroundResId(R.drawable.btn_left_selector);
            }
            compoundButton_EX.setText(labels[i]);
            container.addView(compoundButton_EX, params);
        }
    }

    public GroupButtonCompound(Context context) {
        this(context, null);
    }

    public GroupButtonCompound(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // -1 means no button is selected yet.
        selectedIndex = -1;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.cybevia.muyujy.R.layout.default_group_compound_btn,
                this, true);
        contentText = (TextView) findViewById(com.cybevia.muyujy.R.id.setting_group_content_id);
        container = (LinearLayout) findViewById(com.cybevia.muyujy.R.id.setting_compound_layout);
        setBackgroundResource(android.R.color.transparent);
        // Clears anything the layout placed inside the container, so only buttons added by
        // onItemSelected appear.
        container.removeAllViews();
    }

    /**
     * 设置主题色
     */
    public void setThemeColorRes(int themeColorRes) {
        this.themeColorRes = themeColorRes;
    }

    public void setFirstTextColor(int firstTextColor) {
        this.firstTextColor = firstTextColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLastTextColor(int lastTextColor) {
        this.lastTextColor = lastTextColor;
    }

    /**
     * 设置提供的显示
     */
    public void showContentText(int content) {
        // content is a string resource id, because the int overload of setText is used. The line
        // is also made visible, so it stays shown after the first call.
        contentText.setText(content);
        contentText.setVisibility(View.VISIBLE);
    }
}
