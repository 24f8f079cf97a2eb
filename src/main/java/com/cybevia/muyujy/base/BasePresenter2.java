package com.cybevia.muyujy.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cybevia.muyujy.ui.view.BaseView;

/**
 * Presenter that follows its fragment's lifecycle. BaseFragment forwards each callback; the hooks
 * do nothing by default.
 */
public abstract class BasePresenter2<V extends BaseView> extends BasePresenter<V> {

    public BasePresenter2(V view) {
        super(view);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** Returns true when the message is consumed. */
    public boolean handleMessage(Message msg) {
        return false;
    }
}
