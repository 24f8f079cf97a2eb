/*
 * Binds the default_compound_btn layout, whose root is itself a CompoundButton_EX and which needs
 * no child lookups. Both inflate overloads end in bind, which only casts the root and stores it in
 * both fields.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.view.CompoundButton_EX;

public final class DefaultCompoundBtnBinding implements ViewBinding {
  @NonNull
  public final CompoundButton_EX rootView;

  /**
   * Same instance as rootView.
   */
  @NonNull
  public final CompoundButton_EX root;

  public DefaultCompoundBtnBinding(@NonNull CompoundButton_EX rootView,
      @NonNull CompoundButton_EX root) {
    this.rootView = rootView;
    this.root = root;
  }

  @Override
  @NonNull
  public CompoundButton_EX getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultCompoundBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultCompoundBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.default_compound_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultCompoundBtnBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException labeled rootView instead of letting a null
    // pass through the cast into the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CompoundButton_EX compoundButtonEx = (CompoundButton_EX) rootView;


    return new DefaultCompoundBtnBinding((CompoundButton_EX) rootView, compoundButtonEx);
  }
}
