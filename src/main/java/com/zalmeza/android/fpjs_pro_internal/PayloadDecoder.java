/*
 * decode turns raw bytes plus a FlagSource2 into an Outcome. That Outcome holds either a
 * DecodedPayload, which pairs a FlagSource2 header with a ClientIdParser body, or the Throwable
 * that stopped decoding.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public interface PayloadDecoder {
    @NotNull
    Outcome<DecodedPayload, Throwable> decode(@NotNull byte[] payload, @NotNull FlagSource2 reader);

    public static final class DecodedPayload {
        @NotNull
        public final FlagSource2 header;
        @NotNull
        public final ClientIdParser body;

        public DecodedPayload(@NotNull FlagSource2 header, @NotNull ClientIdParser body) {
            this.header = header;
            this.body = body;
        }
    }
}
