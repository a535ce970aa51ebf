/*
 * Shows a jackpot widget as one list row that holds its own horizontal list of jackpot game cards.
 * The constructor wraps each available game in JackpotGameItemData and a JackpotGameItem, all
 * sharing one callback. It hands these items and the given scroll state to a
 * RecyclerWidgetItem.LobbyJackpotWidget. The view holder sets up the inner RecyclerView and its
 * controller once. On bind, the adapter attaches to that controller, and the row's top margin
 * depends on whether the widget has a title. Payload, stickiness, click and payload binding are
 * delegated to ListItemDefaults.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvedor.scroll.MultiItemAdapter;
import app.jalvedor.scroll.RecyclerController;
import app.permission.CollectionUtils;
import state.ScrollState;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ui.recycler.CustomHorizontalLinearLayoutManager;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.data.JackpotGameItemData;
import velnedex.corp.velderio.core.data.JackpotWidgetItemData;
import velnedex.corp.velderio.core.lobby.sports.widget.JackpotWidget;

import java.util.ArrayList;
import java.util.List;

public class JackpotWidgetItem implements ClickableListItem {
    public final JackpotWidget widget;
    public final RecyclerWidgetItem.LobbyJackpotWidget adapter;

    public JackpotWidgetItem(@NonNull JackpotWidget widget, @NonNull JackpotWidgetItemData.JackpotGameCallback callback, @NonNull ScrollState scrollState) {
        this.widget = widget;
        List items = new ArrayList<>();
        CollectionUtils.forEachItem(widget.getAvailableJackpotGames(), (game) -> {
            JackpotGameItemData gameItemData = new JackpotGameItemData(game);
            JackpotGameItem item = new JackpotGameItem(gameItemData, callback);
            items.add(item);
        });
        // The adapter's id is the name of the RECYCLER_LOBBY_CASINO_WIDGET_ITEMS type, not this
        // row's JACKPOT_WIDGET type.
        this.adapter = new RecyclerWidgetItem.LobbyJackpotWidget(ItemType.RECYCLER_LOBBY_CASINO_WIDGET_ITEMS.name(), items, scrollState);
    }

    @Nullable
    @Override
    public Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    public void bindViewHolder(@NonNull JackpotWidgetViewHolder holder, int position, RecyclerView parent) {
        adapter.bindView(holder.itemView, holder.recyclerController);
        
        boolean hasTitle = !StringUtils.isEmpty(widget.title);
        // A widget with a title gets widgetTopMarginWithTitle, and an empty title gets
        // widgetTopMarginNoTitle. The row's layout params must be MarginLayoutParams, or the cast
        // below throws ClassCastException.
        int topMarginRes = hasTitle ? ResourceIdsPrimary.widgetTopMarginWithTitle : ResourceIdsPrimary.widgetTopMarginNoTitle;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        lp.topMargin = holder.context.getResources().getDimensionPixelOffset(topMarginRes);
    }

    @NonNull
    @Override
    public String getId() {
        // The id is the type name, so every JackpotWidgetItem has the same id.
        return getType().name();
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.JACKPOT_WIDGET;
    }

    @Override
    public boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    @Override
    public void onClick(View v) {
        ListItemDefaults.defaultOnClick(this, v);
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull RecyclerView parent) {
        // The holder must have been created as a JackpotWidgetViewHolder, or this cast throws
        // ClassCastException.
        bindViewHolder((JackpotWidgetViewHolder) holder, position, parent);
    }

    @Override
    public void bindPayload(@NonNull RecyclerView.ViewHolder holder, @NonNull Object payload, int position, @NonNull RecyclerView parent) {
        ListItemDefaults.defaultBindPayload(this, holder, payload, position, parent);
    }

    public static class JackpotWidgetViewHolder extends BaseViewHolder {

        public final RecyclerController recyclerController;

        /**
         * Sets up the inner list once per holder. It turns off nested scrolling and overscroll
         * effects, connects a MultiItemAdapter and a horizontal layout manager through
         * RecyclerController, and starts at position 0.
         */
        public JackpotWidgetViewHolder(@NonNull View itemView, ItemType type) {
            super(itemView, type);
            RecyclerView recycler = itemView.findViewById(ResourceIds3.jackpotWidgetRecycler);
            // With nested scrolling off, the inner horizontal list does not dispatch nested scroll
            // events to the parent list.
            recycler.setNestedScrollingEnabled(false);
            recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

            recyclerController = new RecyclerController(recycler, new MultiItemAdapter(recycler, true),
                    new CustomHorizontalLinearLayoutManager(recycler.getContext()));
            recyclerController.scrollToPosition(0);
        }
    }

}
