/*
 * A COUPONS lobby widget that keeps an ordered list of coupons, tracks the selected one and keeps
 * live event subscriptions for it. Selecting goes through selectCoupon and loadCoupon, which fetch
 * the coupon asynchronously, rebuild its market filters with updateMarketFilters and then call
 * refreshSubscriptions to point the nested CouponSubscriber at the selected coupon's categories.
 * Push updates reach CouponSubscriber.onUpdate, which records race selections, deletes removed
 * events and notifies the data-changed listener. When the lobby is rebuilt, updateWith carries the
 * subscriber, personalization state, filter choices, race selections and selection over from the
 * previous instance with the same id.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.MarketFilter;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.bet_browser_new.coupons.CouponList;
import velnedex.corp.velderio.core.data.MarketFilters;
import velnedex.corp.velderio.core.data.user.LobbyWidgetData;
import velnedex.corp.velderio.core.events.EventSubscriptionManager2;
import velnedex.corp.velderio.core.network.ws.PushEventMessage;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CouponWidget2 extends LobbyWidget {
    private final ClientContext clientContext;
    /**
     * Mutated in place (cleared, prepended, reordered), so the list passed in must be modifiable.
     * Coupons marked removed can stay in it, for example while they are still selected.
     */
    private final List<Coupon> coupons;
    private final String defaultCouponId;
    /**
     * Ids of coupons being fetched that had no events yet; entries are added in loadCoupon and
     * removed in its task callbacks.
     */
    private final Set<String> loadingCoupons;

    /**
     * Maps a race event id to a copy of its selections; filled by collectRaceSelections,
     * acceptsEvent and push updates, and carried over by updateWith.
     */
    private final Map<String, List<Selection>> racesEventsSelectionsMap = new ConcurrentHashMap<>();

    /**
     * Selected market filter id per coupon id; not final because updateWith adopts the previous
     * widget's map.
     */
    private Map<String, String> selectedMarketFilterIds = new ConcurrentHashMap<>();
    /**
     * Filter list per coupon id, rebuilt by updateMarketFilters and likewise adopted from the
     * previous widget in updateWith.
     */
    private Map<String, List<MarketFilter>> marketFilters = new ConcurrentHashMap<>();
    /**
     * Not final because updateWith takes over the previous widget's subscriber, so existing
     * subscriptions carry over.
     */
    private CouponSubscriber subscriber;
    private String selectedCouponId;
    private String personalizedCouponId;
    private boolean isPersonalizationApplied;
    /**
     * When false, updateWith keeps the new coupons' own events instead of copying events from
     * matching old coupons.
     */
    private boolean mergeEventsDataOnWidgetUpdate = true;

    /**
     * Each new instance starts with its own subscriber; updateWith may replace it with the
     * predecessor's.
     */
    public CouponWidget2(ClientContext clientContext, String id, String entityIdentifier, String payloadJsonString, List<Coupon> coupons, String defaultCouponId) {
        super(id , entityIdentifier, payloadJsonString);
        this.clientContext = clientContext;
        this.coupons = coupons;
        this.defaultCouponId = defaultCouponId;
        this.loadingCoupons = new HashSet<>();
        subscriber = new CouponSubscriber(clientContext, this);
    }

    /**
     * Keeps only the first coupon not marked removed, selects it and rebuilds its filters; with
     * none left, the list ends empty and the selection is null.
     */
    public void resetSelection() {
        Coupon coupon = CollectionUtils.findFirst(coupons, item -> !item.isRemoved());
        coupons.clear();
        if (coupon != null) {
            updateMarketFilters(coupon);
            selectedCouponId = coupon.getId();
            coupons.add(coupon);
        } else {
            selectedCouponId = null;
        }
    }

    /**
     * Applies a personalization result, and sets isPersonalizationApplied on every call, so
     * shouldPersonalize returns false afterwards.
     */
    public void applyPersonalization(Coupon personalizedCoupon) {
        // A null or id-less result means nothing was personalized. A selected existing
        // personalized coupon is only marked removed, so the selection survives; an unselected one
        // is dropped and its id cleared.
        if (personalizedCoupon == null || personalizedCoupon.getId() == null) {
            Coupon coupon = CollectionUtils.findFirst(coupons, this::isPersonalizedCoupon);

            if (coupon != null) {
                if (Objects.equals(coupon.getId(), selectedCouponId)) {
                    coupon.markRemoved();
                } else {
                    coupons.remove(coupon);
                    personalizedCouponId = null;
                }
            } else {
                personalizedCouponId = null;
            }
        } else {
            // An empty personalized coupon is kept but marked removed.
            if (personalizedCoupon.countEvents() == 0) {
                personalizedCoupon.markRemoved();
            }
            // Removing first prevents a duplicate when the coupon is prepended below; removal
            // depends on Coupon equality.
            coupons.remove(personalizedCoupon);
            personalizedCouponId = personalizedCoupon.getId();
            // After the first application, the coupon goes to the front only if it is selected or
            // still has events. On the first application it only becomes the selection.
            if (isPersonalizationApplied) {
                if (Objects.equals(selectedCouponId, personalizedCoupon.getId()) || !personalizedCoupon.isRemoved()) {
                    coupons.add(0, personalizedCoupon);
                }
            } else {
                selectedCouponId = personalizedCoupon.getId();
            }
        }
        isPersonalizationApplied = true;
    }

    public void setDataChangedListener(CollectionUtils.ItemConsumer<Event> listener) {
        subscriber.setDataChangedListener(listener);
    }

    public Coupon findCoupon(CollectionUtils.ItemPredicate<Coupon> condition) {
        return CollectionUtils.findFirst(coupons, condition);
    }

    /**
     * Returns a new list; the input list is not changed.
     */
    public List<Coupon> getVisibleCoupons() {
        return CollectionUtils.filterInto(coupons, new ArrayList<>(coupons.size()), this::isCouponVisible);
    }

    public Coupon getSelectedCoupon() {
        return CollectionUtils.findFirst(coupons, this::isSelectedCoupon);
    }

    /**
     * The configured default wins only when that coupon is visible. Otherwise the first visible
     * coupon is used, or null when none is visible.
     */
    public String getDefaultSelectedCouponId() {
        final List<Coupon> list = getVisibleCoupons();

        if (defaultCouponId != null && CollectionUtils.findFirst(list, this::isDefaultCoupon) != null) {
            return defaultCouponId;
        }

        return !list.isEmpty() ? list.get(0).getId() : null;
    }

    /**
     * A selected id and a filter list must both exist, or NONE is returned. A stale id falls back
     * to the first filter, and an empty list gives a null filter. Example: filters [a, b] with
     * selected id c gives filter a.
     */
    public MarketFilters getMarketFilter(String couponId) {
        final String marketFilterId = getSelectedMarketFilterId(couponId);
        final List<MarketFilter> filters = getMarketFilters(couponId);
        if (marketFilterId != null && filters != null) {
            MarketFilter filter = CollectionUtils.findFirst(filters, item -> item != null && marketFilterId.equals(item.getId()));
            if (filter == null && !filters.isEmpty()) {
                filter = filters.get(0);
            }

            return new MarketFilters(filter, filters);
        }
        return MarketFilters.NONE;
    }

    public List<MarketFilter> getMarketFilters(String couponId) {
        return marketFilters.get(couponId);
    }

    public Map<String, List<Selection>> getRacesEventsSelections() {
        return racesEventsSelectionsMap;
    }

    public String getSelectedCouponId() {
        return selectedCouponId;
    }

    public String getSelectedMarketFilterId(String couponId) {
        return selectedMarketFilterIds.get(couponId);
    }

    /**
     * Counts positions in the full list, invisible coupons included, and returns -1 when nothing
     * matches; each coupon id must be non-null.
     */
    public int getSelectedCouponIndex() {
        int index = 0;
        for (Coupon coupon : coupons) {
            if (coupon.getId().equals(selectedCouponId)) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    public boolean isCouponLoading(String couponId) {
        return loadingCoupons.contains(couponId);
    }

    public boolean isPersonalizationApplied() {
        return isPersonalizationApplied;
    }

    public final boolean isPersonalizedCoupon(Coupon coupon) {
        return Objects.equals(coupon.getId(), personalizedCouponId);
    }

    public final boolean isCouponVisible(Coupon coupon) {
        if (Objects.equals(coupon.getId(), selectedCouponId)) return true;
        // The selected check comes first, so a selected favourites coupon stays visible even
        // without user info or favourite events; every other non-favourites coupon is visible.
        if (coupon.getContentType() == Coupon.ContentType.USER_FAVOURITES) {
            GatewayUserInfo userInfo = clientContext.getUserDataManager().getUserInfo();
            return userInfo != null && userInfo.getFavourites().hasEventIds();
        }
        return true;
    }

    public final boolean isSelectedCoupon(Coupon coupon) {
        return coupon.getId().equals(selectedCouponId);
    }

    public final boolean isDefaultCoupon(Coupon coupon) {
        return Objects.equals(defaultCouponId, coupon.getId());
    }

    /**
     * Matches only COUPONS widgets with the same id; updateWith uses this to find its predecessor.
     */
    public final boolean isSameCouponWidget(LobbyWidget lobbyWidget) {
        return lobbyWidget.getWidgetType() == WidgetType.COUPONS
                && lobbyWidget.id.equals(id);
    }

    /**
     * Unlike isPersonalizedCoupon, this calls equals on the coupon's id, so that id must not be
     * null; with no personalized id it returns false.
     */
    public final boolean isPersonalizedItem(Coupon coupon) {
        return coupon.getId().equals(personalizedCouponId);
    }

    public void setMergeEventsDataOnWidgetUpdate(boolean mergeEventsDataOnWidgetUpdate) {
        this.mergeEventsDataOnWidgetUpdate = mergeEventsDataOnWidgetUpdate;
    }

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.COUPONS;
    }

    public void setPersonalizationApplied(boolean isPersonalizationApplied) {
        this.isPersonalizationApplied = isPersonalizationApplied;
    }

    @Override
    public boolean isAvailable(ClientContext clientContext) {
        // Available while at least one coupon is visible.
        return !getVisibleCoupons().isEmpty();
    }

    /**
     * An old selection marked removed is deleted from the list once a different coupon is
     * selected; reselecting the same id keeps it.
     */
    public void selectCoupon(String couponId, Runnable refreshRequestCallback) {
        Coupon oldSelectedCoupon = getSelectedCoupon();
        if (oldSelectedCoupon != null && !oldSelectedCoupon.getId().equals(couponId) && oldSelectedCoupon.isRemoved()) {
            coupons.remove(oldSelectedCoupon);
        }
        this.selectedCouponId = couponId;
        // The id is set before loading, so the callback and refreshSubscriptions already see the
        // new selection.
        loadCoupon(selectedCouponId, refreshRequestCallback);
    }

    @Override
    public boolean validateEvents() {
        // Null when no coupon in the list has the selected id, which makes the widget invalid.
        Coupon coupon = getSelectedCoupon();
        // Valid only while the selected coupon has at least one open event.
        return coupon != null && coupon.countOpenEvents() > 0;
    }

    public void setSelectedMarketFilterId(String couponId, String marketFilterId) {
        this.selectedMarketFilterIds.put(couponId, marketFilterId);
    }

    @Override
    public void updateWith(ClientContext clientContext, List<LobbyWidget> lobbyWidgetList) {
        // The cast assumes any COUPONS widget in the list is a CouponWidget2.
        final CouponWidget2 oldCouponWidgetData = (CouponWidget2) CollectionUtils.findFirst(lobbyWidgetList, this::isSameCouponWidget);
        // With no predecessor, the default visible coupon is selected and nothing else is carried
        // over.
        if (oldCouponWidgetData == null) {
            selectedCouponId = getDefaultSelectedCouponId();
            return;
        }
        // The old subscriber is adopted and pointed at this widget, so its subscriptions and
        // listener now act on this instance.
        CouponSubscriber.setWidget(subscriber = oldCouponWidgetData.subscriber, this);
        personalizedCouponId = oldCouponWidgetData.personalizedCouponId;
        isPersonalizationApplied = oldCouponWidgetData.isPersonalizationApplied;
        // The filter maps are shared with the old widget, not copied.
        selectedMarketFilterIds = oldCouponWidgetData.selectedMarketFilterIds;
        marketFilters = oldCouponWidgetData.marketFilters;
        selectedCouponId = oldCouponWidgetData.selectedCouponId;

        // Events already loaded into old coupons with the same id are copied in unless merging is
        // turned off.
        for (Coupon coupon : coupons) {
            Coupon oldCoupon = oldCouponWidgetData.findCoupon(item -> Objects.equals(item.getId(), coupon.getId()));
            if (oldCoupon != null && mergeEventsDataOnWidgetUpdate) {
                coupon.copyEventsFrom(oldCoupon);
            }
        }

        // The old widget's personalized coupon object is put first in the new list.
        if (personalizedCouponId != null) {
            Coupon personalizedCoupon = CollectionUtils.findFirst(oldCouponWidgetData.coupons, this::isPersonalizedItem);
            if (personalizedCoupon != null) {
                if (coupons.isEmpty()) {
                    coupons.add(personalizedCoupon);
                } else {
                    coupons.add(0, personalizedCoupon);
                }
            }
        }

        // Race selections are replaced only when the old widget has some, so an empty old map
        // leaves the current entries intact.
        if (!oldCouponWidgetData.racesEventsSelectionsMap.isEmpty()) {
            racesEventsSelectionsMap.clear();
            racesEventsSelectionsMap.putAll(oldCouponWidgetData.racesEventsSelectionsMap);
        }

        Coupon selectedCoupon = getSelectedCoupon();
        // If the old selection is missing from the new non-empty list, it is kept, marked removed
        // and put back in its old place. Example: old [A, B, C] with B selected, new [A, C]: the
        // search starts at index 0, finds A at 0 and inserts B at 1, giving [A, B, C].
        if (selectedCoupon == null) {
            if (!this.coupons.isEmpty() && (selectedCoupon = oldCouponWidgetData.getSelectedCoupon()) != null) {
                this.selectedCouponId = selectedCoupon.getId();
                selectedCoupon.markRemoved();
                // Re-insert the old selection right after the nearest coupon that preceded it before
                for (int i = oldCouponWidgetData.coupons.indexOf(selectedCoupon) - 1; i >= 0; i--) {
                    final String couponId = oldCouponWidgetData.coupons.get(i).getId();
                    int index = CollectionUtils.indexOfFirst(this.coupons, coupon -> coupon.getId().equals(couponId));
                    if (index > -1) {
                        this.coupons.add(index + 1, selectedCoupon);
                        return;
                    }
                }
                // No earlier neighbour survived, so the old selection goes to the front.
                this.coupons.add(0, selectedCoupon);
            }
        } else {
            this.selectedCouponId = selectedCoupon.getId();
        }
    }

    /**
     * Returns true only if personalization has not been applied and a brand name is set. It then
     * also needs personal data to be missing, expired, or carrying a widget coupon.
     */
    public boolean shouldPersonalize() {
        if (isPersonalizationApplied) return false;
        if (StringUtils.isEmpty(clientContext.getLocalSettings().getBrandName())) return false;
        LobbyWidgetData lobbyWidgetData = clientContext.getUserDataManager().getPersonalData();
        return lobbyWidgetData == null || lobbyWidgetData.isExpired() || lobbyWidgetData.getWidgetCoupon() != null;
    }

    public boolean hasSingleCoupon() {
        return getVisibleCoupons().size() == 1;
    }

    /**
     * For every coupon, the events of each second-level column are replaced by what resolveEvents
     * returns for them.
     */
    @Override
    public void refreshEvents(ClientContext clientContext) {
        super.refreshEvents(clientContext);
        for (Coupon coupon : coupons) {
            for (ColumnSource link : coupon) {
                for (ColumnSource sport : link.getChildren()) {
                    sport.setEvents(clientContext.getEvents().resolveEvents(sport.getEvents()));
                }
            }
        }
    }

    public void stop() {
        subscriber.stop();
    }

    @Override
    public CollectionUtils.ItemPredicate<Event> getEventFilter() {
        return event -> true;
    }

    public void loadCoupon(String couponId, Runnable onCouponLoaded) {
        // An unknown coupon id does nothing, and the callback is not run.
        final Coupon coupon = CollectionUtils.findFirst(coupons, item -> item.getId().equals(couponId));

        if (coupon != null) {
            // The personalized coupon is not fetched. Subscriptions are refreshed, an empty coupon
            // is marked removed, and the callback runs synchronously.
            if (Objects.equals(couponId, personalizedCouponId)) {
                refreshSubscriptions();
                if (coupon.countEvents() == 0) {
                    coupon.markRemoved();
                }
                if (onCouponLoaded != null) {
                    onCouponLoaded.run();
                }
            } else {
                // A coupon marked removed is not fetched either, but the callback still runs.
                if (!coupon.isRemoved()) {
                    // Only a coupon with no events yet is reported as loading; one with events is
                    // fetched again without a loading state.
                    if (coupon.countEvents() == 0) {
                        loadingCoupons.add(couponId);
                    }
                    clientContext.getUserData().getCoupon(couponId, null, null, null).setListener(new AsyncTask.TaskListener<CouponList>() {
                        @Override
                        public void onResult(AsyncTask.TaskStatus taskStatus, CouponList data) {
                            loadingCoupons.remove(couponId);
                            // A result without a coupon or coupon id empties the local coupon and
                            // marks it removed.
                            if (data.getCoupon() != null && data.getCoupon().getId() != null) {
                                coupon.updateFrom(data);
                            } else {
                                coupon.setEvents(Collections.emptyList());
                                coupon.markRemoved();
                            }

                            // Filters are rebuilt before subscriptions, so refreshSubscriptions
                            // uses the updated filter choice.
                            updateMarketFilters(coupon);

                            coupon.updateEvents();
                            refreshSubscriptions();

                            if (onCouponLoaded != null) {
                                onCouponLoaded.run();
                            }
                        }

                        @Override
                        public void onError(AsyncTask.TaskStatus taskStatus, Exception e) {
                            // On error the coupon keeps its previous content; the loading state is
                            // cleared and the callback still runs.
                            loadingCoupons.remove(couponId);
                            refreshSubscriptions();
                            if (onCouponLoaded != null) {
                                onCouponLoaded.run();
                            }
                        }
                    }).execute();
                } else if (onCouponLoaded != null) {
                    onCouponLoaded.run();
                }
            }
        }
    }

    @Override
    public boolean acceptsEvent(Event event) {
        // The event's race selections are recorded first; an event whose id is then in the race
        // map is accepted without asking the base class.
        Event.addRaceSelections(this.racesEventsSelectionsMap, event);
        if (this.racesEventsSelectionsMap.containsKey(event.getId())) {
            return true;
        } else {
            return super.acceptsEvent(event);
        }
    }

    public final void updateMarketFilters(Coupon coupon) {
        // Filters come from the first child of the coupon's first top-level column; a coupon with
        // no columns loses both of its filter entries.
        final ColumnSource firstEvent = coupon.findEvent(e -> true);
        if (firstEvent == null) {
            this.selectedMarketFilterIds.remove(coupon.getId());
            this.marketFilters.remove(coupon.getId());
            return;
        }

        ColumnSource child = firstEvent.getChildren().isEmpty() ? null : firstEvent.getChildren().get(0);
        List<MarketFilter> filterList = (child == null ? Collections.emptyList() : child.getMarketFilters());
        String selectedFilterId = this.selectedMarketFilterIds.get(coupon.getId());
        String newFilterId;
        // A previous choice that is still offered is kept; otherwise the first filter is used.
        // Example: previous x with [y, x] keeps x, while [y, z] switches to y.
        if (selectedFilterId != null && CollectionUtils.findFirst(filterList, marketFilter -> marketFilter != null && selectedFilterId.equals(marketFilter.getId())) != null) {
            newFilterId = selectedFilterId;
        } else if (!filterList.isEmpty() && filterList.get(0) != null) {
            newFilterId = filterList.get(0).getId();
        } else {
            newFilterId = null;
        }

        // With no usable filter, any old selected id stays stored, while the list entry is still
        // overwritten.
        if (newFilterId != null) {
            this.selectedMarketFilterIds.put(coupon.getId(), newFilterId);
        }

        this.marketFilters.put(coupon.getId(), filterList);
    }


    @Override
    public void applyTimeOffset(long timeOffset) {
        super.applyTimeOffset(timeOffset);
        // Also shifts event times in every coupon's columns by the same offset.
        CollectionUtils.forEachItem(coupons, coupon -> ColumnSource.updateEventTimes(coupon, timeOffset));
    }

    /**
     * Drops the event from every coupon, at any depth of the coupon's categories.
     */
    public void removeEvent(Event event) {
        for (Coupon coupon : coupons) {
            for (ColumnSource column : coupon.getEvents()) {
                removeEvent(column, event);
            }
        }
    }

    /**
     * Recurses through the child columns, so the event is removed at every nesting level.
     */
    private static void removeEvent(ColumnSource column, Event event) {
        column.getEvents().remove(event);
        for (ColumnSource child : column.getChildren()) {
            removeEvent(child, event);
        }
    }

    /**
     * Refreshes the event's markets against the selected coupon's current filter; does nothing
     * when no coupon is selected.
     */
    public void onEventUpdated(Event event) {
        Coupon coupon = getSelectedCoupon();
        if (coupon == null) return;
        this.subscriber.updatesManager
                .refreshEventMarkets(event, getMarketFilter(coupon.getId()));
    }

    /**
     * Runs only while the map is empty, so it seeds the map once. After that, entries change
     * through acceptsEvent and push updates, and only race events with a market are copied.
     */
    public final void collectRaceSelections() {
        if (racesEventsSelectionsMap.isEmpty()) {
            for (Coupon coupon : coupons) {
                for (Event event : coupon.getAllEvents()) {
                    if (event.getSportType().isRace() && event.getMarket() != null) {
                        racesEventsSelectionsMap.put(event.getId(), event.getMarket().copySelections());
                    }
                }
            }
        }
    }

    /**
     * Stores the filter and re-subscribes at once, unlike setSelectedMarketFilterId, which only
     * stores it.
     */
    public void setMarketFilter(String couponId, String filterId) {
        this.selectedMarketFilterIds.put(couponId, filterId);
        refreshSubscriptions();
    }

    public void refreshSubscriptions() {
        final Coupon coupon = getSelectedCoupon();
        if (coupon == null) {
            return;
        }

        final List<ColumnSource> acceptedLinks = new ArrayList<>();
        // For the personalized coupon, the children of its first column are subscribed; for other
        // coupons, the children of every SPORT-type top-level column are.
        if (coupon.getId().equals(personalizedCouponId)) {
            final ColumnSource group = coupon.findEvent(item -> true);
            if (group != null) {
                acceptedLinks.addAll(group.getChildren());
            }
        } else {
            for (ColumnSource link : coupon) {
                if (link.getNodeType() == ColumnSource.NodeType.SPORT) {
                    acceptedLinks.addAll(link.getChildren());
                }
            }
        }

        String couponId = coupon.getId();
        // Race selections are collected before the subscriptions are replaced.
        collectRaceSelections();
        MarketFilters selectedMarketFilter = getMarketFilter(couponId);
        // Every group gets the selected coupon's market filter, and finished events are left out.
        subscriber.updatesManager.updateCategories(acceptedLinks, group -> selectedMarketFilter,
                event -> !event.isFinished(), true);
    }

    /**
     * Routes push updates to the widget it currently points at; updateWith re-points it, so one
     * subscriber can serve several widget instances in turn.
     */
    public static class CouponSubscriber {

        final EventSubscriptionManager2 updatesManager;
        /**
         * Volatile, so a listener set or cleared by stop on one thread is seen by the update path
         * on another.
         */
        private volatile CollectionUtils.ItemConsumer<Event> mDataChangedListener;
        private CouponWidget2 couponWidgetData;


        public CouponSubscriber(@NotNull ClientContext clientContext, CouponWidget2 couponWidgetData) {
            this.couponWidgetData = couponWidgetData;
            // Every update from the manager goes to onUpdate.
            updatesManager = new EventSubscriptionManager2(clientContext, this::onUpdate);
        }

        public static void setWidget(CouponSubscriber subscriber, CouponWidget2 couponWidget2) {
            subscriber.couponWidgetData = couponWidget2;
        }

        public void setDataChangedListener(CollectionUtils.ItemConsumer<Event> mDataChangedListener) {
            this.mDataChangedListener = mDataChangedListener;
        }

        public final void onUpdate(PushEventMessage message, @NotNull Event event) {
            if (event.getSportType().isRace()) {
                Event.addRaceSelections(couponWidgetData.racesEventsSelectionsMap, event);
            }
            // Only a REMOVE on the EVENT channel deletes the event from every coupon; if the
            // selected coupon is left empty, it is marked removed.
            if (message.getOperation() == PushMessageHandler.PushOperation.REMOVE
                    && message.getType() == PushMessageHandler.PushChannelType.EVENT) {
                couponWidgetData.removeEvent(event);
                Coupon coupon = couponWidgetData.getSelectedCoupon();
                if (coupon != null && coupon.countEvents() == 0) {
                    coupon.markRemoved();
                }
            }
            // Read once into a local, so a concurrent stop cannot null it between the check and
            // the call.
            CollectionUtils.ItemConsumer<Event> mDataChangedListener = this.mDataChangedListener;
            if (mDataChangedListener != null) {
                mDataChangedListener.accept(event);
            }
        }

        /**
         * Clears the listener before unsubscribing, so updates arriving afterwards reach no
         * listener.
         */
        public void stop() {
            mDataChangedListener = null;
            updatesManager.unsubscribeAll();
        }
    }
}
