package com.cybevia.muyujy.net;

import androidx.annotation.Nullable;

/**
 * {@link Cancellable} adapter that delegates cancellation to an
 * {@link CacheHttpChannel} instance.
 */
public class ChannelCanceller implements Cancellable {

    @Nullable
    public CacheHttpChannel channel;

    /**
     * A null channel is allowed; cancel then does nothing.
     */
    public ChannelCanceller(@Nullable CacheHttpChannel channel) {
        this.channel = channel;
    }

    @Override
    public void cancel() {
        if (this.channel != null) {
            this.channel.cancel();
        }
    }
}
