package app.image.target;

import app.image.common.ScaleType;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A destination for loaded images; getView returns null for targets with no view, such as
 * KeyedImageTarget.
 */
public interface ImageTarget {
  
  View getView();
  
  boolean acceptsBitmap(Bitmap bitmap);
  
  boolean acceptsDrawable(Drawable drawable);
  
  boolean isCancelled();
  
  ScaleType getScaleType();
  
  int getHeight();
  
  int getId();
  
  int getWidth();
  
}
