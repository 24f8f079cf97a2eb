/*
 * Contract a tab view implements so its container can set its background resource, selection
 * state, red dot, lock state and badge count.
 */
package com.cybevia.muyujy.ui.tab;

public interface TabItem {

    //传入的是当前item的背景资源
    void setBackgroundRes(int backgroundRes);

    void updateState(boolean selected, boolean animate);

    boolean isDotVisible();

    void setDotVisible(boolean visible);

    int getBackgroundRes();


    boolean isLocked();

    void setLocked(boolean locked);


    void setBadge(int count);


}
