package com.cybevia.muyujy.ui.view;

/**
 * A view that receives its presenter.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
