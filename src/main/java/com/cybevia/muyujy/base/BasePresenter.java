/*
 * Holds the view a presenter drives: a null view is rejected at construction, the presenter
 * registers itself on the view, and destroyUI drops the reference so isViewAttached returns false.
 */
package com.cybevia.muyujy.base;

import com.cybevia.muyujy.ui.view.BaseView;

public abstract class BasePresenter<V extends BaseView> {

    public V mView;

    public BasePresenter(V view) {
        if (view == null) {
            throw new NullPointerException("View cannot be null!");
        }
        this.mView = view;
        mView.setPresenter(this);
    }

    public final void destroyUI() {
        mView = null;
    }

    public V getView() {
        return mView;
    }


    public boolean isViewAttached() {
        return mView != null;
    }

}
