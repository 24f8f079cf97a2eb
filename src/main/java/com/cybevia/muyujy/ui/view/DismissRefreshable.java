package com.cybevia.muyujy.ui.view;

/**
 * Implemented by an Activity that refreshes its layout after an app dialog is dismissed.
 */
public interface DismissRefreshable {

    void onDialogDismissed();
}
