/*
 * Wraps the inflated activity_um_push_msg layout in a ViewBinding whose only reference is its
 * FrameLayout root. Callers either inflate the layout through one of the two inflate overloads,
 * which both end in bind, or pass an existing view to bind directly. In both paths the root must
 * be a FrameLayout, or the cast in bind fails.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

public final class ActivityUmPushMsgBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public ActivityUmPushMsgBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUmPushMsgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUmPushMsgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets parent supply the root's layout params.
        // When attachToParent is true, parent must be non-null, or addView below throws.
        View root = inflater.inflate(R.layout.activity_um_push_msg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUmPushMsgBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityUmPushMsgBinding((FrameLayout) rootView);
    }
}
