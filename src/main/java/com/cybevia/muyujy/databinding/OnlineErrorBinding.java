/*
 * Binds the online_error layout, a LinearLayout root with a retry TextView and a retry ImageView.
 * inflate forwards the tree to bind. bind requires online_error_btn_retry and then
 * online_error_img_retry, and exposes the root as both rootView and rootContainer.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

public final class OnlineErrorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final ImageView imgRetry;

  @NonNull
  public final LinearLayout rootContainer;

  public OnlineErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRetry,
      @NonNull ImageView imgRetry, @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.imgRetry = imgRetry;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching by hand makes the method return the layout root, not the
    // parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.online_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineErrorBinding bind(@NonNull View rootView) {
    int id;
    // id names the last lookup, so the exception identifies the first missing view. If the button
    // is absent, the image is never searched.
    missingId: {
      id = R.id.online_error_btn_retry;
      TextView btnRetry = (TextView) rootView.findViewById(id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.online_error_img_retry;
      ImageView imgRetry = (ImageView) rootView.findViewById(id);
      if (imgRetry == null) {
        break missingId;
      }

      // rootContainer is the root cast again, not a looked-up child, so both fields refer to one
      // object.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new OnlineErrorBinding((LinearLayout) rootView, btnRetry, imgRetry, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
