/*
 * A rounded, stroked row background for grid rows, with corner rounding chosen by the row's
 * position in its group. The stroke is 1dp and the corner radius is 6dp, both built once in the
 * constructor. setBounds widens the drawn area depending on the same position, so neighbouring
 * rows share edges.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import app.lobby.DensityUtils;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData;

import java.util.Arrays;

import resources.ResourceUtils;

public class RowSelectionDrawable extends GradientDrawable {

    public final Context context;
    public final Paint strokePaint;
    public final float cornerRadius;
    public final SevGridRowSelectionsData.RowPosition position;
    public final int strokeWidth;

    public RowSelectionDrawable(Context context, SevGridRowSelectionsData.RowPosition position) {
        super();
        this.context = context;
        this.position = position;
        strokeWidth = DensityUtils.dpToPx(context, 1);
        strokePaint = new Paint();
        strokePaint.setColor(ResourceUtils.getColor(context, ResourceIds2.gridRowDivider));
        strokePaint.setStrokeWidth(strokeWidth);

        setStroke(strokeWidth, ResourceUtils.getColor(context, ResourceIds2.gridRowStroke));
        setColor(ResourceUtils.getColor(context, ResourceIds2.gridRowBackground));

        // The radii array holds x/y pairs in GradientDrawable's order: top-left, top-right,
        // bottom-right, bottom-left. Slots 0–3 round the top corners, slots 4–7 round the bottom
        // corners, and OTHER keeps every corner square.
        cornerRadius = DensityUtils.dpToPx(context, 6);
        float[] corners = new float[8];
        Arrays.fill(corners, 0);
        switch (position) {
            case FIRST:
                Arrays.fill(corners, 0, 4, cornerRadius);
                break;
            case LAST:
                Arrays.fill(corners, 4, 8, cornerRadius);
                break;
            case FIRST_AND_LAST:
                Arrays.fill(corners, cornerRadius);
                break;
        }
        setCornerRadii(corners);
    }

    /**
     * The argument is passed through ResourceUtils.getColor, so it is a colour resource id and not
     * a colour value.
     */
    public void setFillColor(int color) {
        setColor(ResourceUtils.getColor(context, color));
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // OTHER and LAST rows move their top edge up by one stroke width. OTHER and FIRST rows
        // extend 20px past the given bottom, so their bottom stroke falls beyond the given area.
        int sidePadding = position == SevGridRowSelectionsData.RowPosition.OTHER || position == SevGridRowSelectionsData.RowPosition.LAST ? strokeWidth : 0;
        int bottomPadding = position == SevGridRowSelectionsData.RowPosition.OTHER || position == SevGridRowSelectionsData.RowPosition.FIRST
                ? 20
                : 0;
        super.setBounds(left, top - sidePadding, right, bottom + bottomPadding);
    }
}
