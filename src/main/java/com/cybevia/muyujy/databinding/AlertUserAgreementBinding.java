/*
 * Binds the alert_user_agreement layout, a LinearLayout root with eight required descendants: a
 * LinearLayout, a ScrollView, two plain Views and four TextViews. Both overloads inflate detached,
 * and bind then resolves all eight ids in declaration order. It constructs the binding only if
 * none is missing. The first missing id stops the walk and is reported by name in a
 * NullPointerException, so lookups after it are never tried.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

public final class AlertUserAgreementBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutUserAgreement;

  @NonNull
  public final ScrollView privacyScrollView;

  /**
   * Typed as plain View, so any widget class may sit at this id in the layout. Only the id is
   * checked.
   */
  @NonNull
  public final View privacyShadowBottom;

  @NonNull
  public final View privacyShadowTop;

  @NonNull
  public final TextView tvAgreementAgree;

  @NonNull
  public final TextView tvAgreementCancel;

  @NonNull
  public final TextView tvBottom;

  @NonNull
  public final TextView tvBottom2;

  public AlertUserAgreementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutUserAgreement, @NonNull ScrollView privacyScrollView,
      @NonNull View privacyShadowBottom, @NonNull View privacyShadowTop,
      @NonNull TextView tvAgreementAgree, @NonNull TextView tvAgreementCancel,
      @NonNull TextView tvBottom, @NonNull TextView tvBottom2) {
    this.rootView = rootView;
    this.layoutUserAgreement = layoutUserAgreement;
    this.privacyScrollView = privacyScrollView;
    this.privacyShadowBottom = privacyShadowBottom;
    this.privacyShadowTop = privacyShadowTop;
    this.tvAgreementAgree = tvAgreementAgree;
    this.tvAgreementCancel = tvAgreementCancel;
    this.tvBottom = tvBottom;
    this.tvBottom2 = tvBottom2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertUserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertUserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so addView below is the only attach step, and it requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.alert_user_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertUserAgreementBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // id is updated before each lookup so that, after a break, it names the view that was not
    // found. For example, if tv_bottom2 alone is missing, seven lookups succeed and the error
    // names tv_bottom2.
    missingId: {
      id = R.id.layout_user_agreement;
      LinearLayout layoutUserAgreement = rootView.findViewById(id);
      if (layoutUserAgreement == null) {
        break missingId;
      }

      id = R.id.privacy_scroll_view;
      ScrollView privacyScrollView = rootView.findViewById(id);
      if (privacyScrollView == null) {
        break missingId;
      }

      id = R.id.privacy_shadow_bottom;
      View privacyShadowBottom = rootView.findViewById(id);
      if (privacyShadowBottom == null) {
        break missingId;
      }

      id = R.id.privacy_shadow_top;
      View privacyShadowTop = rootView.findViewById(id);
      if (privacyShadowTop == null) {
        break missingId;
      }

      id = R.id.tv_agreement_agree;
      // findViewById is generic, so the result is assigned without an explicit cast. A view of an
      // incompatible type at this id would fail with ClassCastException at this assignment.
      TextView tvAgreementAgree = rootView.findViewById(id);
      if (tvAgreementAgree == null) {
        break missingId;
      }

      id = R.id.tv_agreement_cancel;
      TextView tvAgreementCancel = rootView.findViewById(id);
      if (tvAgreementCancel == null) {
        break missingId;
      }

      id = R.id.tv_bottom;
      TextView tvBottom = rootView.findViewById(id);
      if (tvBottom == null) {
        break missingId;
      }

      id = R.id.tv_bottom2;
      TextView tvBottom2 = rootView.findViewById(id);
      if (tvBottom2 == null) {
        break missingId;
      }

      // Only the root is cast here, and it must be a LinearLayout.
      return new AlertUserAgreementBinding((LinearLayout) rootView, layoutUserAgreement,
          privacyScrollView, privacyShadowBottom, privacyShadowTop, tvAgreementAgree,
          tvAgreementCancel, tvBottom, tvBottom2);
    }
    // The resource name lookup runs only after a break, so a fully bound layout never touches
    // Resources here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
