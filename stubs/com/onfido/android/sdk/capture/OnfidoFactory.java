// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.android.sdk.capture;

import android.content.Context;

/** Gives the capture client for a context. */
public final class OnfidoFactory {

    private OnfidoFactory() {
    }

    public static OnfidoFactory create(Context context) {
        return new OnfidoFactory();
    }

    public Onfido getClient() {
        return new PickerOnfido();
    }
}
