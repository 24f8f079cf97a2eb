/*
 * Receives the id of a window whose hide was reported.
 */
package com.cybevia.muyujy.ui.view.window;

public interface WindowDismissListener {
    void onDismissed(int i);
}
