package com.cybevia.muyujy.ui.tab;

public interface TabItem {

    //传入的是当前item的index
    void setIndex(int index);

    /**
     * IconTextTab treats the first flag as "this item is selected" and ignores the second.
     */
    void updateState(boolean equals, boolean first);

    boolean isDotVisible();

    void setDotVisible(boolean visible);

    int getIndex();


    boolean isLocked();

    void setLocked(boolean locked);


    void setBadge(int count);


}
