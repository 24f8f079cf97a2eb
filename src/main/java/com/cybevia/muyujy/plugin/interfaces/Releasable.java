/*
 * Declares one method, release(), with no arguments and no result, for implementers to define.
 */
package com.cybevia.muyujy.plugin.interfaces;

public interface Releasable {
    void release();
}
