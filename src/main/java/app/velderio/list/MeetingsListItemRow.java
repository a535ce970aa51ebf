/*
 * Builds a sticky row with an optional description line over a horizontal nested list of time
 * items made from the MeetingsListItem's items. bindViewHolder hands off to bindPayload with a
 * null payload. A ScrollState payload adds scroll tracking: an onScroll listener records the
 * nested list's first fully visible position and offset into the state, and later payload binds
 * scroll back to it. The first payload bind with items instead jumps to the last finished item. A
 * touch listener from outside is held weakly and re-registered on each bind.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.lobby.DensityUtils;

import resources.ResourceUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvedor.scroll.MeetingsTimeItem;
import app.jalvedor.scroll.MultiItemAdapter;
import app.jalvedor.scroll.RecyclerController;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.recycler.CustomHorizontalLinearLayoutManager;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.MeetingsListItem;
import velnedex.corp.velderio.core.data.MeetingsTimeListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MeetingsListItemRow extends VelderioListItem<MeetingsListItem, MeetingsListItemRow.MeetingsViewHolder> {

    /**
     * Held weakly so the row does not keep the listener alive. If it has been collected, binding
     * skips touch-listener registration.
     */
    public final WeakReference<RecyclerView.OnItemTouchListener> scrollListener;

    public MeetingsListItemRow(MeetingsListItem item, RecyclerView.OnItemTouchListener scrollListener) {
        super(item);
        this.scrollListener = new WeakReference<>(scrollListener);
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_MEETINGS_RECYCLER_ITEM;
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    /**
     * Each call returns a new state with restoreScroll set, at position 0 and offset 0.
     * bindPayload writes into whichever instance it receives, so remembered scroll survives only
     * while the same instance is passed back.
     */
    @Override
    public Object getPayload() {
        return new ScrollState(true, 0, 0);
    }

    @Override
    public void bindViewHolder(@NonNull MeetingsViewHolder holder, int position, RecyclerView parent) {
        // With a null payload the description and items are rebound, but the scroll listener and
        // scroll position are left as they were.
        this.bindPayload(holder, null, position, parent);
    }

    @Override
    public void bindPayload(@NonNull MeetingsViewHolder holder, Object payload, int position, RecyclerView parent) {
        CharSequence descriptionText = this.getItem().description.getName();
        if (!StringUtils.isEmpty(descriptionText)) {
            holder.description.setText(descriptionText);
            holder.description.setVisibility(View.VISIBLE);
            // The icon is appended only when the description is flagged and the user setting is
            // enabled; otherwise the plain text is set again below.
            if (this.getItem().description.isBog() && VelderioClient.getInstance().getUserDataManager().isDescriptionIconEnabled()) {
                SpannableStringBuilder builder = new SpannableStringBuilder(descriptionText);
                descriptionText = builder
                        .append(" ")
                        .append("*");
                // A space and one placeholder character are appended, and the ImageSpan covers
                // only that last character. For example, "Race" becomes "Race *", with the "*"
                // drawn as the icon aligned to the text bottom.
                builder.setSpan(
                        new ImageSpan(holder.iconDrawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                        builder.length() - 1, builder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            // Sets either the spanned text or the plain text, replacing the unadorned text set
            // above.
            holder.description.setText(descriptionText);
        } else {
            holder.description.setVisibility(View.GONE);
        }
        List<ClickableListItem> items = new ArrayList<>();
        // Each item is cast to MeetingsTimeListItem, so any other BaseListItem subtype in the list
        // throws ClassCastException.
        for (BaseListItem item : getItem().items) {
            items.add(new MeetingsTimeItem((MeetingsTimeListItem) item));
        }
        holder.meetingsList.setItems(items);
        // Posting defers the relayout until after this bind returns, once the new items are in the
        // nested adapter.
        holder.meetingsList.getRecyclerViewInstance().post(() -> holder.meetingsList.getRecyclerViewInstance().requestLayout());
        RecyclerView.OnItemTouchListener listener = this.scrollListener.get();
        if (listener != null) {
            // Removing before adding keeps exactly one registration of the listener, however many
            // times the holder is rebound.
            holder.meetingsList.getRecyclerViewInstance().removeOnItemTouchListener(listener);
            holder.meetingsList.getRecyclerViewInstance().addOnItemTouchListener(listener);
        }

        if (payload != null) {
            ScrollState state = (ScrollState) payload;
            // Drops the previous bind's listener. Otherwise that listener would keep writing into
            // an older ScrollState alongside the new one.
            if (holder.scrollStateListener != null) {
                holder.meetingsList.getRecyclerViewInstance().removeOnScrollListener(holder.scrollStateListener);
            }
            holder.scrollStateListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // When no item is fully visible, the position is RecyclerView.NO_POSITION
                    // (-1), findViewByPosition returns null, and the offset is recorded as 0.
                    state.scrollPosition = holder.meetingsList.getLayoutManager().findFirstCompletelyVisibleItemPosition();
                    View v = holder.meetingsList.getLayoutManager().findViewByPosition(state.scrollPosition);
                    if (v == null) {
                        state.scrollOffset = 0;
                    } else {
                        state.scrollOffset = v.getLeft();
                    }
                }
            };
            holder.meetingsList.getRecyclerViewInstance().addOnScrollListener(holder.scrollStateListener);
            LinearLayoutManager layoutManager = (LinearLayoutManager) holder.meetingsList.getRecyclerViewInstance().getLayoutManager();
            // The restore runs once per state because the flag is cleared first. If no item is
            // finished, no scroll call is made. If the items are empty, the else branch scrolls to
            // the stored position instead, which starts at 0, 0.
            if (state.restoreScroll && !this.getItem().items.isEmpty()) {
                state.restoreScroll = false;

                int index = this.findLastFinishedIndex();
                if (index >= 0) {
                    int width = holder.description.getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.meetings_time_item_width);
                    state.scrollPosition = index;
                    // Worked example: with a 100px item width the offset is -(int)(65.0) = -65.
                    // The last finished item is then shifted 65px past the left edge, leaving 35px
                    // of it visible.
                    state.scrollOffset = -(int) (width * .65f);
                    layoutManager.scrollToPositionWithOffset(state.scrollPosition, state.scrollOffset);
                }

            } else {
                // Later payload binds reapply whatever the scroll listener last recorded.
                layoutManager.scrollToPositionWithOffset(state.scrollPosition, state.scrollOffset);
            }
        }
    }

    /**
     * Scans every item and keeps the index of the last one marked finished, or -1 if none is
     * finished or the list is empty. For example, flags [true, false, true, false] give 2.
     */
    public final int findLastFinishedIndex() {
        int result = -1;
        int index = 0;
        for (BaseListItem item : getItem().items) {
            MeetingsTimeListItem timeListItem = (MeetingsTimeListItem) item;
            if (timeListItem.isFinished) {
                result = index;
            }
            ++index;
        }
        return result;
    }

    public static class MeetingsViewHolder extends BaseViewHolder {
        public TextView description;
        public RecyclerController meetingsList;
        public Drawable iconDrawable;
        /**
         * The scroll listener currently registered on the nested list, kept so the next payload
         * bind can remove it.
         */
        public RecyclerView.OnScrollListener scrollStateListener;

        public MeetingsViewHolder(View itemView, ItemType type) {
            super(itemView, type);
            Context context = itemView.getContext();
            description = itemView.findViewById(ResourceIds3.meetings_description);
            RecyclerView recyclerView = itemView.findViewById(ResourceIds3.meetings_recycler);
            CustomHorizontalLinearLayoutManager layoutManager = new CustomHorizontalLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            meetingsList = new RecyclerController(recyclerView, new MultiItemAdapter(recyclerView, true), layoutManager);
            // The decoration is added only when the RecyclerView has none, so spacing is not
            // stacked if one is already present.
            if (meetingsList.getRecyclerViewInstance().getItemDecorationCount() == 0) {
                final int edgeSpacing = DensityUtils.dpToPx(context, 9.0F);
                final int innerSpacing = DensityUtils.dpToPx(context, 1.0F);
                DividerItemDecoration itemDecoration = new DividerItemDecoration(context, RecyclerView.HORIZONTAL) {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, RecyclerView.State state) {
                        // The first item gets a 9dp left gap, the last item a 9dp right gap, and
                        // all other sides 1dp. A single item gets 9dp on both sides.
                        final int pos = parent.getChildAdapterPosition(view);
                        outRect.set(
                                pos == 0 ? edgeSpacing : innerSpacing,
                                0,
                                pos == parent.getAdapter().getItemCount() - 1 ? edgeSpacing : innerSpacing,
                                0
                        );
                    }
                };
                // A transparent divider draws nothing, so the only visible effect is the offsets
                // above.
                itemDecoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));
                meetingsList.getRecyclerViewInstance().addItemDecoration(itemDecoration);
            }
            iconDrawable = ResourceUtils.getDrawable(context, ResourceIdsSecondary.ic_meetings_description);
            // ImageSpan sizes the drawable by its bounds, so the icon is fixed at 16dp square
            // here. A missing drawable is left without bounds.
            if (iconDrawable != null) {
                iconDrawable.setBounds(0, 0, DensityUtils.dpToPx(context, 16.0F), DensityUtils.dpToPx(context, 16.0F));
            }
        }
    }

    /**
     * Mutable scroll memory shared between bindPayload and the scroll listener it installs.
     */
    public static class ScrollState {
        public boolean restoreScroll;
        public int scrollPosition;
        public int scrollOffset;

        public ScrollState(boolean restoreScroll, int pos, int offset) {
            this.restoreScroll = restoreScroll;
            scrollPosition = pos;
            scrollOffset = offset;
        }
    }
}
