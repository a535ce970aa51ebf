package app.bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

import android.graphics.Bitmap;

import app.image.target.ImageTarget;

/**
 * Simple {@link BitmapConsumer}, directly call {@link ImageTarget#acceptsBitmap(Bitmap)} by provided
 * params in {@link #accept(Bitmap, ImageTarget, LoadedFrom)}.
 */
public final class ForwardingBitmapConsumer implements BitmapConsumer {
    /**
     * The options are ignored and the bitmap goes straight to the target.
     */
    @Override
    public void accept(Bitmap bitmap, ImageTarget target, LoadedFrom options) {
        target.acceptsBitmap(bitmap);
    }
}
