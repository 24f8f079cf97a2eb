/*
 * Binds the views of fragment_ai_layout, which are an EditText, two LinearLayouts, a
 * RelativeLayout, a ScrollView and four TextViews, so callers reach them through fields. Inflation
 * goes through bind, which looks up the nine ids in order, stops at the first missing one and
 * throws a NullPointerException naming it. Otherwise the constructor stores those views together
 * with the root cast to RelativeLayout. The fields are final, so a binding always refers to the
 * one view tree it was built from.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

public final class FragmentAiLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText etQa;

  @NonNull
  public final LinearLayout llRequest;

  @NonNull
  public final LinearLayout llResponse;

  @NonNull
  public final RelativeLayout rlMainContent;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView tvAnswerCount;

  @NonNull
  public final TextView tvAnwser;

  @NonNull
  public final TextView tvRequest;

  @NonNull
  public final TextView tvResponse;

  public FragmentAiLayoutBinding(@NonNull RelativeLayout rootView, @NonNull EditText etQa,
      @NonNull LinearLayout llRequest, @NonNull LinearLayout llResponse,
      @NonNull RelativeLayout rlMainContent, @NonNull ScrollView scroll,
      @NonNull TextView tvAnswerCount, @NonNull TextView tvAnwser, @NonNull TextView tvRequest,
      @NonNull TextView tvResponse) {
    this.rootView = rootView;
    this.etQa = etQa;
    this.llRequest = llRequest;
    this.llResponse = llResponse;
    this.rlMainContent = rlMainContent;
    this.scroll = scroll;
    this.tvAnswerCount = tvAnswerCount;
    this.tvAnwser = tvAnwser;
    this.tvRequest = tvRequest;
    this.tvResponse = tvResponse;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, so the caller must add getRoot() to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating so the value passed to bind is the layout root,
    // not the parent. Passing attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.fragment_ai_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiLayoutBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    missingId: {
      // Each step assigns id before calling findViewById, so after a break id still names the view
      // that came back null. For example, if scroll is absent, the first four lookups succeed and
      // id is R.id.scroll.
      id = R.id.et_qa;
      EditText etQa = rootView.findViewById(id);
      if (etQa == null) {
        break missingId;
      }

      id = R.id.ll_request;
      LinearLayout llRequest = rootView.findViewById(id);
      if (llRequest == null) {
        break missingId;
      }

      id = R.id.ll_response;
      LinearLayout llResponse = rootView.findViewById(id);
      if (llResponse == null) {
        break missingId;
      }

      // rlMainContent is found by its own lookup. The root's RelativeLayout type is only checked
      // by the cast in the return below.
      id = R.id.rl_main_content;
      RelativeLayout rlMainContent = rootView.findViewById(id);
      if (rlMainContent == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.tv_answer_count;
      TextView tvAnswerCount = rootView.findViewById(id);
      if (tvAnswerCount == null) {
        break missingId;
      }

      id = R.id.tv_anwser;
      TextView tvAnwser = rootView.findViewById(id);
      if (tvAnwser == null) {
        break missingId;
      }

      id = R.id.tv_request;
      TextView tvRequest = rootView.findViewById(id);
      if (tvRequest == null) {
        break missingId;
      }

      id = R.id.tv_response;
      TextView tvResponse = rootView.findViewById(id);
      if (tvResponse == null) {
        break missingId;
      }

      return new FragmentAiLayoutBinding((RelativeLayout) rootView, etQa, llRequest, llResponse,
          rlMainContent, scroll, tvAnswerCount, tvAnwser, tvRequest, tvResponse);
    }
    // For example, a missing tv_request produces "Missing required view with ID:
    // com.cybevia.muyujy:id/tv_request".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
