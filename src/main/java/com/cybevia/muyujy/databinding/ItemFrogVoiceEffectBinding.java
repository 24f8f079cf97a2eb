/*
 * Gives typed access to one R.layout.item_frog_voice_effect cell: a FrameLayout root with name,
 * lock and remain-time text views. bind finds the three children by id in that order and returns a
 * binding only when all are present; otherwise it throws with the missing id's name.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

/**
 * Binds item_frog_voice_effect: one voice cell (the root is fl_root, the click target).
 */
public final class ItemFrogVoiceEffectBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvVoiceName;

  @NonNull
  public final TextView ivLock;

  @NonNull
  public final TextView tvRemainTime;

  public ItemFrogVoiceEffectBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvVoiceName,
      @NonNull TextView ivLock,
      @NonNull TextView tvRemainTime) {
    this.rootView = rootView;
    this.tvVoiceName = tvVoiceName;
    this.ivLock = ivLock;
    this.tvRemainTime = tvRemainTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFrogVoiceEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFrogVoiceEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the cell itself is returned and is added by hand only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_frog_voice_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFrogVoiceEffectBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the first id that was not found.
    int id;
    missingId: {
      id = R.id.tv_voice_name;
      TextView tvVoiceName = rootView.findViewById(id);
      if (tvVoiceName == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      TextView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.tv_remain_time;
      TextView tvRemainTime = rootView.findViewById(id);
      if (tvRemainTime == null) {
        break missingId;
      }

      // The root is cast, not looked up; a layout whose root is not a FrameLayout fails here with
      // a ClassCastException.
      return new ItemFrogVoiceEffectBinding((FrameLayout) rootView, tvVoiceName, ivLock, tvRemainTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
