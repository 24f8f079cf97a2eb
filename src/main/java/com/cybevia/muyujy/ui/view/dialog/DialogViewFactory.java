/*
 * Builds the reusable pieces of app dialogs: a message body, a button group, a header with an
 * optional close icon, and a footer with one or two buttons. Each method inflates a layout or
 * constructs a view, mostly on the application context, and returns it detached so the caller can
 * add it to a dialog. NO_VALUE marks an int argument as unset, and the method then keeps the
 * view's default for it. Button clicks are forwarded to the supplied listener together with the
 * caller's payload.
 */
package com.cybevia.muyujy.ui.view.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.StringUtils;
import com.cybevia.muyujy.ui.view.GroupButtonUnSelected;
import com.cybevia.muyujy.ui.view.listener.ViewEventListener;

/**
 * @Description 创建dialog的View
 *
 */
public class DialogViewFactory {
    /**
     * Sentinel for an unset color or resource id. Color.WHITE is also -1 as an int, so white
     * passed as a color argument is read as unset.
     */
    public static final int NO_VALUE = -1;
    /**
     * 初始化dialog通用中间信息区域
     *
     * @param msg 消息文本
     * @param sString 信息富文本
     * @return 包含信息文本的自定义View组件
     */
    public static ViewGroup createMessageView(String msg, SpannableStringBuilder sString) {
        // The current activity is used when there is one, so the inflated view picks up that
        // activity's theme; otherwise inflation falls back to the application context.
        Context context = AppState.getCurrentActivity();
        ViewGroup body = (ViewGroup) LayoutInflater.from(context == null ? AppState.getAppContext() : context)
                .inflate(R.layout.alert_delete_base, null);
        CommonUtils.setAlertCenterMargins(body);
        TextView showmsg = body.findViewById(R.id.delete_source_show);
        // A non-empty msg always wins; the spannable text is shown only when msg is null or empty.
        if (StringUtils.isEmpty(msg)) {
            showmsg.setText(sString);
        } else {
            showmsg.setText(msg);
        }

        // The shared delete-alert layout carries a checkbox that a plain message view does not
        // use, so it is hidden.
        CheckBox cb = body.findViewById(R.id.delete_source_checkbox);
        cb.setVisibility(View.GONE);
        return body;
    }

    /**
     * 创建一个按钮组
     *
     * @param selection 默认选中值
     * @param values 按钮数组
     */
    public static ViewGroup createButtonGroup(int selection, Object[] values, int firstTextColor,
                                              int lastTextColor, int groupTextColor, final ViewEventListener viewEventListener) {

        GroupButtonUnSelected buttonGroup = new GroupButtonUnSelected(AppState.getAppContext());
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttonGroup.setLayoutParams(l);

        buttonGroup.setThemeColorRes(R.color.color_common_text_tertiary);
        buttonGroup.setDrawableRes(R.drawable.common_buttons_l_selector,
                R.drawable.common_buttons_r_selector, R.drawable.common_buttons_l_selector);

        // Each color is applied only when it differs from NO_VALUE, in this order: the group
        // color, then the first-button color, then the last-button color.
        if (groupTextColor != NO_VALUE)
            buttonGroup.setTextColor(groupTextColor);
        if (firstTextColor != NO_VALUE)
            buttonGroup.setFirstTextColor(firstTextColor);
        if (lastTextColor != NO_VALUE)
            buttonGroup.setLastTextColor(lastTextColor);

        buttonGroup.setValues(values);
        // The initial selection is made after the values are set and before any listener is
        // attached.
        buttonGroup.onItemSelected(selection);
        if (viewEventListener != null) {
            buttonGroup.setOnItemSelectedListener(viewEventListener);
        }

        return buttonGroup;
    }

    /**
     * Cancel goes on the left and OK on the right, with no payload, so the listener receives
     * ACTION_LEFT or ACTION_RIGHT together with null.
     */
    public static ViewGroup createDefaultFooter(OnDialogButtonListener onButtonListener) {
        return createFooter(
                AppState.getStringById(R.string.btn_cancel),
                AppState.getStringById(R.string.btn_ok),
                onButtonListener,
                null
        );
    }

    /**
     * 添加底部按钮布局
     *
     * @param leftText 左侧按钮文字，为空时只显示右侧按钮
     * @param rightText 右侧按钮文字
     */
    public static ViewGroup createFooter(String leftText, String rightText, final OnDialogButtonListener onButtonListener,
                                         final Object payload) {
        RelativeLayout footer = (RelativeLayout) LayoutInflater.from(AppState.getAppContext())
            .inflate(R.layout.zydialog_view_footer, null);
        TextView fv_right = footer.findViewById(R.id.zy_dialog_footer_right);
        TextView fv_left = footer.findViewById(R.id.zy_dialog_footer_left);
        View dv = footer.findViewById(R.id.zy_dialog_footer_divider_v);

        // A null or empty leftText hides both the left button and the vertical divider, leaving
        // only the right button.
        boolean existLeft = !StringUtils.isEmpty(leftText);

        if (!existLeft) {
            dv.setVisibility(View.GONE);
            fv_left.setVisibility(View.GONE);
        } else {
            dv.setVisibility(View.VISIBLE);
            fv_left.setVisibility(View.VISIBLE);
            fv_left.setText(leftText);
            if (onButtonListener != null) {
                fv_left.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onButtonListener.onButtonAction(OnDialogButtonListener.ACTION_LEFT, payload);
                            }
                        });
            }
        }

        fv_right.setText(rightText);
        // With two buttons the right one takes the right-side background; when it stands alone it
        // takes the single-button background.
        fv_right.setBackgroundResource(
                existLeft ? R.drawable.select_zydialog_footer_right :
                        R.drawable.select_zydialog_footer_single
        );
        // Without a listener, both buttons are shown but nothing happens when they are tapped.
        if (onButtonListener != null) {
            fv_right.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onButtonListener.onButtonAction(OnDialogButtonListener.ACTION_RIGHT, payload);
                        }
                    });
        }
        // The footer fills its parent's width and has a fixed height of 50dp.
        footer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.resDpToPx(AppState.getAppContext().getResources(), 50)));
        return footer;
    }


    /**
     * 添加头部信息，标题为空时返回null
     *
     * @param title 标题
     */
    public static ViewGroup createHeader(String title, int gravity, int closeResId, View.OnClickListener closeListener) {
        ViewGroup head = null;
        // A null or empty title returns null, so callers must check the result before adding it.
        // The close icon is set up only when closeResId is not NO_VALUE, and its listener only
        // when one is given.
        if (!TextUtils.isEmpty(title)) {
            head = (RelativeLayout) LayoutInflater.from(AppState.getAppContext()).inflate(
                    R.layout.zydialog_view_header, null);
            TextView fv_title = head.findViewById(R.id.tv_title);
            fv_title.setText(title);
            fv_title.setGravity(gravity);
            ImageView iv_close;
            if (closeResId != NO_VALUE) {
                iv_close = head.findViewById(R.id.iv_close);
                iv_close.setImageResource(closeResId);
                if (closeListener != null)
                    iv_close.setOnClickListener(closeListener);
            }
        }
        return head;
    }


}
