/*
 * Shows the feedback screen: onCreateView inflates fragment_feedback_layout, looks up its submit
 * button, tip text and phone and content fields, and then attaches listeners to the content field
 * and submit button.
 */
package com.cybevia.muyujy.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.PayResultHelper;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;

public class FeedBackFragment extends BaseFragment {
    private TextView submitButton;
    private TextView tipView;
    private EditText phoneInput;
    private EditText contentInput;
    private ViewGroup rootView;

    public static FeedBackFragment newInstance(Bundle args) {
        FeedBackFragment fragment = new FeedBackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("意见反馈");
    }

    @NonNull
    @Override
    public String getPage() {
        return null;
    }

    @NonNull
    @Override
    public String getPageType() {
        return null;
    }

    @Override
    public String getEnterEvent() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout attributes on the XML root are not resolved
        // against any container; the returned view becomes the fragment's view.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_feedback_layout, null);
        // initView must run first, because bindListeners uses the contentInput and submitButton
        // fields it fills.
        initView();
        bindListeners();
        return rootView;
    }

    @Override
    public PayResultHelper onCreateHandlerMessager() {
        // Builds a PayResultHelper from the host activity, with this fragment passed as both of
        // the other arguments.
        return new PayResultHelper<>(getActivity(), this, this);
    }

    private void bindListeners() {
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void initView() {
        // All lookups go through rootView, so this only works after onCreateView has inflated it.
        submitButton = rootView.findViewById(R.id.tv_submit);
        tipView = rootView.findViewById(R.id.tv_tip);
        phoneInput = rootView.findViewById(R.id.et_phone);
        contentInput = rootView.findViewById(R.id.et_content);
    }

    private boolean isValid(String content) {
        return true;
    }
}
