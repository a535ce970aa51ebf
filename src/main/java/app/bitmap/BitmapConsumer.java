package app.bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

import android.graphics.Bitmap;

import app.image.target.ImageTarget;

/**
 * Consumes a loaded Bitmap for an {@link ImageTarget}.
 */
public interface BitmapConsumer {
    /**
     * @param bitmap
     *         loaded resource as Bitmap
     * @param target
     *         target that receives the Bitmap
     * @param options
     *         load options
     */
    void accept(Bitmap bitmap, ImageTarget target, LoadedFrom options);
}
