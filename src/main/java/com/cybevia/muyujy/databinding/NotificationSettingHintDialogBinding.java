/*
 * Binds the notification_setting_hint_dialog layout: a LinearLayout root holding a CardView and an
 * ImageView. inflate builds the tree and forwards it to bind. bind looks up the card and then the
 * image, returns a binding only when both exist, and otherwise throws with the missing view's
 * resource name.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

public final class NotificationSettingHintDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView cardTurnOnEvent;

  @NonNull
  public final ImageView ivClose;

  public NotificationSettingHintDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardTurnOnEvent, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.cardTurnOnEvent = cardTurnOnEvent;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingHintDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSettingHintDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout root itself while still using parent for layout
    // parameters. Attachment happens afterwards, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.notification_setting_hint_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSettingHintDialogBinding bind(@NonNull View rootView) {
    int id;
    // The card is checked before the close icon, so a layout lacking both reports
    // card_turn_on_event.
    missingId: {
      id = R.id.card_turn_on_event;
      CardView cardTurnOnEvent = (CardView) rootView.findViewById(id);
      if (cardTurnOnEvent == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      return new NotificationSettingHintDialogBinding((LinearLayout) rootView, cardTurnOnEvent,
          ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
