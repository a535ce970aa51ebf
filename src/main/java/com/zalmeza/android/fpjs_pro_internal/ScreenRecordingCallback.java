/*
 * Forwards each Integer it receives, together with the stored ScreenCaptureDetector, to
 * ScreenCaptureDetector.handleCaptureResult.
 */
package com.zalmeza.android.fpjs_pro_internal;


import java.util.function.Consumer;

public final class ScreenRecordingCallback implements Consumer {
    
    public final ScreenCaptureDetector target;

	@Override
    public final void accept(final Object i) {
        // A value that is not an Integer fails the cast with ClassCastException.
        ScreenCaptureDetector.handleCaptureResult(target,((Integer) i));
    }

    public ScreenRecordingCallback(ScreenCaptureDetector input) {
        target = input;
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
