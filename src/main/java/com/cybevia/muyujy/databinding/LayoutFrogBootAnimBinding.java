/*
 * Gives typed, non-null handles to the four id-bearing views of the layout_frog_boot_anim layout
 * and to its ConstraintLayout root. Both inflate overloads end in bind. bind looks up each view by
 * id under the root and either builds the binding or throws, naming the first id it could not
 * find.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

/**
 * Binds layout_frog_boot_anim: the guide overlay with the moving hand and its exit views.
 */
public final class LayoutFrogBootAnimBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View bootAnimExitTrigger;

  @NonNull
  public final ImageView ivBootAnimHand;

  @NonNull
  public final TextView btBootAnim;

  @NonNull
  public final TextView bootAnimExitView;

  public LayoutFrogBootAnimBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bootAnimExitTrigger,
      @NonNull ImageView ivBootAnimHand,
      @NonNull TextView btBootAnim,
      @NonNull TextView bootAnimExitView) {
    this.rootView = rootView;
    this.bootAnimExitTrigger = bootAnimExitTrigger;
    this.ivBootAnimHand = ivBootAnimHand;
    this.btBootAnim = btBootAnim;
    this.bootAnimExitView = bootAnimExitView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFrogBootAnimBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the XML root's layout_* attributes have no container to resolve against,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFrogBootAnimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only supplies layout params. Attaching happens
    // below, and passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_frog_boot_anim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFrogBootAnimBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first missing view. The
    // order of lookups decides which id is reported when several are absent.
    missingId: {
      id = R.id.boot_anim_exit_trigger;
      View bootAnimExitTrigger = rootView.findViewById(id);
      if (bootAnimExitTrigger == null) {
        break missingId;
      }

      id = R.id.iv_boot_anim_hand;
      ImageView ivBootAnimHand = rootView.findViewById(id);
      if (ivBootAnimHand == null) {
        break missingId;
      }

      id = R.id.bt_boot_anim;
      TextView btBootAnim = rootView.findViewById(id);
      if (btBootAnim == null) {
        break missingId;
      }

      id = R.id.boot_anim_exit_view;
      TextView bootAnimExitView = rootView.findViewById(id);
      if (bootAnimExitView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other view type throws
      // ClassCastException here.
      return new LayoutFrogBootAnimBinding((ConstraintLayout) rootView, bootAnimExitTrigger, ivBootAnimHand, btBootAnim, bootAnimExitView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
