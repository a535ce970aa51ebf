/*
 * Declares what an image load target exposes to the loader: an optional view, whether it takes a
 * given bitmap or drawable, cancellation, scale type, size and an id.
 */
package app.image.target;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ImageTarget {
  
  View getView();
  
  boolean acceptsBitmap(Bitmap bitmap);
  
  boolean acceptsDrawable(Drawable drawable);
  
  boolean isCancelled();
  
  ViewScaleType getScaleType();
  
  int getHeight();
  
  int getId();
  
  int getWidth();
  
}
