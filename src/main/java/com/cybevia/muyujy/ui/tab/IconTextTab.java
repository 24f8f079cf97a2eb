package com.cybevia.muyujy.ui.tab;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.StringUtils;

public class IconTextTab extends BaseTabView {
    public ImageView icon;
    public TextView label;
    public int normalIconRes;
    public int selectedIconRes;
    public int backgroundRes;
    public String title;
    public boolean showTitle = true;

    public IconTextTab(Context context, int type) {
        super(context, type);
        initViews(context);
    }

    private void initViews(Context context) {
        // Only top padding is set, so the icon sits 4dp below the tab's top edge and nothing pads
        // the sides or bottom.
        setPadding(0, CommonUtils.dpToPxApp(4), 0, 0);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        icon = new ImageView(context);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(CommonUtils.dpToPxApp(24),
                CommonUtils.dpToPxApp(24));
        addView(icon, iconLp);

        label = new TextView(context);

        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setMaxLines(1);
        // A DIP unit sizes the label by density only, so the system font-size setting does not
        // enlarge it.
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        // Full width with horizontal centre gravity keeps the label centred under the icon
        // whatever the text length.
        LayoutParams labelLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelLp.topMargin = CommonUtils.dpToPxApp(2);
        addView(label, labelLp);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    @Override
    public void updateState(boolean selected, boolean animate) {
        // An empty or null title leaves whatever text the label already shows, so clearing the
        // title does not blank it.
        if (!StringUtils.isEmpty(title)) {
            label.setText(title);
        }
        // Both icon resources must be set before the first call, because the fields start at 0.
        if (selected) {
            icon.setImageResource(selectedIconRes);
            label.setTextColor(context.getResources().getColor(R.color.color_E0CB9D));
        } else {
            icon.setImageResource(normalIconRes);
            label.setTextColor(context.getResources().getColor(R.color.color_66FFFFFF));
        }
    }

    @Override
    public int getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * Only stored; the label changes on the next updateState call.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setIconResources(int iconRes, int selectedIconRes) {
        this.normalIconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
    }


    @Override
    public void setBadge(int count) {
    }

    @Override
    public void setLocked(boolean locked) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onThemeChanged(boolean night) {

    }
}
