/*
 * Builds the flat row list for outright events in a chosen group and keeps the collapse state
 * those rows toggle. buildListItems keeps only events ranked in the selected group, orders them,
 * and adds a header per event (SINGLE groups) or per active market (other groups), with selection
 * rows capped by buildSelectionItems. Collapsed headers are kept per group id and expanded
 * selection lists in a flat set, both keyed by OutrightEventHeaderListItem.createId. Header and
 * view-more clicks flip these entries and run updateUiCallback, and onClick files its change under
 * the group id from the latest buildListItems call.
 */
package velnedex.corp.velderio.core.bet_browser.sports;

import app.bet.events.MevEventsPresenter;
import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventGroup;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.RankedGroup;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.bet_browser.ValtaRenPresenter;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.ListItemMevSelection;
import velnedex.corp.velderio.core.data.OutrightEventHeaderListItem;
import velnedex.corp.velderio.core.data.ViewMoreListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventListBuilder implements ViewMoreListItem.ViewMoreCallback, OutrightEventHeaderListItem.Listener {

    /**
     * Number of selection rows shown under a market before its view-more row; a market needs at
     * least 5 selections before it is cut.
     */
    private static final int MIN_COLLAPSED_SELECTIONS = 3;
    /**
     * Group id to the ids of market headers shown collapsed; a header is expanded unless its id is
     * in its group's set, so a missing group entry means all are expanded.
     */
    private final Map<String, Set<String>> mCollapsedEvents = new HashMap<>();
    /**
     * Market header ids whose selection list shows every row; not split by group.
     */
    private final Set<String> mEventsWithExpandedSelections = new HashSet<>();
    /**
     * Set when any header was collapsed during the last build; reset at the start of each build.
     */
    private boolean hasCollapsedEvents = false;
    /**
     * Index in the items list of the central event's header from the last build, or -1 when there
     * is none.
     */
    private int requiredScrollPosition = -1;

    private BetSelection2 mBetSource;
    /**
     * Recorded by buildListItems so onClick knows which group's collapsed set to change.
     */
    private String selectedGroupId = null;
    private final ValtaRenPresenter eventItemCallbacksHandler;
    private final Runnable updateUiCallback;

    public EventListBuilder(BetSelection2 betSelection2, ValtaRenPresenter eventItemCallbacksHandler, Runnable updateUiCallback) {
        mBetSource = betSelection2;
        this.eventItemCallbacksHandler = eventItemCallbacksHandler;
        this.updateUiCallback = updateUiCallback;
    }

    public static boolean isHeadToHead(Event event) {
        return event.getMarketParticipantKind() == Event.MarketParticipantKind.HEAD_TO_HEAD;
    }

    /**
     * Head-to-head events contribute all their markets, others only a non-null main market;
     * markets flagged removed or with no selections are dropped, so the result may be empty.
     */
    public static List<Market> getActiveMarkets(Event event) {
        List<Market> allMarkets = new ArrayList<>();
        if (isHeadToHead(event)) allMarkets.addAll(event.getMarkets());
        else {
            Market market = event.getMainMarket();
            if (market != null) allMarkets.add(market);
        }
        return CollectionUtils.filterInto(allMarkets, new ArrayList<>(), c -> !c.isRemoved() && !c.copySelections().isEmpty());
    }

    @Override
    public void onViewMoreClicked(ViewMoreListItem listItem) {
        if (listItem.isExpanded()) {
            mEventsWithExpandedSelections.remove(listItem.getId());
        } else {
            mEventsWithExpandedSelections.add(listItem.getId());
        }
        updateUiCallback.run();
    }

    @Override
    public void onClick(OutrightEventHeaderListItem item) {
        // Builds treat ids in this set as collapsed, so clicking an expanded header adds its id
        // and clicking a collapsed one removes it; the set is created on first use.
        Set<String> expanded = CollectionUtils.getOrCompute(mCollapsedEvents, selectedGroupId, k -> new HashSet<>());
        if (item.isExpanded()) {
            expanded.add(item.getId());
        } else {
            expanded.remove(item.getId());
        }
        updateUiCallback.run();
    }

    public void buildListItems(List<BaseListItem> items, List<Event> outrightEvents, EventGroup selectedGroup, Event centralEvent) {
        selectedGroupId = selectedGroup.getId();
        List<Event> sortedEvents = new ArrayList<>();
        Map<String, RankedGroup> eventToRankMap = new HashMap<>();
        // An event is taken once for every ranked group matching the selected id, and the map
        // keeps the last match's rank.
        for (Event it : outrightEvents) {
            CollectionUtils.forEachMatching(it.getRankedGroups(), c -> c.groupId.equals(selectedGroup.getId()),
                    rankedGroup -> {
                        sortedEvents.add(it);
                        eventToRankMap.put(it.getId(), rankedGroup);
                    });
        }
        // Ascending rank; for OTHER groups, events whose main market is a winning market come
        // after all others first, e.g. a finished rank-1 event sorts after an open rank-7 one.
        Collections.sort(sortedEvents, (e1, e2) -> {
            if (selectedGroup.getType() == EventGroup.EventGroupType.OTHER) {
                Market market1 = e1.getMainMarket();
                int isFinished1 = market1 != null && market1.isWinningMarket() ? 1 : 0;
                Market market2 = e2.getMainMarket();
                int isFinished2 = market2 != null && market2.isWinningMarket() ? 1 : 0;
                int isFinishedRes = Integer.compare(isFinished1, isFinished2);
                if (isFinishedRes != 0) return isFinishedRes;
            }
            return Integer.compare(eventToRankMap.get(e1.getId()).rank, eventToRankMap.get(e2.getId()).rank);
        });
        MevEventsPresenter.PriorityComparator priorityComparator = new MevEventsPresenter.PriorityComparator();
        // A null type lays out rows as OTHER, though the winning-last ordering above applied only
        // when getType() was OTHER.
        EventGroup.EventGroupType groupType = selectedGroup.getType() == null ?
                EventGroup.EventGroupType.OTHER : selectedGroup.getType();
        hasCollapsedEvents = false;
        requiredScrollPosition = -1;
        Set<String> collapsedMarkets = mCollapsedEvents.get(selectedGroup.getId());
        switch (groupType) {
            case SINGLE:
                for (Event outrightEvent : sortedEvents) {
                    // SINGLE groups ignore suspension and collapse state: each event gets a header
                    // built with every flag false plus all selection rows from the factory.
                    OutrightEventHeaderListItem header = new OutrightEventHeaderListItem(outrightEvent, outrightEvent.getMainMarket(), Collections.emptyList(), false, false, false, false);
                    header.setListener(this);
                    items.add(header);
                    items.addAll(MevEventsPresenter.SelectionItemFactory.createSelectionItems(outrightEvent, priorityComparator, mBetSource, false, eventItemCallbacksHandler));
                }
                break;
            case OTHER:
            default:
                for (Event event : sortedEvents) {
                    // Suspended events get no rows in this layout.
                    if (event.isSuspended()) continue;
                    List<Market> activeMarkets = getActiveMarkets(event);
                    for (Market market : activeMarkets) {
                        String marketId = OutrightEventHeaderListItem.createId(event, market);
                        boolean groupExpanded = collapsedMarkets == null || !collapsedMarkets.contains(marketId);
                        OutrightEventHeaderListItem header = new OutrightEventHeaderListItem(event, market, Collections.emptyList(), groupExpanded, true, isHeadToHead(event), false);
                        header.setListener(this);
                        items.add(header);
                        // Points at the header just added, e.g. items of size 6 gives position 5;
                        // with several markets the central event's last header wins.
                        if (centralEvent != null && event.getId().equals(centralEvent.getId())) {
                            requiredScrollPosition = items.size() - 1;
                        }
                        // Collapsed headers get no selection rows and set hasCollapsedEvents;
                        // expanded ones get rows cut to MIN_COLLAPSED_SELECTIONS unless the market
                        // id is in the expanded set.
                        if (groupExpanded) {
                            items.addAll(buildSelectionItems(event, market, priorityComparator,
                                    mBetSource, MIN_COLLAPSED_SELECTIONS, mEventsWithExpandedSelections.contains(marketId)));
                        } else hasCollapsedEvents = true;
                    }
                }
                break;
        }
    }

    /**
     * Returns rows in the order left by sortSelections, empty for a null market. With
     * minCollapsedSelection 3, maxItems is 4: 4 selections show all 4 with no view-more row; 6
     * show 3 plus a collapsed view-more row, or, when boolExpanded, all 6 followed by an expanded
     * view-more row.
     */
    public final List<BaseListItem> buildSelectionItems(Event event, Market market, Comparator<Selection> selectionPriorityComparator, BetSelection2 betSelection2, int minCollapsedSelection, boolean boolExpanded) {
        List<BaseListItem> items = new ArrayList<>();
        int maxItems = minCollapsedSelection + 1;
        if (market != null) {
            market.sortSelections(selectionPriorityComparator);
            Selection[] selections = market.getSelectionsArray();
            boolean canExpand = selections.length > maxItems;
            int itemCount = 0;
            for (Selection selection : selections) {
                ListItemMevSelection item = new ListItemMevSelection(selection.getId(), event, market, selection, ListItemMevSelection.SelectionKind.LIMITED, betSelection2);
                item.setCallback(eventItemCallbacksHandler);
                items.add(item);
                itemCount++;
                // Cuts after exactly minCollapsedSelection rows; a value of 0 or below never
                // equals the count, so every row is shown.
                if (!boolExpanded && canExpand && minCollapsedSelection == itemCount) {
                    // draw view more
                    items.add(new ViewMoreListItem(OutrightEventHeaderListItem.createId(event, market), false, this, false));
                    break;
                }
            }
            if (boolExpanded && canExpand) {
                // draw view more
                items.add(new ViewMoreListItem(OutrightEventHeaderListItem.createId(event, market), true, this, false));
            }
        }
        return items;
    }

    public int getRequiredScrollPosition() {
        return requiredScrollPosition;
    }

    public boolean hasCollapsed() {
        return hasCollapsedEvents;
    }

    /**
     * Collapsing records the active market headers of the group's events, read from the first
     * ColumnSource only; null or empty results still create an empty set. Expanding drops the
     * group's entry, leaving all its headers expanded.
     */
    public void setGroupCollapsed(boolean collapsed, String groupId, List<ColumnSource> results) {
        if (collapsed) {
            List<Event> events = results == null || results.isEmpty()
                    ? Collections.emptyList()
                    : new ArrayList<>(ColumnSource.collectEvents(results.get(0)));
            Set<String> expandableMarkets = CollectionUtils.getOrCompute(mCollapsedEvents, groupId, r -> new HashSet<>());
            for (Event event : events) {
                CollectionUtils.forEachMatching(event.getRankedGroups(), c -> c.groupId.equals(groupId),
                        rankedGroup -> {
                            for (Market market : getActiveMarkets(event)) {
                                expandableMarkets.add(OutrightEventHeaderListItem.createId(event, market));
                            }
                        });
            }
        } else {
            mCollapsedEvents.remove(groupId);
        }
    }
}
