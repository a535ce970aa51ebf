/*
 * Describes an image load that has no view, only a requested size, a scale type and an optional
 * string key. It accepts every bitmap and drawable and never reports itself cancelled, so nothing
 * about it stops a load. Its id is the key's hash, which lets targets with the same key share one
 * id, or the object's identity hash when there is no key.
 */
package app.image.target;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

public class KeyedImageTarget implements ImageTarget {
  
  public final ViewScaleType scaleType;
  public final ImageSize size;
  public final String key;
  
  public KeyedImageTarget(ImageSize imageSize, ViewScaleType scaleType) {
    this(null, imageSize, scaleType);
  }
  
  public KeyedImageTarget(String key, ImageSize imageSize, ViewScaleType scaleType) {
    // Size and scale type are checked once here, so the getters below can use them without null
    // checks. The key alone may be null.
    if (imageSize == null) {
      throw new IllegalArgumentException("imageSize must not be null");
    }
    
    if (scaleType == null) {
      throw new IllegalArgumentException("scaleType must not be null");
    }
    
    this.key = key;
    size = imageSize;
    this.scaleType = scaleType;
  }
  
  @Override
  public View getView() {
    // There is no view to bind to.
    return null;
  }
  
  @Override
  public boolean acceptsBitmap(Bitmap bitmap) {
    return true;
  }
  
  @Override
  public boolean acceptsDrawable(Drawable drawable) {
    return true;
  }
  
  @Override
  public boolean isCancelled() {
    return false;
  }
  
  @Override
  public ViewScaleType getScaleType() {
    return scaleType;
  }
  
  @Override
  public int getHeight() {
    return size.getHeight();
  }
  
  @Override
  public int getId() {
    // A null or empty key falls back to Object.hashCode, so keyless targets get per-object ids.
    // Two targets keyed "x" both return "x".hashCode().
    if (TextUtils.isEmpty(key)) {
      return super.hashCode();
    } else {
      return key.hashCode();
    }
  }
  
  @Override
  public int getWidth() {
    return size.getWidth();
  }
  
}
