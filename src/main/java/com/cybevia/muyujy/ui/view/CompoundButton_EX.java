/*
 * CompoundButton that BaseGroupButton uses for each choice in its group. The constructors cover
 * four cases: plain text, text with a colour taken from ThemeManager by key, inflation from XML
 * attributes, and a context alone. The XML path reads a background resource id from the
 * themeBackGround styleable. setBackgroundResId stores that id and then calls applyTheme, which
 * does nothing here, as does setLayoutGravity. The overridden drawing, checking and colour methods
 * only forward to CompoundButton.
 */
package com.cybevia.muyujy.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;

public class CompoundButton_EX extends CompoundButton {
    public interface OnItemCheckedListener {
        void onItemChecked(boolean checked, View view);
    }

    public int backgroundResId;

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
        this.applyTheme();
    }

    public CompoundButton_EX(Context context) {
        super(context);
    }

    public CompoundButton_EX(Context context, CharSequence text) {
        super(context, null);
        // A null or empty text is skipped, leaving the button's default text.
        if((text != null) && (!text.equals(""))) {
            this.setText(text);
        }

        // Gravity value 17 equals Gravity.CENTER, so the text is centred both ways. This
        // constructor also keeps the text to a single line, which the colour-key constructor does
        // not.
        this.setGravity(17);
        this.setSingleLine();
    }

    public CompoundButton_EX(Context context, CharSequence text, int colorKey) {
        super(context, null);
        if((text != null) && (!text.equals(""))) {
            this.setText(text);
        }

        this.setTextColor(ThemeManager.getInstance().getColor(colorKey));
        this.setGravity(17);
    }

    public CompoundButton_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.themeBackGround, 0, 0);
        // The background id is read only when the attributes set index 3. The 0 fallback is used
        // when the value there is not a resource.
        if(array.hasValue(3)) {
            this.backgroundResId = array.getResourceId(3, 0);
            this.applyTheme();
        }

        // The TypedArray is recycled after reading so it returns to the framework's pool.
        array.recycle();
    }

    public void applyTheme() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void resetTextColor() {
        // Loads a colour state list, so the text colour varies with the button's state instead of
        // staying fixed.
        this.setTextColor(this.getContext().getResources().getColorStateList(R.color.compound_text_color_selector));
    }

    @Override
    public void setButtonDrawable(int resId) {
        super.setButtonDrawable(resId);
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    @SuppressLint(value = {"RtlHardcoded"})
    public void setLayoutGravity(int gravity, int layoutGravity) {
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    public void setTextColorRes(int resId) {
        this.setTextColor(this.getContext().getResources().getColorStateList(resId));
    }

    public void setTextSizeValue(int size) {
        // Passes the int through TextView.setTextSize(float), which reads it in scaled pixels
        // (sp).
        super.setTextSize(size);
    }
}
