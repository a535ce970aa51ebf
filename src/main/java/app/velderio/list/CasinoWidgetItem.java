/*
 * Shows a casino widget as one lobby row containing a horizontally scrolling list of game icons.
 * The constructor turns each game returned for the current client session into an icon item that
 * carries the click callback. It hands that list, together with the scroll state, to a
 * LobbyCasinoWidget section. Binding then delegates to that section with the holder's view and its
 * RecyclerController.
 */
package app.velderio.list;

import androidx.core.content.ContextCompat;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.recycler.CustomHorizontalLinearLayoutManager;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.CasinoWidgetItemData;
import velnedex.corp.velderio.core.lobby.sports.widget.CasinoWidget;

import java.util.ArrayList;
import java.util.List;

import app.jalvedor.scroll.MultiItemAdapter;
import app.jalvedor.scroll.RecyclerController;

import state.ScrollState;

import app.permission.CollectionUtils;

public class CasinoWidgetItem implements ClickableListItem<CasinoWidgetItem.CasinoWidgetHolder> {

    public final ClientContext userSession;
    public final RecyclerWidgetItem.LobbyCasinoWidget section;

    public CasinoWidgetItem(final CasinoWidget item, final CasinoWidgetItemData.CasinoWidgetCallback gameClickCallback, final ScrollState scrollState) {
        userSession = VelderioClient.getInstance();
        final List<ClickableListItem> gameList = new ArrayList<>();
        // The icon list is built once here, from the games the widget returns for this session.
        CollectionUtils.forEachItem(item.getGames(userSession).values(), casinoWidgetIconItem -> gameList.add(new CasinoWidgetIconItem(casinoWidgetIconItem, gameClickCallback)));
        section = new RecyclerWidgetItem.LobbyCasinoWidget(ItemType.RECYCLER_LOBBY_CASINO_WIDGET_ITEMS.name(), gameList, scrollState);
    }

    @NonNull
    @Override
    public String getId() {
        // Every instance returns the same id, the type name.
        return getType().name();
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.CASINO_WIDGET;
    }

    @Override
    public void bindViewHolder(@NonNull CasinoWidgetHolder holder, int viewPosition, @NonNull RecyclerView view) {
        section.bindView(holder.itemView, holder.recyclerController);
    }

    public static class CasinoWidgetHolder extends BaseViewHolder {

        public final TextView titleView;
        public final RecyclerController recyclerController;

        public CasinoWidgetHolder(@NonNull View view, @NonNull ItemType itemType) {
            super(view, itemType);
            // Outline shadow colours are only available from API 28
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final int shadowColor = ContextCompat.getColor(view.getContext(), R.color.shadow_panel_casino_widget);
                view.setOutlineAmbientShadowColor(shadowColor);
                view.setOutlineSpotShadowColor(shadowColor);
            }

            titleView = view.findViewById(R.id.section_header_title);
            final RecyclerView recyclerView = view.findViewById(R.id.custom_recyclerview);
            // Turning off nested scrolling and overscroll effects keeps this inner horizontal list
            // out of the outer list's nested scrolling and stops it from showing an edge effect.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // The controller pairs the inner RecyclerView with a multi-type adapter and a
            // horizontal layout manager; the section binds its items through it.
            recyclerController = new RecyclerController(
                recyclerView,
                new MultiItemAdapter(recyclerView, true),
                new CustomHorizontalLinearLayoutManager(recyclerView.getContext())
            );

            // A newly created holder starts at the first game.
            recyclerController.scrollToPosition(0);
        }

    }
}
