package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import java.util.Arrays;

import app.lobby.DensityUtils;
import resources.ResourceUtils;

/**
 * Background of one row in a chain of rows. The row's place in the chain decides which corners
 * are rounded: 0 is the first row (top corners), 3 the last (bottom corners), 2 a row standing
 * alone (all corners) and any other value a row in between (no corners).
 */
public class ChainDrawable extends GradientDrawable {
    public static final int FIRST = 0;
    public static final int SINGLE = 2;
    public static final int LAST = 3;

    /**
     * @param colorRes     colour resource of the fill and of the outline
     * @param cornerRadius radius of the rounded corners in pixels
     * @param filled       whether the row is filled with the colour
     * @param outlined     whether the row also gets a 1dp outline in the colour
     */
    public ChainDrawable(Context context, int position, int colorRes, int cornerRadius, boolean filled, boolean outlined) {
        super();
        final int color = ResourceUtils.getColor(context, colorRes);
        setColor(filled ? color : android.graphics.Color.TRANSPARENT);
        if (outlined) {
            setStroke(DensityUtils.dpToPx(context, 1), color);
        }
        // GradientDrawable reads the radii as x/y pairs: top-left, top-right, bottom-right,
        // bottom-left. Indices 0..4 are the top corners and 4..8 the bottom ones.
        float[] radii = new float[8];
        switch (position) {
            case FIRST:
                Arrays.fill(radii, 0, 4, cornerRadius);
                break;
            case LAST:
                Arrays.fill(radii, 4, 8, cornerRadius);
                break;
            case SINGLE:
                Arrays.fill(radii, cornerRadius);
                break;
            default:
                break;
        }
        setCornerRadii(radii);
    }
}
