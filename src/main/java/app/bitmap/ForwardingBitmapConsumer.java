package app.bitmap;

import app.image.LoadOptions;

import android.graphics.Bitmap;

import app.image.target.ImageTarget;

/**
 * Simple {@link BitmapConsumer}, directly call {@link ImageTarget#acceptsBitmap(Bitmap)} by provided
 * params in {@link #accept(Bitmap, ImageTarget, LoadOptions)}.
 */
public final class ForwardingBitmapConsumer implements BitmapConsumer {
    /**
     * The options are ignored and the bitmap goes straight to the target.
     */
    @Override
    public void accept(Bitmap bitmap, ImageTarget target, LoadOptions options) {
        target.acceptsBitmap(bitmap);
    }
}
