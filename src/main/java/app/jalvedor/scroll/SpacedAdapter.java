package app.jalvedor.scroll;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIdsPrimary;

/**
 * Adapter for {@link RecyclerView} used in  the  header scroll view for displaying a custom margins for left, center
 * and right elements
 *
 */
public class SpacedAdapter extends MultiItemAdapter {
    /**
     * Stable ids are always on here, and each new adapter adds its own spacing decoration to the
     * given view.
     */
    public SpacedAdapter(RecyclerView view) {
        super(view, true);
        view.addItemDecoration(createSpacingDecoration(view.getContext()));
    }

    /**
     * determine center offset for centering the first and last items
     *
     * @return the offset value between the edge and the  first/last item
     */
    public static int getCenteredOffset(@NonNull Context context) {
        // Example: a 1080 px screen, a 900 px item and 20 px spacing give (1080 - 900) / 2 - 10 =
        // 80 px. Integer division drops any odd pixel.
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        final int itemWidth = getDefaultItemWidth(context);
        final int space = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.carousel_item_spacing);
        return (width - itemWidth) / 2 - space / 2;
    }

    /**
     * Calculates the number of columns that should be displayed based on the given width.
     *
     * @param width The available width.
     *
     * @return The number of columns to display.
     */
    public static int getSpanCount(long width) {
        // Thresholds are in dp because calculateItemWidth converts pixels before calling. 840 dp
        // or more gives 3 columns, 600 to 839 gives 2, and anything narrower gives 1.
        if (width >= 840L) return 3;
        if (width >= 600L) return 2;
        return 1;
    }


    /**
     * determine the width for a scrollable item as 90%
     */
    public static int getDefaultItemWidth(@NonNull Context context) {
        return getItemWidth(context, 0.9f);
    }

    /**
     * determine the width for a scrollable item
     *
     * @param context    the context to be used
     * @param visibleRow for how much part of item should be visible from the following item
     *
     * @return the width to be used for a single item
     */
    public static int getItemWidth(@NonNull Context context, float visibleRow) {
        return calculateItemWidth(context, visibleRow, null);
    }

    /**
     * determine the width for a scrollable item within the given width, or the screen width when it is null
     */
    public static int calculateItemWidth(@NonNull Context context, float visibleRow, Integer width) {
        // A null width means the full display width in pixels. A given width is taken as pixels
        // too.
        final int screenWidth = width == null ? context.getResources().getDisplayMetrics().widthPixels : width;
        final int spanCount = getSpanCount((long) DensityUtils.pxToDp(context, screenWidth));
        final int space = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.carousel_item_spacing);
        // The spanCount items have one gap before, between and after them, so there are spanCount
        // + 1 gaps.
        final int spaceCount = spanCount + 1;
        // A visibleRow of 0.9 leaves 0.1 of an extra item in the page count. A value of 1 fits
        // spanCount items exactly.
        final float pageCount = spanCount + (1 - visibleRow);
        // Example: 1080 px at 392 dp gives 1 column. With 20 px spacing that is (1080 - 40) / 1.1
        // = 945.45, truncated to 945 px.
        return (int) ((screenWidth - (spaceCount * space)) / pageCount);
    }

    /**
     * determine 90% of the screen width
     */
    public static int getPeekWidth(@NonNull Context context) {
        // Unlike getDefaultItemWidth, this ignores spacing and column count.
        return (int) (0.9f * context.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * create a divider spacing between items with custom start and end margins
     *
     * @param context that configures margins
     *
     * @return a new spacing decoration
     */
    public DividerItemDecoration createSpacingDecoration(Context context) {
        final int edgePadding = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.carousel_edge_padding);
        final int innerPadding = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.carousel_item_spacing);

        // 0 is the horizontal orientation
        DividerItemDecoration decoration = new DividerItemDecoration(context, 0) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Left and right are overwritten after this call, so only the top and bottom from
                // the superclass remain.
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Apply left padding for the first item
                if (position == 0) {
                    outRect.left = edgePadding; // start padding for the first item
                    // Two neighbouring halves add up to one full spacing. With 20 px spacing, each
                    // side gets 10 px.
                    outRect.right = innerPadding / 2; // inner spacing on one side for the first item
                }
                // Apply right padding for the last item
                else if (position == state.getItemCount() - 1) {
                    outRect.left = innerPadding / 2; // inner spacing on the other side for the last item
                    outRect.right = edgePadding; // end padding for the last item
                }
                // Apply inner spacing for middle items
                else {
                    outRect.left = innerPadding / 2; // inner spacing for middle items on one side
                    outRect.right = innerPadding / 2; // inner spacing for middle items on the other side
                }
            }
        };

        // The transparent drawable only reserves the offsets and draws nothing visible.
        decoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));
        return decoration;
    }
}
