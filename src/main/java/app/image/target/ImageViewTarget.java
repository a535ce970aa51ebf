/*
 * Adapts an ImageView to the image loader's ViewAware base. Scale type comes from the view itself,
 * and bitmaps and drawables are set straight into it, with animated drawables started. When the
 * base reports no positive width or height, the ImageView's private max width or max height is
 * read by reflection instead. The view sits behind the base class's reference and can be gone, so
 * each method fetches it again and falls back when it is null.
 */
package app.image.target;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class ImageViewTarget extends ViewAware {
  
  public ImageViewTarget(ImageView imageView) {
    super(imageView);
  }
  
  @Override
  public ViewScaleType getScaleType() {
    // The reference may no longer hold the view, and then the base class decides the scale type.
    ImageView imageView = (ImageView) viewRef.get();
    if (imageView != null) {
      return ViewScaleType.fromImageView(imageView);
    } else {
      return super.getScaleType();
    }
  }
  
  @Override
  public void setImageBitmapInto(Bitmap bitmap, View pViewAware) {
    ((ImageView) pViewAware).setImageBitmap(bitmap);
  }
  
  @Override
  public void setImageDrawableInto(Drawable pDrawable, View pViewAware) {
    ((ImageView) pViewAware).setImageDrawable(pDrawable);
    // An AnimationDrawable shows only its first frame until started, so it is started right after
    // being set.
    if (pDrawable instanceof AnimationDrawable) {
      ((AnimationDrawable) pDrawable).start();
    }
  }
  
  // Reads a private int field of ImageView by reflection; 0 when unset, unbounded or unreadable.
  public static int getImageViewFieldValue(Object object, String fieldName) {
    int value = 0;
    try {
      Field field = ImageView.class.getDeclaredField(fieldName);
      field.setAccessible(true);
      // The unboxing cast throws if the field is not an Integer, and like a missing field that
      // lands in the catch and leaves 0.
      int fieldValue = (Integer) field.get(object);
      // A value of 0 or less, or Integer.MAX_VALUE (no limit set), is not a usable size and keeps
      // the result at 0.
      if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
        value = fieldValue;
      }
    } catch (Exception e) {
      L.e(e);
    }
    return value;
  }
  
  @Override
  public int getHeight() {
    int height = super.getHeight();
    // The max-size fallback is used only when the base gives 0 or less. For example, base 0 with
    // maxHeight 200 gives 200, and base 0 with no max set stays 0.
    if (height <= 0) {
      ImageView imageView = (ImageView) viewRef.get();
      if (imageView != null) {
        height = getImageViewFieldValue(imageView, "mMaxHeight");
      }
    }
    return height;
  }
  
  @Override
  public int getWidth() {
    int width = super.getWidth();
    if (width <= 0) {
      ImageView imageView = (ImageView) viewRef.get();
      if (imageView != null) {
        width = getImageViewFieldValue(imageView, "mMaxWidth");
      }
    }
    return width;
  }
  
  @Override
  public ImageView getWrappedView() {
    // The constructor only takes an ImageView, so the wrapped view can be narrowed to one.
    return (ImageView) super.getWrappedView();
  }
  
}
