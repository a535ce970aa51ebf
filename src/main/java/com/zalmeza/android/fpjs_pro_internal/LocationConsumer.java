/*
 * Adapts a Consumer callback to LocationHelper.deliverCancellable, passing each received Location
 * together with the stored result callback and cancellation signal.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.location.Location;
import android.os.CancellationSignal;


import java.util.function.Consumer;

public final class LocationConsumer implements Consumer {
    public final ResultCallback callback;
    public final CancellationSignal cancellationSignal;

    @Override
    public final void accept(Object location) {
        // An argument that is not a Location fails the cast with ClassCastException before
        // delivery.
        LocationHelper.deliverCancellable(callback, cancellationSignal, (Location) location);
    }

    public LocationConsumer(ResultCallback callback, CancellationSignal cancellationSignal) {
        this.callback = callback;
        this.cancellationSignal = cancellationSignal;
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
