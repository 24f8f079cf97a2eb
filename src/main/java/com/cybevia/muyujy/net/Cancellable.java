package com.cybevia.muyujy.net;

/**
 * Abstraction for objects that can be cancelled via {@link #cancel()}.
 */
public interface Cancellable {

    /**
     * Initiates the cancellation.
     */
    void cancel();
}
