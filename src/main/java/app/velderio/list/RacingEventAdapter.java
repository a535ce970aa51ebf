/*
 * Abstract list item that draws one racing event as a card with a fixed number of runner rows. The
 * view holder builds the card in code. Binding picks between two kinds of rows. Clickable price
 * rows come from the main market, with each regular selection paired to its SP selection. Plain
 * rows show runners and starting prices and are used when an in-play event has no selections or
 * the event is resulted. Row, footer and card clicks are routed to a listener held through a
 * WeakReference. Subclasses supply the row count, the row holders and the presenter.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.lobby.BitmapUtils;
import app.ui.HorseRacingSelectionBinder;
import app.permission.CollectionUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.HorseRacingMarketResultSelectionView;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.MarketGroup;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.data.EventRacingListItem;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;
import velnedex.corp.velderio.core.data.NextRacesListItem;
import velnedex.corp.velderio.core.data.SportType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class RacingEventAdapter<VH extends RacingEventAdapter.EventViewHolder<? extends RacingEventAdapter.SelectionViewHolder>, L extends NextRacesListItem.RaceListener>
        extends VelderioListItem<EventRacingListItem, VH> {

    /**
     * The card is built as optional header rows, an optional header, a separator, then rowCount
     * rows each followed by a separator, and finally the footer. rowCount, createRow, createHeader
     * and createFooter run inside this constructor, before any subclass field initializers, so
     * overrides must not depend on the subclass's own fields.
     */
    public static abstract class EventViewHolder<SH extends SelectionViewHolder> extends BaseViewHolder {

        public final List<SH> selectionHolders;
        public final View footerView;
        /**
         * The presenter is not assigned here, but bindViewHolder calls it, so a subclass must set
         * it before the first bind.
         */
        public RacingSummaryViewHolder presenter;

        public EventViewHolder(View view, ItemType type, int viewType) {
            super(view, type);

            Context context = view.getContext();

            // The item view must be a LinearLayout; any other view type throws ClassCastException.
            LinearLayout container = (LinearLayout) view;
            container.setOrientation(LinearLayout.VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);

            addHeaderRows(inflater, container, viewType);

            View headerView = createHeader(context);

            if (headerView != null) {
                container.addView(headerView);
            }

            addSeparator(container);

            // rowCount is called again for each loop pass and by the binders, so it must return
            // the same value for the life of the holder.
            selectionHolders = new ArrayList<>(rowCount());

            for (int i = 0; i < rowCount(); i++) {
                // Each row is inflated without attaching, then added by hand, so a separator can
                // follow each one.
                View row = inflater.inflate(ViewResources.racingSelectionRow, container, false);
                selectionHolders.add(createRow(row));
                container.addView(row);
                addSeparator(container);
            }

            footerView = createFooter(context);
            container.addView(footerView);

            container.setBackgroundResource(ResourceIdsSecondary.racingEventBackground);
        }

        /**
         * This is a hook with no default rows; it runs before the header is added.
         */
        public void addHeaderRows(LayoutInflater inflater, ViewGroup container, int viewType) {

        }

        /**
         * Adds a full-width separator whose height comes from a dimension resource.
         */
        public void addSeparator(ViewGroup container) {
            View separatorView = new View(container.getContext());
            separatorView.setBackgroundResource(ResourceIdsSecondary.separatorBackground);
            container.addView(
                    separatorView,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, container.getContext().getResources()
                            .getDimensionPixelSize(ResourceIdsPrimary.separatorHeight)
                    ));
        }

        public abstract SH createRow(View row);

        public abstract int rowCount();

        /**
         * Returning null, as here by default, leaves out the header view.
         */
        public View createHeader(Context context) {
            return null;
        }

        /**
         * The footer is always added to the container, and ViewGroup.addView rejects a null child,
         * so overrides must return a view.
         */
        public View createFooter(Context context) {
            return EventOutrightItem.createHeaderView(context, StringRes.racingEventFooter);
        }
    }

    /**
     * Holds one runner row: the silk image, the runner name, the price view, the status text and
     * the container whose enabled state marks the row as selectable.
     */
    public static class SelectionViewHolder extends BaseViewHolder {

        public final ImageView icon;
        public final TextView runnerName;
        public final HorseRacingMarketResultSelectionView priceView;
        public final TextView statusText;
        public final ViewGroup enabledContainer;
        public final HorseRacingSelectionBinder selectionBinder;

        public SelectionViewHolder(View rowView, ItemType type) {
            super(rowView, type);

            icon = rowView.findViewById(ResourceIds3.racingSelectionImage);
            runnerName = rowView.findViewById(ResourceIds3.racingSelectionName);
            priceView = rowView.findViewById(ResourceIds3.racingSelectionPrice);
            statusText = rowView.findViewById(ResourceIds3.racingSelectionStatus);
            enabledContainer = rowView.findViewById(ResourceIds3.racingSelectionContainer);

            // The icon size and left margin come from overridable getters that run during
            // construction, so they face the same limits on subclass fields as the event holder.
            icon.getLayoutParams().height = getImageHeight();
            icon.getLayoutParams().width = getImageWidth();
            ((ViewGroup.MarginLayoutParams)icon.getLayoutParams()).leftMargin = getImageMarginLeft();

            selectionBinder = new HorseRacingSelectionBinder();
        }

        public int getImageHeight() {
            return itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.racingSelectionImageHeight);
        }

        public int getImageWidth() {
            return itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.racingSelectionImageWidth);
        }

        public int getImageMarginLeft() {
            return itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.racingSelectionImageMarginLeft);
        }

        public void setRowClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

        /**
         * For dog races the name comes from the participant and for other sports from the
         * selection; if the needed object is missing, the name is set to an empty string.
         */
        public void bindName(ListItemRacingSelection item) {
            String runnerNameText = "";
            if (item.getEvent().getSportType() == SportType.DOG_RACES) {
                if (item.getParticipant() != null) {
                    runnerNameText = item.getParticipant().getName();
                }
            } else if (item.getSelection() != null) {
                runnerNameText = item.getSelection().getName();
            }
            runnerName.setText(runnerNameText);
        }

        /**
         * The row is made visible again because a recycled row may have been hidden by an earlier
         * bind with fewer selections. The extra hook runs before the name, price and image are
         * set.
         */
        public void bindSelection(int position, ListItemRacingSelection item) {
            setSelectable(isSelectable(item));
            setRowVisible(true);
            bindExtra(item, position);
            bindName(item);
            bindPrice(item);
            bindImage(position, item);
        }

        public void bindImage(int position, ListItemRacingSelection item) {
            // The silk URL is null when the participant or its racing data is missing, and
            // BitmapUtils then gets the silk placeholder resource.
            String url = item.getParticipant() != null && item.getParticipant().getRacingData() != null ? item.getParticipant().getRacingData().getSilkUrl() : null;
            BitmapUtils.loadImage(icon, url, ResourceIdsSecondary.silkPlaceholder);
        }

        public void bindPrice(ListItemRacingSelection item) {
            selectionBinder.bindSelection(priceView, item);
        }


        /**
         * A row is selectable only when it has a participant that is not a non-runner, so a
         * selection without a participant is disabled.
         */
        public boolean isSelectable(ListItemRacingSelection selection) {
            Participant participant = selection.getParticipant();
            return participant != null && !participant.isNonRunner();
        }

        public void bindExtra(ListItemRacingSelection item, int position) {

        }

        public void setRowVisible(boolean visible) {
            // Hidden rows use INVISIBLE rather than GONE, so they keep their space and the card
            // height stays the same.
            itemView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void setSelectable(boolean selectable) {
            enabledContainer.setEnabled(selectable);
        }

        public void setPriceClickListener(View.OnClickListener listener) {
            priceView.setOnClickListener(listener);
        }


    }

    /**
     * When set, this list replaces the main market's own selections in getSelections.
     */
    public List<Selection> markets;

    /**
     * The weak reference means this item does not keep the listener alive; once the listener is
     * collected, clicks and presenter binds get no listener.
     */
    public final WeakReference<L> listenerRef;

    public RacingEventAdapter(EventRacingListItem item, L listener) {
        super(item);

        listenerRef = new WeakReference<>(listener);
    }

    // Rows showing only the runners and their starting prices, without click handling.
    public void bindRows(@NonNull VH holder, List<ListItemRacingSelection> selections) {
        // Every row of the holder is visited; rows past the end of the list are hidden, and extra
        // selections beyond rowCount are ignored.
        for (int i = 0; i < holder.rowCount(); i++) {
            SelectionViewHolder selectionViewHolder = holder.selectionHolders.get(i);
            if (i < selections.size()) {
                final ListItemRacingSelection person = selections.get(i);

                // The position is one-based. Name and price set by bindSelection are then
                // overwritten below.
                selectionViewHolder.bindSelection(i + 1, person);

                Participant.RaceRunnerData extra = null;

                // Listeners are cleared because a recycled row may still carry the click handlers
                // set by bindSelections.
                selectionViewHolder.setPriceClickListener(null);
                selectionViewHolder.setRowClickListener(null);

                if (person != null && person.getParticipant() != null)
                {
                    Participant participant = person.getParticipant();

                    // The participant's name is used here for every sport, unlike bindName, which
                    // uses the selection's name outside dog races.
                    selectionViewHolder.runnerName.setText(participant.getName());
                    extra = participant.getRacingData();
                } else
                {
                    selectionViewHolder.runnerName.setText("");
                }

                // With no racing data or an empty starting price, the price is hidden but keeps
                // its space.
                if (extra == null || StringUtils.isEmpty(extra.getStartingPrice())) {
                    selectionViewHolder.priceView.setVisibility(View.INVISIBLE);
                } else {
                    selectionViewHolder.priceView.setValue(extra.getStartingPrice());
                    selectionViewHolder.priceView.setVisibility(View.VISIBLE);
                }

                // The price view is forced into a disabled, unactivated, unselected state, so it
                // shows only as a value.
                selectionViewHolder.priceView.setDisabledNoLock(true);
                selectionViewHolder.priceView.setActivated(false);
                selectionViewHolder.priceView.setSelected(false);
                selectionViewHolder.priceView.applySelection(false);
            }
            else {
                selectionViewHolder.setRowVisible(false);
            }
        }
    }

    /**
     * A null list is allowed and hides every row. Each bound row gets two listeners: a price tap
     * calls onSelectionRemoved and a row tap calls onSelectionAdded, both with the view type
     * passed in.
     */
    public void bindSelections(@NonNull VH holder, List<ListItemRacingSelection> selections, int viewType) {
        for (int i = 0; i < holder.rowCount(); i++) {
            if (selections != null && i < selections.size()) {
                ListItemRacingSelection item = selections.get(i);
                // The price is made visible again because bindRows may have hidden it in a
                // recycled row.
                holder.selectionHolders.get(i).priceView.setVisibility(View.VISIBLE);
                holder.selectionHolders.get(i).bindSelection(i + 1, item);
                holder.selectionHolders.get(i).setPriceClickListener(v -> onInfoClick(item, viewType, v));
                holder.selectionHolders.get(i).setRowClickListener(v -> onBetClick(item, viewType, v));
            } else {
                holder.selectionHolders.get(i).setRowVisible(false);
            }
        }
    }

    public void bindItem(final VH holder, final int viewType) {
        Event event = getEvent();
        // An in-play event uses its main-market selections when there are any. Otherwise it falls
        // back to plain rows built from its participants.
        if (EventUtils.isHorseRacingInPlay(VelderioClient.getInstance(),event)) {
            List<ListItemRacingSelection> selections = getSelections();
            if (!selections.isEmpty()) {
                bindSelections(holder, selections, viewType);
            } else {
                List<Participant> participants = event.getParticipants();
                // Rows are built from participants with no market or selection, so they show names
                // and starting prices only; the event's participant list must not be null.
                List<ListItemRacingSelection> persons = new ArrayList<>(participants.size());

                for (Participant participant : participants) {
                    final ListItemRacingSelection person = new ListItemRacingSelection(event, null, null, participant, false,
                            new BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_HOME));
                    persons.add(person);
                }

                bindRows(holder, persons);
            }
        } else if (event.isResulted()) {
            List<Participant> participants = event.getParticipants();
            List<ListItemRacingSelection> persons = new ArrayList<>(participants.size());

            for (Participant participant : participants) {
                final ListItemRacingSelection person = new ListItemRacingSelection(event, null, null, participant, false,
                        new BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_HOME));
                persons.add(person);
            }

            bindRows(holder, persons);
        } else {
            // Any other event binds clickable selections from the main market.
            bindSelections(holder, getSelections(), viewType);
        }
    }

    @NonNull
    public Event getEvent() {
        return getItem().getEvent();
    }

    /**
     * Wraps one selection for display: its market is looked up by selection id, it gets the item's
     * bet data, and it gets the id of the first MAIN market group when one exists. The SP
     * selection comes from the pairing map and is null for a selection that was not paired.
     */
    public final void addSelection(Map<String, Selection> ids, List<ListItemRacingSelection> selections, Selection selection) {

        ListItemRacingSelection rs = new ListItemRacingSelection(getEvent(), getEvent().findMarketForSelection(selection.getId()), selection, false, false, new BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_HOME));
        rs.setBetSource(getItem().getBetExtraData());
        MarketGroup betRadar = getEvent().findMarketGroup(market -> market.getType() == MarketGroup.MarketGroupType.MAIN);
        if (betRadar != null) {
            rs.setMarketGroupId(betRadar.getId());
        }
        rs.setSpSelection(ids.get(selection.getId()));
        selections.add(rs);
    }

    /**
     * A row tap on a bound selection reports it to the listener as added.
     */
    private void onBetClick(ListItemRacingSelection selection, int viewType, View view) {
        forEachListener(listener -> listener.onSelectionAdded(selection, viewType));
    }

    /**
     * A price tap on a bound selection reports it to the listener as removed.
     */
    private void onInfoClick(ListItemRacingSelection selection, int viewType, View view) {
        forEachListener(listener -> listener.onSelectionRemoved(selection, viewType));
    }

    /**
     * Set on the footer in bindViewHolder; reports the whole event item as updated.
     */
    private void onDetailClick(int viewType, View view) {
        forEachListener(listener -> listener.onEventUpdated(getItem(), viewType));
    }

    /**
     * Set on the card's item view in bindViewHolder; reports the whole event item as moved.
     */
    private void onSecondaryClick(int viewType, View view) {
        forEachListener(listener -> listener.onEventMoved(getItem(), viewType));
    }

    /**
     * The listener is read once per call, and nothing runs if it has been collected.
     */
    public void forEachListener(CollectionUtils.ItemConsumer<L> c) {
        L listener = listenerRef.get();
        if (listener != null) {
            c.accept(listener);
        }
    }

    @Override
    public void bindViewHolder(VH holder, final int viewType, RecyclerView list) {
        // The presenter is bound before the rows and may get a null listener if it has been
        // collected.
        holder.presenter.bind(getItem(), listenerRef.get(), viewType);

        bindItem(holder, viewType);

        // Both listeners are set again on every bind, so a recycled holder always reports this
        // item.
        holder.footerView.setOnClickListener(view -> onDetailClick(viewType, view));
        holder.itemView.setOnClickListener(view -> onSecondaryClick(viewType, view));
    }

    public void setMarkets(List<Selection> markets) {
        this.markets = markets;
    }


    @NonNull
    public final List<ListItemRacingSelection> getSelections() {
        Event event = getEvent();
        // An event without a main market yields an empty, immutable list.
        Market market = event.getMainMarket();
        if (market != null) {
            // Without markets set, a copy of the main market's selections is used, so the loop
            // below does not work on the market's own list.
            List<Selection> selections = markets != null
                    ? markets : market.copySelections();
            // Each regular selection is paired with the SP selection of the same participant;
            // the paired SP selections are left out of the result.
            Map<String, Selection> ids = new HashMap<>();
            Collection<String> spIds = new HashSet<>();
            // Pairing example: a regular selection A and an SP selection B for the same
            // participant in A's market give ids A to B and spIds holding B, so B is left out and
            // A carries B as its SP selection.
            for (Selection s : selections) {
                if (s.getKind() == Selection.SelectionKind.REGULAR) {
                    // The SP partner is searched only in the market that holds the regular
                    // selection, and only an SP selection with a non-null participant id equal to
                    // the regular one's can match.
                    Market spMarket = event.findMarketForSelection(s.getId());
                    if (spMarket != null) {
                        Selection spSelection = CollectionUtils.findFirst(spMarket.copySelections(), selection -> selection.getKind() == Selection.SelectionKind.SP && selection.getParticipantId() != null && selection.getParticipantId().equals(s.getParticipantId()));
                        if (spSelection != null) {
                            ids.put(s.getId(), spSelection);
                            spIds.add(spSelection.getId());
                        }
                    }
                }
            }
            // The initial capacity is the selection count minus the number of paired SP ids.
            List<ListItemRacingSelection> result = new ArrayList<>(selections.size() - spIds.size());
            // The original order is kept, and every selection whose id is not a paired SP id is
            // wrapped by addSelection, including regular selections without a partner.
            CollectionUtils.forEachMatching(selections,
                    selection -> !spIds.contains(selection.getId()),
                    selection -> addSelection(ids, result, selection));
            return result;
        } else {
            return Collections.emptyList();
        }
    }
}
