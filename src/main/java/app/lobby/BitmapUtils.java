/*
 * Decodes, scales, rotates and asynchronously loads bitmaps for views, drawables and callbacks.
 * Local images take two passes: a bounds-only decode picks a power-of-two sample size, a full
 * decode follows, and then an exact rescale and an EXIF rotation. Remote images go through the
 * shared ImageLoader singleton. The ImageView and TextView helpers record what the view should
 * show in a view tag, so a late callback can be checked against the view's current binding.
 */
package app.lobby;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.permission.CollectionUtils;
import app.ui.TextDrawable;

import velnedex.corp.velderio.client.ColorRes;
import velnedex.corp.velderio.client.DimenRes;
import velnedex.corp.velderio.client.IdRes;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.data.SportType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Doubles the sample size while both halved dimensions, divided by it, still exceed the
     * request, so the decoded image stays at least as large as requested. For example, 4000x3000
     * with a request of 1000x750 halves to 2000x1500; 2000>1000 and 1500>750 give 2, then
     * 1000>1000 fails, so the result is 2. The result is 1 when the image already fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * The first decode only fills outWidth and outHeight. The second decodes at the sampled size
     * with density scaling off, so the pixel size depends only on the sample size.
     */
    public static Bitmap decodeSampledResource(Context context, int id, int reqWidth, int reqHeight){
        final Resources res = context.getResources();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inScaled = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    public static Bitmap decodeSampledUri(Context context, Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException {
        InputStream io = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is consumed by the bounds decode, so the URI is opened again below for the
        // real decode. An unresolvable URI throws FileNotFoundException here.
        io = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(io, null, options);
        closeQuietly(io);
        final int inputWidth = options.outWidth;
        final int inputHeight = options.outHeight;
        final boolean isPortraitOrientation = inputHeight > inputWidth;
        // The aspect ratio comes from the full-size bounds, taken before the full decode
        // overwrites outWidth and outHeight with the sampled size.
        final float imageAspect = inputHeight / (float) inputWidth;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        io = context.getContentResolver().openInputStream(uri);
        Bitmap downscaledBitmap = BitmapFactory.decodeStream(io, null, options);
        closeQuietly(io);

        // Resize the image to the desired dimensions and maintain the aspect ratio
        if (downscaledBitmap != null) {
            // The longer side is scaled to exactly the larger requested side. For example, a
            // 3000x4000 portrait with a 1000x1000 request samples by 2 to 1500x2000; the aspect is
            // 1.333, so the image becomes 750x1000. An image whose longer side already fits is
            // left as decoded.
            final int size = Math.max(reqWidth, reqHeight);
            if (isPortraitOrientation && options.outHeight > size) {
                downscaledBitmap = Bitmap.createScaledBitmap(downscaledBitmap, (int)(size / imageAspect), size, false);
            } else if(options.outWidth > size) {
                downscaledBitmap = Bitmap.createScaledBitmap(downscaledBitmap, size, (int)(size * imageAspect), false);
            }
            downscaledBitmap = fixOrientation(context, downscaledBitmap, uri);
            return downscaledBitmap;
        }

        return null;
    }

    /**
     * The tag holds the URL whose bitmap is currently shown. The placeholder is set only when the
     * URL differs, so rebinding the same URL keeps the loaded bitmap visible until the new result
     * arrives. Success stores the URL; failure, null or a blank URL shows the placeholder and
     * clears the tag.
     */
    public static void loadImage(final ImageView imageView, final String url, final int placeholder) {
        if (url != null && !url.trim().isEmpty()) {
            if (! url.equals(imageView.getTag())) {
                imageView.setImageResource(placeholder);
            }
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String value, View view, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setTag(url);
                }
                @Override
                public void onLoadingFailed(String value, View view, FailReason reason) {
                    imageView.setImageResource(placeholder);
                    imageView.setTag(null);
                }
            });
            return;
        } else {
            imageView.setImageResource(placeholder);
            imageView.setTag(null);
        }
    }

    /**
     * Works like loadImage but takes a Drawable placeholder in place of a resource id, with the
     * same tag handling.
     */
    public static void loadImageWithDrawable(final ImageView imageView, final String url, final Drawable placeHolder) {
        if (url != null && !url.trim().isEmpty()) {
            if (!url.equals(imageView.getTag())) {
                imageView.setImageDrawable(placeHolder);
            }
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String value, View view, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setTag(url);
                }
                @Override
                public void onLoadingFailed(String value, View view, FailReason reason) {
                    imageView.setImageDrawable(placeHolder);
                    imageView.setTag(null);
                }
            });
            return;
        } else {
            imageView.setImageDrawable(placeHolder);
            imageView.setTag(null);
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly, not copied. Any other drawable is
     * rendered into a new ARGB bitmap at its intrinsic size, or into 1x1 when that size is not
     * positive (for example -1 for a drawable without one).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Never returns null: a missing resource yields a transparent 1x1 bitmap. Math.max(1, …)
     * guards against a non-positive intrinsic size, which Bitmap.createBitmap rejects.
     */
    @NonNull
    public static BitmapDrawable getBitmapDrawable(Context context, int drawableId) {
        Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);

        if (drawable == null) {
            return new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

        if (drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        }

        Bitmap bitmap;

        bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Reads the EXIF tag from a fresh stream on the URI. Only orientations 6, 3 and 8 rotate the
     * image; every other value, including mirrored ones, returns it unchanged. Any failure to open
     * or parse is swallowed, and the image passed in is returned.
     */
    public static Bitmap fixOrientation(Context context, @NonNull Bitmap image, Uri imgUri) {
        InputStream inputStream = null;
        try {
            if (imgUri != null) {
                inputStream = context.getContentResolver().openInputStream(imgUri);
                if (inputStream != null) {
                    androidx.exifinterface.media.ExifInterface ei = new androidx.exifinterface.media.ExifInterface(inputStream);
                    int orientation = ei.getAttributeInt("Orientation", 1);

                    // EXIF orientation values: 6 = 90, 3 = 180, 8 = 270 degrees
                    switch (orientation) {
                        case 6:
                            image = rotateBitmap(image, 90);
                            break;
                        case 3:
                            image = rotateBitmap(image, 180);
                            break;
                        case 8:
                            image = rotateBitmap(image, 270);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable ex) {
        } finally {
            closeQuietly(inputStream);
        }
        return image;
    }

    /**
     * Only a null URL short-circuits to the default drawable synchronously. Otherwise the image is
     * loaded to fit the given size with CROP scaling and handed to the consumer later, or the
     * default is handed over on failure.
     */
    public static void loadCroppedDrawable(final Resources res, final String url,
                                    Point size, final Drawable defaultDrawable, final CollectionUtils.ItemConsumer<Drawable> consumer) {
        if (url == null) {
            consumer.accept(defaultDrawable);
        } else {
            NonViewAware target = new NonViewAware(new ImageSize(size.x, size.y), ViewScaleType.CROP);
            ImageLoader.getInstance().displayImage(url, target,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String value, View view, Bitmap bitmap) {
                            consumer.accept(new BitmapDrawable(res, bitmap));
                        }

                        @Override
                        public void onLoadingFailed(String value, View view, FailReason reason) {
                            consumer.accept(defaultDrawable);
                        }
                    }
            );
        }
    }

    /**
     * A null or blank URL gives the default drawable synchronously. Otherwise the consumer is
     * called once, from the loader callback, with the loaded bitmap or the default.
     */
    public static void loadDrawable(final Resources res, final String url, final Drawable defaultDrawable, final CollectionUtils.ItemConsumer<Drawable> consumer) {
        if (url != null && !url.trim().isEmpty()) {
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String value, View view, Bitmap bitmap) {
                    consumer.accept(new BitmapDrawable(res, bitmap));
                }

                @Override
                public void onLoadingFailed(String value, View view, FailReason reason) {
                    consumer.accept(defaultDrawable);
                }
            });
        } else {
            consumer.accept(defaultDrawable);
        }

    }

    /**
     * Ignores a null stream and any IOException from close, so callers can call it
     * unconditionally.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Passes the rotation matrix to createBitmap with filtering on. For 90 and 270 degrees the
     * result's width and height are swapped.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
               matrix, true);
    }

    /**
     * The sport is stored in the view tag first. A callback from an earlier bind whose sport no
     * longer matches, because the view was rebound, leaves the background alone.
     */
    public static void bindTextViewImage(final TextView textView, String uri, SportType sport) {
        textView.setTag(IdRes.sport_tag, sport);

        // With no image URI, the sport label is shown as text and the background is cleared.
        if (StringUtils.isEmpty(uri)) {
            textView.setBackground(null);
            textView.setText(VelderioTextResolver.getLabel(sport, textView.getContext()));
            return;
        }

        Resources res = textView.getResources();
        final int imageSize = res.getDimensionPixelSize(DimenRes.sport_icon_size);

        NonViewAware target = new NonViewAware(new ImageSize(imageSize, imageSize), ViewScaleType.CROP);

        ImageLoader.getInstance().displayImage(uri, target, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String value, View view, Bitmap bitmap) {
                if (sport.equals(textView.getTag(IdRes.sport_tag))) {
                    Drawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
                    androidx.core.view.ViewCompat.setBackground(textView, drawable);
                }
            }

            @Override
            public void onLoadingFailed(String value, View view, FailReason reason) {
                if (sport.equals(textView.getTag(IdRes.sport_tag))) {
                    Context context = textView.getContext();

                    TextDrawable drawable = new TextDrawable(context);
                    // On load failure, the sport's enum text is drawn as the background in place
                    // of the icon.
                    drawable.setText(VelderioClient.getInstance().getTextProvider().getEnumText(sport));
                    drawable.setTextSize(context.getResources().getDimensionPixelSize(DimenRes.sport_icon_text_size));
                    drawable.setTextColor(androidx.core.content.ContextCompat.getColor(context, ColorRes.sport_icon_text_color));

                    androidx.core.view.ViewCompat.setBackground(textView, drawable);
                }
            }
        });
        // The text is cleared right away because the icon or fallback text arrives as the
        // background asynchronously.
        textView.setText("");
    }
}
