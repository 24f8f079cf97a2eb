package com.cybevia.muyujy.base.coverFragment;

/**
 * Single-method contract for views that can be marked covered.
 */
public interface Coverable {
    void setCovered(boolean covered);
}
