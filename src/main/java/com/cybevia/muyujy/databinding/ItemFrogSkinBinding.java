/*
 * Gives typed access to the four child views of one R.layout.item_frog_skin cell, whose root is a
 * FrameLayout. inflate creates the tree and passes it to bind, which finds the icon, border, lock
 * and remain-time views by id and builds the binding only if all four exist.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

/**
 * Binds item_frog_skin: one skin cell (the root is fl_root, the click target).
 */
public final class ItemFrogSkinBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivSkinIcon;

  @NonNull
  public final View viewSelectBorder;

  /**
   * The lock view is a TextView, so bind needs iv_lock to be declared as a TextView or a subclass
   * in this layout.
   */
  @NonNull
  public final TextView ivLock;

  @NonNull
  public final TextView tvRemainTime;

  public ItemFrogSkinBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivSkinIcon,
      @NonNull View viewSelectBorder,
      @NonNull TextView ivLock,
      @NonNull TextView tvRemainTime) {
    this.rootView = rootView;
    this.ivSkinIcon = ivSkinIcon;
    this.viewSelectBorder = viewSelectBorder;
    this.ivLock = ivLock;
    this.tvRemainTime = tvRemainTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFrogSkinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFrogSkinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the cell root is returned; parent, if given, only shapes
    // its LayoutParams, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_frog_skin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFrogSkinBinding bind(@NonNull View rootView) {
    // Set to each id just before its lookup, so after a break it names the first view that is
    // absent.
    int id;
    missingId: {
      id = R.id.iv_skin_icon;
      ImageView ivSkinIcon = rootView.findViewById(id);
      if (ivSkinIcon == null) {
        break missingId;
      }

      id = R.id.view_select_border;
      View viewSelectBorder = rootView.findViewById(id);
      if (viewSelectBorder == null) {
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

      return new ItemFrogSkinBinding((FrameLayout) rootView, ivSkinIcon, viewSelectBorder, ivLock, tvRemainTime);
    }
    // For example, a layout without tv_remain_time ends here with id = R.id.tv_remain_time, and
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
