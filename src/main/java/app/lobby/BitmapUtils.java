package app.lobby;

import Kc.b_2;
import Kc.e_2;
import Kc.h_2;
import Qc.c_2;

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
import java.io.InputStream;

/**
 * Helpers for decoding downsampled bitmaps and for loading remote images into views with
 * placeholder or fallback drawables.
 */
public class BitmapUtils {

    /**
     * Returns the largest power of two that still leaves both halved dimensions above the request.
     * For 4000x3000 and a request of 500x500 it tries 2000x1500, then 1000x750, then 500x375 and
     * stops, so the result is 4. An image that already fits gets 1.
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

    public static Bitmap decodeSampledResource(Context context, int id, int reqWidth, int reqHeight){
        final Resources res = context.getResources();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Turning off density scaling makes the result size depend only on inSampleSize.
        options.inScaled = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    public static Bitmap decodeSampledUri(Context context, Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException {
        InputStream io = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        io = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(io, null, options);
        final int inputWidth = options.outWidth;
        final int inputHeight = options.outHeight;
        final boolean isPortraitOrientation = inputHeight > inputWidth;
        final float imageAspect = inputHeight / (float) inputWidth;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The stream is opened again because the bounds pass has already consumed the first one.
        io = context.getContentResolver().openInputStream(uri);
        Bitmap downscaledBitmap = BitmapFactory.decodeStream(io, null, options);

        // Resize the image to the desired dimensions and maintain the aspect ratio
        if (downscaledBitmap != null) {
            // The longer side is capped at the larger requested dimension. For example, a sampled
            // 1000x750 image with a size of 500 becomes 500x375, and a sampled 750x1000 image
            // becomes 375x500.
            final int size = Math.max(reqWidth, reqHeight);
            // After the full decode, outWidth and outHeight hold the sampled size, not the source
            // size.
            if (isPortraitOrientation && options.outHeight > size) {
                downscaledBitmap = Bitmap.createScaledBitmap(downscaledBitmap, (int)(size / imageAspect), size, false);
            } else if(options.outWidth > size) {
                downscaledBitmap = Bitmap.createScaledBitmap(downscaledBitmap, size, (int)(size * imageAspect), false);
            }
            // Rotation runs after the cap, so for a 90 or 270 degree value the width and height
            // swap.
            downscaledBitmap = fixOrientation(context, downscaledBitmap, uri);
            return downscaledBitmap;
        }

        return null;
    }

    public static void loadImage(final ImageView imageView, final String url, final int placeholder) {
        if (url != null && !url.trim().isEmpty()) {
            // Skipping the placeholder when the tag already matches avoids flicker on rebind. The
            // tag holds the URL only after a successful load.
            if (! url.equals(imageView.getTag())) {
                imageView.setImageResource(placeholder);
            }
            Jc.d_2.g().j(url, new c_2() {
                @Override
                public void c(String value, View view, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setTag(url);
                }
                @Override
                public void a(String value, View view, b_2 reason) {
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

    public static void loadImageWithDrawable(final ImageView imageView, final String url, final Drawable placeHolder) {
        if (url != null && !url.trim().isEmpty()) {
            if (!url.equals(imageView.getTag())) {
                imageView.setImageDrawable(placeHolder);
            }
            Jc.d_2.g().j(url, new c_2() {
                @Override
                public void c(String value, View view, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setTag(url);
                }
                @Override
                public void a(String value, View view, b_2 reason) {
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

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned as is, so the caller shares it.
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // Drawables with no intrinsic size, such as plain colors, are drawn into a 1x1 bitmap.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @NonNull
    public static BitmapDrawable getBitmapDrawable(Context context, int drawableId) {
        Drawable drawable = K.a_2.b(context, drawableId);

        if (drawable == null) {
            // A missing resource yields an empty 1x1 bitmap, which keeps the NonNull contract.
            return new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

        if (drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        }

        Bitmap bitmap;

        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Any failure to open or read the uri leaves the image unchanged. The default of 1 and any
     * values not listed below cause no rotation.
     */
    public static Bitmap fixOrientation(Context context, @NonNull Bitmap image, Uri imgUri) {
        try {
            if (imgUri != null) {
                InputStream inputStream = context.getContentResolver().openInputStream(imgUri);
                if (inputStream != null) {
                    S3.a_2 ei = new S3.a_2(inputStream);
                    int orientation = ei.m("Orientation", 1);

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
        }
        return image;
    }

    public static void loadCroppedDrawable(final Resources res, final String url,
                                    Point size, final Drawable defaultDrawable, final CollectionUtils.ItemConsumer<Drawable> consumer) {
        // Only null falls back at once and synchronously. Any other string goes to the loader.
        if (url == null) {
            consumer.accept(defaultDrawable);
        } else {
            Pc.c_2 target = new Pc.c_2(new e_2(size.x, size.y), h_2.CROP);
            Jc.d_2.g().e(url, target,
                    new c_2() {
                        @Override
                        public void c(String value, View view, Bitmap bitmap) {
                            consumer.accept(new BitmapDrawable(res, bitmap));
                        }

                        @Override
                        public void a(String value, View view, b_2 reason) {
                            consumer.accept(defaultDrawable);
                        }
                    }
            );
        }
    }

    public static void loadDrawable(final Resources res, final String url, final Drawable defaultDrawable, final CollectionUtils.ItemConsumer<Drawable> consumer) {
        if (url != null && !url.trim().isEmpty()) {
            Jc.d_2.g().j(url, new c_2() {
                @Override
                public void c(String value, View view, Bitmap bitmap) {
                    consumer.accept(new BitmapDrawable(res, bitmap));
                }

                @Override
                public void a(String value, View view, b_2 reason) {
                    consumer.accept(defaultDrawable);
                }
            });
        } else {
            consumer.accept(defaultDrawable);
        }

    }

    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
               matrix, true);
    }

    public static void bindTextViewImage(final TextView textView, String uri, SportType sport) {
        // The sport is tagged first so that callbacks from an earlier bind of a recycled view can
        // see the mismatch and do nothing.
        textView.setTag(IdRes.sport_tag, sport);

        if (StringUtils.isEmpty(uri)) {
            // Without an image, the view shows only the sport's text label.
            textView.setBackground(null);
            textView.setText(VelderioTextResolver.getLabel(sport, textView.getContext()));
            return;
        }

        Resources res = textView.getResources();
        final int imageSize = res.getDimensionPixelSize(DimenRes.sport_icon_size);

        Pc.c_2 target = new Pc.c_2(new e_2(imageSize, imageSize), h_2.CROP);

        Jc.d_2.g().e(uri, target, new c_2() {
            @Override
            public void c(String value, View view, Bitmap bitmap) {
                if (sport.equals(textView.getTag(IdRes.sport_tag))) {
                    Drawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
                    A3.O_2.n0(textView, drawable);
                }
            }

            @Override
            public void a(String value, View view, b_2 reason) {
                // On failure, the sport's text is drawn as a drawable in place of the icon.
                if (sport.equals(textView.getTag(IdRes.sport_tag))) {
                    Context context = textView.getContext();

                    TextDrawable drawable = new TextDrawable(context);
                    drawable.setText(VelderioClient.getInstance().getTextProvider().getEnumText(sport));
                    drawable.setTextSize(context.getResources().getDimensionPixelSize(DimenRes.sport_icon_text_size));
                    drawable.setTextColor(m3.a_2.c(context, ColorRes.sport_icon_text_color));

                    A3.O_2.n0(textView, drawable);
                }
            }
        });
        // The text is cleared because the loaded image, or the text drawable on failure, stands in
        // for the label.
        textView.setText("");
    }
}
