package app.jalvedor.scroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link SpacedAdapter} used by a horizontally scrolling RecyclerView.
 */
public class CarouselAdapter extends SpacedAdapter {

    /**
     * @param recyclerView To assign for use in other methods or contexts
     */
    public CarouselAdapter(RecyclerView recyclerView) {
        // Stable ids and the edge and inner spacing all come from the SpacedAdapter constructor.
        super(recyclerView);
    }
}
