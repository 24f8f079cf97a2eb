/*
 * Declares two callbacks: one takes a success flag with an integer code, the other takes no
 * arguments.
 */
package com.cybevia.muyujy.account;

public interface LoginStateListener {
    void onStateChanged(boolean success, int code);

    void onRefresh();
}
