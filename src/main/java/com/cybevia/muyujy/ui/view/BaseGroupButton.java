/*
 * Abstract single-choice button group whose CompoundButton_EX children sit in a LinearLayout
 * container. Clicks routed through clickListener check the tapped child, uncheck the others and
 * store its index in selectedIndex. The listener is then told the label, index and selected value.
 * A selected value is taken from values when that array is set, otherwise from labels, otherwise
 * it is the index itself. selectIndex and selectValue change the checked state without notifying
 * the listener. Every child of container must be a CompoundButton_EX, or the casts below throw
 * ClassCastException.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.ui.view.listener.ViewEventListener;

import java.util.LinkedHashMap;

public abstract class BaseGroupButton extends ThemeRelativeLayout {
    public ViewEventListener listener;
    public LinearLayout container;
    /**
     * Labels and values are matched to children by position in container.
     */
    public CharSequence[] labels;
    public Object[] values;
    public LinkedHashMap<Integer, Integer> indexMap = new LinkedHashMap<>();
    public int selectedIndex;
    public static final int INITIAL_INDEX = 1;
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = selectChild(view);
            // Clicks on views outside the container (-1) and repeat clicks on the current
            // selection are dropped, so the listener fires only when the selection changes. The
            // check states have already been reapplied by selectChild before this return.
            if(index < 0 || index == selectedIndex) {
                return;
            }

            selectedIndex = index;
            if(listener != null) {
                listener.onViewEvent(BaseGroupButton.this, getLabel(index), index, getSelectedValue());
            }
        }
    };

    public BaseGroupButton(Context context) {
        super(context);
    }

    public BaseGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGroupButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme() {
    }

    public Object getCurrentValue() {
        return this.getSelectedValue();
    }

    public CharSequence getLabel(int index) {
        // Returns null when there are no labels or the index is out of range, rather than
        // throwing.
        return this.labels == null || (index < 0 || index >= this.labels.length) ? null : this.labels[index];
    }

    /**
     * Values take precedence over labels even when both are set. When either array is set,
     * selectedIndex must be a valid index into it; -1, left by a failed selectIndex or
     * selectValue, throws ArrayIndexOutOfBoundsException. With neither array set, it returns the
     * index boxed as an Integer, including -1.
     */
    public Object getSelectedValue() {
        Object value;
        if(this.values != null) {
            value = this.values[this.selectedIndex];
        }
        else if(this.labels == null) {
            value = Integer.valueOf(this.selectedIndex);
        }
        else {
            value = this.labels[this.selectedIndex];
        }

        return value;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void invalidateChild() {
        try {
            // Any failure in the loop, such as a null container, a shorter labels array or a
            // non-CompoundButton_EX child, is logged and stops the remaining updates.
            int childCount = this.container.getChildCount();
            int index;
            for(index = 0; index < childCount; ++index) {
                CompoundButton_EX child = (CompoundButton_EX)this.container.getChildAt(index);
                child.setText(this.labels[index]);
                child.invalidate();
            }
        }
        catch(Exception e) {
            Logger.logDebug("LOG", "GroupButtonBase invalidateChild error!!!");
        }
    }

    public void onItemSelected(int index) {
    }

    public void putIndexMapping(Integer key, int value) {
        this.indexMap.put(key, Integer.valueOf(value));
    }

    /**
     * Matches by identity, not equals. Every child other than the matching one is unchecked, and
     * the result is -1 when no child matches.
     */
    public int selectChild(View view) {
        int selected = -1;
        int index = 0;
        while(index < this.container.getChildCount()) {
            CompoundButton_EX child = (CompoundButton_EX)this.container.getChildAt(index);
            if(view == child) {
                child.setChecked(true);
                selected = index;
            }
            else {
                child.setChecked(false);
            }

            ++index;
        }

        return selected;
    }

    public void setOnItemSelectedListener(ViewEventListener listener) {
        this.listener = listener;
    }

    /**
     * An out-of-range target leaves every child unchecked and selectedIndex at -1.
     */
    public void selectIndex(int target) {
        this.selectedIndex = -1;
        int index = 0;
        while(index < this.container.getChildCount()) {
            CompoundButton_EX child = (CompoundButton_EX)this.container.getChildAt(index);
            if(index == target) {
                child.setChecked(true);
                this.selectedIndex = index;
            }
            else {
                child.setChecked(false);
            }

            ++index;
        }
    }

    public void selectValue(Object value) {
        this.selectedIndex = -1;
        int index = 0;
        while(index < this.container.getChildCount()) {
            CompoundButton_EX child = (CompoundButton_EX)this.container.getChildAt(index);
            // Each child whose value equals the argument is checked, so duplicate values check
            // several children and selectedIndex keeps the last one. A null value throws
            // NullPointerException once values has an entry at the current index.
            if(this.values == null || this.values.length <= index || !value.equals(this.values[index])) {
                child.setChecked(false);
            }
            else {
                child.setChecked(true);
                this.selectedIndex = index;
            }

            ++index;
        }
    }

    public void setValues(Object[] values) {
        this.values = values;
    }

    public void setChildBackgroundRes(int target, int resId) {
        int index;
        for(index = 0; index < this.container.getChildCount(); ++index) {
            CompoundButton_EX child = (CompoundButton_EX)this.container.getChildAt(index);
            // Only the child at the target index gets the background; an out-of-range target
            // changes nothing.
            if(index == target) {
                child.setBackgroundResId(resId);
            }
        }
    }

    public void setChildBackgroundForValue(Object value, int resId) {
        int index;
        for(index = 0; index < this.container.getChildCount(); ++index) {
            CompoundButton_EX child = (CompoundButton_EX)this.container.getChildAt(index);
            // Each child whose value equals the argument gets the background, including
            // duplicates.
            if(this.values != null && this.values.length > index && value.equals(this.values[index])) {
                child.setBackgroundResId(resId);
            }
        }
    }
}
