package com.cybevia.muyujy.ui.view;

/**
 * Receives the load events of a CustomWebView: 0 error, 1 started, 2 resource, 3 finished,
 * 4 title, 6 loaded without error, 7 progress, 9 status.
 */
public interface ViewCallback {
    void onEvent(CustomWebView view, int event, Object data);
}
