/*
 * Drawable that paints a bordered rounded rectangle, with an optional horizontal gradient, and,
 * when a positive tip offset is configured, a filled tab on the left whose right edge slants as it
 * goes down. Colours, corner radius, stroke width and tip offset are all read from resources once,
 * in the constructor. Each draw call layers the outer fill, then an inset inner fill, then the
 * tab, all through the one shared fillPaint, so each layer must reset the shader or colour the
 * previous one left on it.
 */
package app.ui;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.R;

import resources.ResourceUtils;

import androidx.core.graphics.ColorUtils;

public class RoundedGradientDrawable2 extends Drawable {
	/**
	 * Horizontal shift of the slanted edge per unit of height.
	 */
	public static final double CORNER_RATIO = Math.sqrt(0.019323339202559908) * 0.9902912;
	public final int cornerRadius;
	public final int strokeWidth;
	public final int baseColor;
	public final int innerColor;
	public final int gradientStartColor;
	public final int gradientEndColor;
	public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Path shapePath;
	public float tipOffset = 0;
	public boolean gradientEnabled;

	public RoundedGradientDrawable2(Context context) {
		this(context, true);
	}

	/**
	 * With gradientEnabled false both gradient stops become baseColor, so the outer layer is a
	 * flat fill drawn through the same shader code.
	 */
	public RoundedGradientDrawable2(Context context, boolean gradientEnabled) {
		cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.lobby_event_corner_radius);
		strokeWidth = DensityUtils.dpToPx(context, 1);
		baseColor = ResourceUtils.getColor(context, R.color.odds_light_blue);
		innerColor = ResourceUtils.getColor(context, R.color.odds_lst_bg);
		gradientStartColor = ResourceUtils.getColor(context, R.color.odds_base);
		gradientEndColor = ResourceUtils.getColor(context, R.color.odds_dark_blue);
		tipOffset = context.getResources().getDimensionPixelSize(R.dimen.lobby_odds_banner_arrow_offset);
		shapePath = new Path();
		// Even-odd filling treats any overlapping sub-path as a hole instead of filling it twice.
		shapePath.setFillType(Path.FillType.EVEN_ODD);
		this.gradientEnabled = gradientEnabled;
	}

	public void drawArrowShape(@NonNull Canvas canvas, Path path, Paint paint) {
		// A zero or negative offset skips the tab entirely; only the two rounded layers are drawn.
		if (tipOffset > 0) {
			// The slanted edge starts at tipOffset on the top and moves left by CORNER_RATIO for
			// each pixel of height. With bottom 0 the edge is vertical; a taller bounds puts the
			// bottom end further left.
			float shapeTipPosition = tipOffset - (float) (CORNER_RATIO * getBounds().bottom);
			float doubleRadius = cornerRadius * 2;
			// The outline starts where the top-left arc ends, runs along the top to the tip, down
			// the slant, back along the bottom, then closes through the bottom-left and top-left
			// quarter arcs. Each arc sits in a square twice the corner radius wide.
			path.moveTo(cornerRadius, 0);
			path.lineTo(tipOffset, 0);
			path.lineTo(shapeTipPosition, getBounds().bottom);
			path.lineTo(doubleRadius, getBounds().bottom);
			path.arcTo(0, getBounds().bottom - doubleRadius, doubleRadius, getBounds().bottom, 90, 90, false);
			path.lineTo(0f, doubleRadius);
			path.arcTo(0, 0, doubleRadius, doubleRadius, 180, 90, false);
			// Style and colour are set here because the shared paint still carries the inner
			// colour from draw().
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(gradientStartColor);
			canvas.drawPath(path, paint);
			// The path is reused on every draw; without the reset, each frame's segments would
			// pile onto the previous ones.
			path.reset();
		}
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect bounds = getBounds();
		RectF frame = new RectF(bounds.left,
				bounds.top,
				bounds.right,
				bounds.bottom
		);
		// The gradient runs from the left edge to the right edge along the vertical centre; CLAMP
		// holds the end colours outside that span.
		fillPaint.setShader(new LinearGradient(frame.left, frame.centerY(), frame.right, frame.centerY(),
				gradientEnabled ? gradientStartColor : baseColor,
				gradientEnabled ? gradientEndColor : baseColor,
				Shader.TileMode.CLAMP));
		canvas.drawRoundRect(frame, cornerRadius, cornerRadius, fillPaint);
		// The shader has to be cleared, or it would override the solid colour set for the inner
		// layer and the tab.
		fillPaint.setShader(null);
		// If stroke used, move size
		{
			// The inset on every side leaves a ring of strokeWidth pixels of the outer fill, which
			// acts as the border. The corner radius is reused unchanged for the inner shape.
			frame.set(frame.left + strokeWidth,
					frame.top + strokeWidth,
					frame.right - strokeWidth,
					frame.bottom - strokeWidth
			);
			// Keeps innerColor's RGB but takes the paint's current alpha.
			fillPaint.setColor(ColorUtils.setAlphaComponent(innerColor, fillPaint.getAlpha()));
			canvas.drawRoundRect(frame, cornerRadius, cornerRadius, fillPaint);
		}
		drawArrowShape(canvas, shapePath, fillPaint);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
}
