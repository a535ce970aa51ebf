/*
 * A list row that shows a progress indicator with optional initial text. Settings held on the
 * item, the indeterminate flag and the top and bottom margins, are applied to the holder's
 * ProgressView on every bind.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ui.view.ProgressView;
import velnedex.corp.velderio.core.data.ProgressItemData;

public class ProgressItem extends VelderioListItem<ProgressItemData, ProgressItem.ProgressHolder> {

    /**
     * True by default, and the two-argument constructor lets callers pass false. The margins are
     * pixel values that stay 0 until set.
     */
    public boolean indeterminate;
    public int bottomMargin;
    public int topMargin;

    public ProgressItem() {
        super(new ProgressItemData());
        indeterminate = true;
    }

    public ProgressItem(String initialText) {
        this(initialText, true);
    }

    public ProgressItem(String initialText, boolean indeterminate) {
        super(new ProgressItemData(initialText));
        this.indeterminate = indeterminate;
    }

    @Override
    public ItemType getType() {
        return ItemType.PROGRESS_VIEW;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public void bindViewHolder(ProgressItem.ProgressHolder holder, int position, RecyclerView parent) {
        // Visibility, height and margins are set on every bind, so a reused holder does not keep
        // values from another item.
        holder.itemView.setVisibility(View.VISIBLE);

        // setShown receives the indeterminate flag, while the animation is started regardless of
        // it.
        holder.progressView.setShown(indeterminate);
        holder.progressView.startAnimation();
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.progressView.getLayoutParams();
        // The progress view is centred horizontally and given the item's margins by editing its
        // existing FrameLayout params in place.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
    }

    public static class ProgressHolder extends BaseViewHolder {

        public final ProgressView progressView;

        public ProgressHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);
            progressView = itemView.findViewById(ViewIds.progressViewId);
        }
    }

}
