/*
 * Builds and shows the privacy and user-agreement dialog, and tracks whether the network warning
 * has been accepted. showUserAgreementDialog inflates the layout, ties the top and bottom shadows
 * to scrolling, and fills two TextViews through applyAgreementLinks. applyAgreementLinks calls
 * addParagraphSpacing and addClickableLink, which colours each 《…》 title and makes its inner text
 * open the URL given by resolvePrivacyUrl. Both buttons dismiss the dialog, then report action 11
 * for agree or 12 for cancel. Acceptance of the network warning is stored as a preference flag and
 * as a marker file in the private directory. isNetWarnHandled accepts either of these, or the
 * in-memory flag.
 */
package com.cybevia.muyujy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.net.NetUrls;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.threadpool.ThreadPool;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.FileDirs;
import com.cybevia.muyujy.tools.FileTools;
import com.cybevia.muyujy.ui.view.dialog.OnDialogButtonListener;
import com.cybevia.muyujy.ui.view.dialog.ZyDialog;

import java.util.ArrayList;
import java.util.List;

public class UserAgreementHelper {

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_ALT = 1;

    public static int sDialogCount;

    /**
     * Static, so it lasts only for the process lifetime; isNetWarnHandled ORs it into its result.
     */
    public static boolean sNetWarnShown = false;

    static public String getPrivacyLink(String title) {
        String url = resolvePrivacyUrl(title);

        return url;
    }

    /**
     * The key must include the 《》 brackets exactly as in the branches below. For example, "《用户协议》"
     * gives NetUrls.agreementUrlK + "?fromSource=privacyDialog". A bare title, an unknown title,
     * null or "" all give "".
     */
    public static String resolvePrivacyUrl(String agreementKey) {
        String agreementUrl = "";

        if (TextUtils.isEmpty(agreementKey)) {
            return agreementUrl;
        }

        String fromSourceParams = "?fromSource=privacyDialog";
        if ("《隐私政策摘要》".equals(agreementKey)) {
            // 隐私政策摘要
            agreementUrl = NetUrls.agreementUrlB + fromSourceParams;
        } else if ("《个人信息收集清单》".equals(agreementKey)) {
            // 个人信息收集清单
            agreementUrl = NetUrls.agreementUrlE + fromSourceParams;
        } else if ("《用户协议》".equals(agreementKey)) {
            // 用户协议
            agreementUrl = NetUrls.agreementUrlK + fromSourceParams;
        } else if ("《儿童隐私政策》".equals(agreementKey)) {
            // 儿童隐私政策
            agreementUrl = NetUrls.agreementUrlD + fromSourceParams;
        } else if ("《隐私政策》".equals(agreementKey)) {
            // 隐私政策
            agreementUrl = NetUrls.agreementUrlC + fromSourceParams;
        } else if ("《第三方信息共享清单》".equals(agreementKey)) {
            // 第三方信息共享清单
            agreementUrl = NetUrls.agreementUrlF + fromSourceParams;
        }

        return agreementUrl;
    }

