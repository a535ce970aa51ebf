/*
 * Read-only view of a rendered element's bounds, index, title, points and format.
 */
package app.display.model;

import android.graphics.Point;
import android.graphics.Rect;

public interface RenderInfo {
	Rect getBounds();

	int getIndex();

	String getTitle();

	Point[] getPoints();

	int getFormat();
}
