/*
 * Draws a badge from two child drawables: a Material shape with both top corners rounded by the
 * given radius and filled with the highlight color, and an icon centered on it. onBoundsChange
 * lays them out, with the shape filling the bounds and the icon a 16 dp square in the middle. draw
 * paints the shape and then the icon. Alpha and color filter go to both children, and then the
 * badge invalidates itself.
 */
package app.drawables;

import app.lobby.DensityUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsSecondary;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import resources.ResourceUtils;

public class CheckBadgeDrawable extends Drawable {

	public final Drawable shapeDrawable;
	public final Drawable icon;
	public final Context context;
	public final int badgeSize;

	public CheckBadgeDrawable(Context context, int topLeftRadius) {
		this.context = context;

		MaterialShapeDrawable materialBackgroundDrawable = new MaterialShapeDrawable(ShapeAppearanceModel.builder()
				.setTopLeftCorner(0, bounds -> topLeftRadius)
				.setTopRightCorner(0, bounds -> topLeftRadius)
				.build());
		// A single empty state set matches every state, so the fill stays the highlight color
		// whatever the view state.
		int[][] stateSet = new int[][]{new int[0]};
		int[] colors = new int[]{ResourceUtils.getColor(context,
				ResourceIds2.highlight)};
		materialBackgroundDrawable.setFillColor(new ColorStateList(stateSet, colors));
		shapeDrawable = materialBackgroundDrawable;

		// mutate gives this icon its own state, so alpha and filter changes here do not reach
		// other drawables loaded from the same resource.
		icon = ResourceUtils.getDrawable(context, ResourceIdsSecondary.badgeIcon).mutate();
		badgeSize = DensityUtils.dpToPx(context, 16.f);
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		shapeDrawable.draw(canvas);
		icon.draw(canvas);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void onBoundsChange(@NonNull Rect bounds) {
		super.onBoundsChange(bounds);
		shapeDrawable.setBounds(bounds);

		int centerX = bounds.centerX();
		int centerY = bounds.centerY();

		// This centers the square: bounds 0 to 40 with a 16-pixel badge give 12 to 28. With an odd
		// size, the extra pixel falls on the right and bottom.
		int left = centerX - badgeSize / 2;
		int top = centerY - badgeSize / 2;
		int right = left + badgeSize;
		int bottom = top + badgeSize;
		icon.setBounds(left, top, right, bottom);
	}

	@Override
	public void setAlpha(int alpha) {
		shapeDrawable.setAlpha(alpha);
		icon.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		shapeDrawable.setColorFilter(colorFilter);
		icon.setColorFilter(colorFilter);
		invalidateSelf();
	}
}