    /**
     * secondView is filled inside the firstView null check, so it is only set up when firstView is
     * non-null. Its text also comes from firstView's resources.
     */
    public static void applyAgreementLinks(final Activity context, TextView firstView, TextView secondView) {

        if (firstView != null) {
            String text1 = firstView.getContext().getResources().getString(R.string.user_agreement_bottom1);
            SpannableStringBuilder builder = new SpannableStringBuilder(text1);
            // These become the height and lineSpacing arguments, so the spacer drawable gets
            // dpToPxApp(9 - 20), which is -11 dp.
            int firstParaEnd = 9;
            int pxSize = 20;
            addParagraphSpacing(context, builder, text1, firstParaEnd, pxSize);
            // 加颜色
            addClickableLink(context, builder, text1, "《隐私政策摘要》", "隐私政策摘要");
            addClickableLink(context, builder, text1, "《第三方信息共享清单》", "第三方信息共享清单");
            addClickableLink(context, builder, text1, "《个人信息收集清单》", "个人信息收集清单");
            addClickableLink(context, builder, text1, "《隐私政策》", "隐私政策");
            addClickableLink(context, builder, text1, "《用户协议》", "用户协议");
            addClickableLink(context, builder, text1, "《儿童隐私政策》", "儿童隐私政策");

            firstView.setText(builder);
            // A transparent highlight removes the coloured background that a tapped link would
            // otherwise show.
            firstView.setHighlightColor(Color.TRANSPARENT);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            firstView.setMovementMethod(LinkMovementMethod.getInstance());

            String text2 = firstView.getContext().getResources().getString(R.string.user_agreement_bottom2);
            SpannableStringBuilder builder2 = new SpannableStringBuilder(text2);
            // 加颜色
            addClickableLink(context, builder2, text2, "《隐私政策摘要》", "隐私政策摘要");
            addClickableLink(context, builder2, text2, "《第三方信息共享清单》", "第三方信息共享清单");
            addClickableLink(context, builder2, text2, "《个人信息收集清单》", "个人信息收集清单");
            addClickableLink(context, builder2, text2, "《隐私政策》", "隐私政策");
            addClickableLink(context, builder2, text2, "《用户协议》", "用户协议");
            addClickableLink(context, builder2, text2, "《儿童隐私政策》", "儿童隐私政策");

            secondView.setText(builder2);
            secondView.setHighlightColor(Color.TRANSPARENT);
            secondView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static boolean isNetWarnAccepted() {
        // Reads only the preference, unlike isNetWarnHandled, which also checks the marker file.
        return AppPrefs.getInstance().getBoolean("net_warn_key", false);
    }

    public static void markNetWarnAccepted() {
        AppPrefs.getInstance().putBoolean("net_warn_key", true);
        // The preference is written at once, while the marker file is created on a background
        // thread. A check made immediately afterwards therefore succeeds through the preference.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                FileTools.createMarkerFile(FileDirs.getPrivateDir(), "privacyMarkFile");
            }
        });
    }

    /**
     * True means acceptance is stored in prefs or the marker file, or sNetWarnShown is set.
     */
    public static boolean isNetWarnHandled() {
        // Because of ||, the marker file is checked only when the preference is false.
        boolean value = AppPrefs.getInstance().getBoolean("net_warn_key", false)
                || FileTools.hasMarkerFile(FileDirs.getPrivateDir(), "privacyMarkFile");

        return value | sNetWarnShown;
    }

    public static void addClickableLink(final Activity context, SpannableStringBuilder builder, String longStr,
                                         final String linkStr, String showLinkStr) {
        // For every occurrence of linkStr, the whole bracketed title is coloured and the first
        // showLinkStr at or after it is made clickable. For example, in "请阅读《用户协议》" the title
        // spans 3..9, the clickable "用户协议" spans 4..8, and the next search starts at 9.
        int linkStrLen = linkStr.length();

        int linkik = 0;

        int startIndex = 0;
        int linkColor = Color.parseColor("#E0CB9D");

        while (longStr.indexOf(linkStr, startIndex) != -1) {
            linkik = longStr.indexOf(linkStr, startIndex);
            int highIndex = longStr.indexOf(showLinkStr, linkik);

            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Taps that come too close together are ignored.
                    if (CommonUtils.isRapidClick()) {
                        return ;
                    }
                    // The lookup uses the bracketed linkStr, since resolvePrivacyUrl keys include
                    // the brackets.
                    String url = getPrivacyLink(linkStr);

                    if (!TextUtils.isEmpty(url)) {
                        Uri contentUrl = Uri.parse(url);

                        Intent intent = new Intent(Intent.ACTION_VIEW, contentUrl);
                        // The VIEW intent starts from AppState's current activity, not from the
                        // context parameter.
                        AppState.getCurrentActivity().startActivity(intent);

                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // ClickableSpan's base updateDrawState colours the text with ds.linkColor and
                    // underlines it, so linkColor must be set before the super call.
                    ds.linkColor = linkColor;
                    super.updateDrawState(ds);
                }
            }, highIndex, highIndex + showLinkStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The colour span also covers the brackets, which are outside the clickable range.
            builder.setSpan(new ForegroundColorSpan(linkColor), linkik, linkik + linkStrLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // Starting the next search past this match stops the loop from finding the same title
            // again.
            startIndex = linkik + linkStrLen;
        }
    }

    public static void addParagraphSpacing(Context context, SpannableStringBuilder builder, String text, int height, int lineSpacing) {
        // Text without any newline gets no spacing spans.
        if (!text.contains("\n")) {
            return;
        }

        int startPos = text.indexOf("\n\n");
        List<Integer> list = new ArrayList<>();
        if (startPos != -1) {
            list.add(startPos);
        }
        // Each search resumes two characters past the last match. So "\n\n\n\n" yields 0 and 2,
        // while "\n\n\n" yields only 0.
        while (startPos != -1) {
            startPos = startPos + 2;
            startPos = text.indexOf("\n\n", startPos);
            if (startPos != -1) {
                list.add(startPos);
            }
        }

        // One drawable instance, 1 px wide, is shared by every span. Its height is height -
        // lineSpacing converted from dp.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.paragraph_space);
        int alowancedSize = height - lineSpacing;
        drawable.setBounds(0, 0, 1, CommonUtils.dpToPxApp(alowancedSize));
        // The span replaces the second newline of each pair. For example, "A\n\nB" has its pair at
        // 1, so the span covers 2..3 and the blank line takes the drawable's height.
        for (int item : list) {
            builder.setSpan(
                    new ImageSpan(drawable),
                    item + 1,
                    item + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static Dialog showUserAgreementDialog(final Activity context, final OnDialogButtonListener clickListener) {

        LayoutInflater factory = LayoutInflater.from(context);
        // Inflating with a null root ignores the layout params of the XML root; the dialog builder
        // sets the size instead.
        final ViewGroup textEntryViewHolder = (ViewGroup) factory.inflate(R.layout.alert_user_agreement, null);

        TextView userAgreement1 = (TextView)textEntryViewHolder.findViewById(R.id.tv_bottom);
        TextView userAgreement2 = (TextView)textEntryViewHolder.findViewById(R.id.tv_bottom2);

        final ScrollView scrollView = textEntryViewHolder.findViewById(R.id.privacy_scroll_view);
        final View topShadow = textEntryViewHolder.findViewById(R.id.privacy_shadow_top);
        final View bottomShadow = textEntryViewHolder.findViewById(R.id.privacy_shadow_bottom);

        // The content starts at the top, so only the bottom shadow is shown at first.
        topShadow.setVisibility(View.GONE);
        bottomShadow.setVisibility(View.VISIBLE);
        final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                final int scrollY = scrollView.getScrollY();

                topShadow.setVisibility(scrollY == 0 ? View.GONE : View.VISIBLE);
                // The top shadow shows whenever scrollY is not 0. The bottom shadow hides only
                // when scrollY exactly equals userAgreement1's bottom minus 288 dp converted to
                // pixels.
                bottomShadow.setVisibility(scrollY == userAgreement1.getBottom() - CommonUtils.dpToPxApp(288) ? View.GONE : View.VISIBLE);
            }
        };

        scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        UserAgreementHelper.applyAgreementLinks(context, userAgreement1, userAgreement2);

        final Dialog dialog = ZyDialog.builder(context)
                .setGravity(Gravity.CENTER)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setCustomView(textEntryViewHolder)
                .build();

        // Back presses and outside taps can't close the dialog, so it closes only through the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The scroll listener is removed on dismiss so the view tree no longer calls it or holds
        // it after the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (scrollView.getViewTreeObserver() != null) {
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                }
            }
        });

        final TextView confirm = (TextView)textEntryViewHolder.findViewById(R.id.tv_agreement_agree);
        final TextView cancel = (TextView)textEntryViewHolder.findViewById(R.id.tv_agreement_cancel);

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the listener runs; agree reports 11 with a null
                // payload.
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onButtonAction(11, null);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel reports 12 with a null payload after dismissing.
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onButtonAction(12, null);
                }
            }
        });

        // The dialog is already showing when it is returned to the caller.
        dialog.show();

        return dialog;
    }
}
