/*
 * Drives a racing single-event page by keeping two EnumMaps keyed by market group type. One map
 * holds a list builder for every racing group type and is filled in the constructor. The other
 * holds per-group market data, rebuilt from each new event. setEvent updates the data and then
 * calls refreshView, which posts buildView under the view lock. buildView picks the active group
 * and hands the summary, the visible groups and the built items to the view. Push messages,
 * jalvedor refreshes, user info changes and sort or forecast callbacks all end in refreshView.
 * onStart registers the listeners and onStop removes them.
 */
package velnedex.corp.velderio.core.single_event;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.MarketGroup.MarketGroupType;
import velnedex.corp.velderio.core.bean.SortOrder;
import velnedex.corp.velderio.core.betting.JalvedorObservable;
import velnedex.corp.velderio.core.data.ListItemMevSelection;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.bet_browser.EventWidgetsPresenter;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.ws.PushEventMessage;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler;
import velnedex.corp.velderio.core.single_event.data.AnimalRacingSEVSummaryData;
import velnedex.corp.velderio.core.single_event.data.ForecastSelectionData;
import velnedex.corp.velderio.core.single_event.data.HorseRacingEwItemData;
import velnedex.corp.velderio.core.single_event.data.MarketGroup;
import velnedex.corp.velderio.core.single_event.data.MarketGroupFactory;
import velnedex.corp.velderio.core.video.VideoContainer;

import app.live.ResultStatus;
import events.RaceType;
import app.permission.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static velnedex.corp.velderio.core.bean.MarketGroup.RACING_MARKET_GROUPS;

/**
 * Presenter for a Single Event Page
 */
public abstract class RacingSevPagePresenter extends SingleEventPresenter2 implements UserDataManager.UserInfoListener, HorseRacingEwItemData.SortOrderCallback, ForecastSelectionListener {

    /**
     * One builder per type in RACING_MARKET_GROUPS, created in the constructor. The shown code
     * never removes an entry, so any racing type can be looked up here.
     */
    private final Map<MarketGroupType, ExpandableListBuilder> mSelectionBuildersMap;
    /**
     * Entries are added by updateMarketGroup and removed for types missing from the latest event;
     * buildView shows only groups that have valid markets.
     */
    private final Map<MarketGroupType, MarketGroup> mMarketGroupsDataMap;
    /**
     * Builder whose group is currently shown; its type is the key into mMarketGroupsDataMap. It is
     * null until buildView or switchMarketGroup picks a group.
     */
    private ExpandableListBuilder mActiveSelectionBuilder;
    /**
     * Last summary created, kept so its racing-post expanded state carries over into the next
     * summary.
     */
    private AnimalRacingSEVSummaryData summaryData;
    /**
     * Group id requested through setEventWithMarketGroup; buildView uses it for one choice of
     * active group and then clears it.
     */
    private String initialMarketGroupId;
    /**
     * While false, buildView shows only the summary, with empty group and item lists. Set by
     * setEventWithMarketGroup or by a MARKETS push message.
     */
    private boolean isFullEventLoaded;
    /**
     * One-shot flag handed to view.showSummary and cleared straight after a full render.
     */
    private boolean resetMarketGroupScroll = false;

    /**
     * Rebuilds the page when the jalvedor changes. It is registered in onStart and removed in
     * onStop.
     */
    private final JalvedorObservable.JalvedorObserver mJalvedorListener = new JalvedorObservable.JalvedorObserverAdapter() {
        @Override
        public void onJalvedorRefreshed() {
            super.onJalvedorRefreshed();
            refreshView();
        }
    };

    /**
     * Market data must be updated before the rebuild is posted, so that buildView sees the new
     * event's groups.
     */
    public void setEvent(Event event) {
        mEvent = event;
        updateMarketGroups(mEvent);
        refreshView();
    }

    /**
     * Each call posts a separate rebuild, and that rebuild reads mEvent when it runs, not when it
     * was posted.
     */
    public final void refreshView() {
        if (mEvent != null) {
            postViewLockedAction(this::buildViewFromEvent);
        }
    }

    public void onDataLoaded() {
        postViewLockedAction(view -> view.getNavigation().hideLoading());
    }

    @Override
    public void onUserInfoChanged(GatewayUserInfo oldUserInfo, GatewayUserInfo newUserInfo) {
        // Reloads only when the scratchings restriction changes. With no previous info, as on the
        // first callback, it always reloads.
        boolean isScratchingsHidden = newUserInfo.getUserRestrictions().isScratchingsHidden();
        if (oldUserInfo != null && oldUserInfo.getUserRestrictions().isScratchingsHidden() == isScratchingsHidden) {
            return;
        }
        postViewAction(this::reloadEvent);
    }

    public void setEventWithMarketGroup(Event event, String marketGroupId) {
        isFullEventLoaded = true;
        // A null id keeps the id requested earlier instead of clearing it.
        initialMarketGroupId = marketGroupId == null ? initialMarketGroupId : marketGroupId;
        setEvent(event);
    }

    public void updateSummaryState(boolean isExpanded) {
        if (summaryData != null) {
            // Stored so that createSummaryData copies the expanded state into the summary built by
            // the refresh below.
            summaryData.setRacingPostExpanded(isExpanded);
        }
        refreshView();
    }

    @Override
    public void onSortOrderSelected(@Nullable SortOrder sortingOrder) {
        // Sorting applies to the active group only; it is ignored when there is no active builder
        // or no data for that builder's type.
        if (mActiveSelectionBuilder != null) {
            var activeMarketGroup = mMarketGroupsDataMap.get(mActiveSelectionBuilder.getType());

            if (activeMarketGroup != null) {
                activeMarketGroup.setSortingOrder(sortingOrder);
                refreshView();
            }
        }
    }

    @Override
    public void onForecastSelected(ForecastSelectionData item, int position) {
        // Only forecast and tricast builders handle the click. The refresh is posted as a separate
        // view action after it.
        if (mActiveSelectionBuilder instanceof ForecastPresenter) {
            ((ForecastPresenter) mActiveSelectionBuilder).onSelectionClicked(item, position);
            postViewAction(this::refreshAfterForecast);
        }
    }


    public final void buildView(AnimalRacingSingleEventView view, Event event) {
        boolean videoAvailable = SingleEventPresenter.isEventVideo(mEventId, getVideoSource(view));
        // Until the full event is loaded, only the summary is shown, with no active group and
        // empty lists.
        if (!isFullEventLoaded) {
            view.showSummary(mEvent, null, createSummaryData(null, event, videoAvailable), Collections.emptyList(), Collections.emptyList(), false, false);
            return;
        }


        MarketGroupType activeType = null;
        List<MarketGroup> marketGroups = new ArrayList<>();
        // Visible groups are those with valid markets, kept in the natural order of MarketGroup.
        CollectionUtils.forEachMatching(mMarketGroupsDataMap.values(), MarketGroup::hasValidMarkets, marketGroups::add);
        Collections.sort(marketGroups);

        // A resulted, finished or settled race always shows RACE_RESULT, and any pending initial
        // id is kept.
        if (isRaceResultState(event.getResultStatus())) {
            activeType = MarketGroupType.RACE_RESULT;
        } else {
            MarketGroup activeMarketGroup = mActiveSelectionBuilder == null ? null : mMarketGroupsDataMap.get(mActiveSelectionBuilder.getType());
            // The current group is kept while it still has valid markets. Otherwise the type comes
            // from the group matching the pending initial id (if its type is a racing type), then
            // from the first visible group, then from getDefaultMarketGroup.
            if (activeMarketGroup == null || !activeMarketGroup.hasValidMarkets()) {
                if (initialMarketGroupId != null && !initialMarketGroupId.isEmpty()) {
                    velnedex.corp.velderio.core.bean.MarketGroup first = CollectionUtils.findFirst(mEvent.getMarketGroups(),
                            marketGroup1 -> matchesInitialGroup(marketGroup1));
                    if (first != null && RACING_MARKET_GROUPS.contains(first.getType())) {
                        activeType = first.getType();
                    }
                    // A scroll reset is asked for whenever an initial id was pending, even if no
                    // group matched it.
                    resetMarketGroupScroll = true;
                }
                if (activeType == null) {
                    MarketGroup marketGroup = marketGroups.isEmpty() ? null : marketGroups.get(0);
                    if (marketGroup != null) {
                        activeType = marketGroup.getType();
                    } else {
                        activeType = getDefaultMarketGroup(event);
                    }
                }
            }
            // Cleared on every non-result build, so the requested id affects only the first such
            // build.
            initialMarketGroupId = null;
        }
        if (activeType != null) {
            ExpandableListBuilder selectionBuilder = mSelectionBuildersMap.get(activeType);

            // switchMarketGroup also updates the selected flags and posts another refresh; with no
            // data for the type, the builder is set directly and no flags change.
            if (selectionBuilder != mActiveSelectionBuilder) {
                MarketGroup activeMarketGroup = mMarketGroupsDataMap.get(selectionBuilder.getType());
                if (activeMarketGroup != null) {
                    switchMarketGroup(view, activeMarketGroup.getType());
                } else {
                    mActiveSelectionBuilder = selectionBuilder;
                }
            }
        }
        // The empty state wins over everything; an abandoned race only refreshes the view, with no
        // new content.
        if (mEvent.getRaceInfo() == null || CollectionUtils.isNullOrEmpty(mEvent.getMarketGroups()) || mActiveSelectionBuilder == null) {
            view.showEmptyState();
        } else if (event.isAbandoned()) {
            view.refresh();
        } else {
            MarketGroup activeMarketGroup = mMarketGroupsDataMap.get(mActiveSelectionBuilder.getType());
            view.showSummary(mEvent, activeMarketGroup, createSummaryData(activeMarketGroup, event, videoAvailable), marketGroups, mActiveSelectionBuilder.buildItems(event, activeMarketGroup), resetMarketGroupScroll, isFullEventLoaded);
            // Cleared after it has been handed to the view, so the scroll reset applies to one
            // render.
            resetMarketGroupScroll = false;

            // The first flag is true only while a forecast builder is active.
            view.setButtonsEnabled(mActiveSelectionBuilder instanceof ForecastPresenter, true);

            if (mActiveSelectionBuilder instanceof RacingSelectionItemsBuilder) {
                // Example: an unfinished horse race offering only its main market, sorted by
                // anything other than BY_PRICE, is switched to BY_PRICE. onSortOrderSelected then
                // posts one more build, which changes nothing because the order already matches.
                // Dog races are left alone.
                if (activeMarketGroup != null && !event.isFinished() &&
                        event.getSport() != SportType.DOG_RACES &&
                        event.isMainMarketOnly() && activeMarketGroup.getSortingOrder() != SortOrder.BY_PRICE) {
                    activeMarketGroup.setSortingOrder(SortOrder.BY_PRICE);
                    onSortOrderSelected(SortOrder.BY_PRICE);
                }
            } else if (mActiveSelectionBuilder instanceof ForecastPresenter) {
                ((ForecastPresenter) mActiveSelectionBuilder).updateAddBetState(view, activeMarketGroup);
            }
        }
    }

    /**
     * Sort order that new groups start with, and that updateSelectionBuilders restores.
     */
    public abstract SortOrder getDefaultPriceType();

    /**
     * Marks the summary as a win when the event is win-only or the active group is MAIN. The new
     * summary replaces the stored one but keeps its expanded state.
     */
    public final AnimalRacingSEVSummaryData createSummaryData(MarketGroup activeMarketGroup, Event event, boolean videoAvailable) {
        boolean isWin = event.isWinOnly() || activeMarketGroup != null && activeMarketGroup.getType() == MarketGroupType.MAIN;
        AnimalRacingSEVSummaryData summaryData = new AnimalRacingSEVSummaryData(event, videoAvailable, isWin);
        if (this.summaryData != null) {
            summaryData.setRacingPostExpanded(this.summaryData.isRacingPostExpanded());
        }
        this.summaryData = summaryData;
        return summaryData;
    }

    /**
     * MAIN gets a RacingSelectionItemsBuilder with true and any type without its own case gets one
     * with false. FORECAST and TRICAST share ForecastPresenter, with the flag true only for
     * TRICAST.
     */
    public final void createSelectionBuilders(ClientContext clientContext) {
        for (MarketGroupType type : RACING_MARKET_GROUPS) {
            switch (type) {
                case MAIN:
                    mSelectionBuildersMap.put(type, new RacingSelectionItemsBuilder(clientContext, type, this, true));
                    break;
                case RACE_RESULT:
                    mSelectionBuildersMap.put(type, new SevSummaryItemsBuilder(clientContext, type, this));
                    break;
                case EW_EXTRA:
                    mSelectionBuildersMap.put(type, new RacingEachWayListBuilder(clientContext, type, this));
                    break;
                case PLACE_ONLY_2:
                    mSelectionBuildersMap.put(type, new PlaceOnlyTwoFilter(clientContext, type, this));
                    break;
                case PLACE_ONLY_3:
                    mSelectionBuildersMap.put(type, new PlaceOnlyThreeFilter(clientContext, type, this));
                    break;
                case BETTING_WITHOUT_2:
                    mSelectionBuildersMap.put(type, new SingleEventTabAdapterAlt(clientContext, type, this));
                    break;
                case BETTING_WITHOUT:
                    mSelectionBuildersMap.put(type, new SingleEventTabAdapter(clientContext, type, this));
                    break;
                case MATCH_BETTING:
                    mSelectionBuildersMap.put(type, new RacingSelectionPresenter(clientContext, type, this));
                    break;
                case SPECIALS:
                    mSelectionBuildersMap.put(type, new MevItemsBuilder(clientContext, type, this));
                    break;
                case FORECAST:
                    mSelectionBuildersMap.put(type, new ForecastPresenter(clientContext, type, this, false, getSelectionBuilderConfig()));
                    break;
                case TRICAST:
                    mSelectionBuildersMap.put(type, new ForecastPresenter(clientContext, type, this, true, getSelectionBuilderConfig()));
                    break;
                default:
                    mSelectionBuildersMap.put(type, new RacingSelectionItemsBuilder(clientContext, type, this, false));
                    break;
            }
        }
    }

    /**
     * Configuration passed to both forecast presenters.
     */
    public abstract RaceType getSelectionBuilderConfig();

    public final VideoContainer getVideoSource(AnimalRacingSingleEventView view) {
        return view.getNavigation().getVideoContainer();
    }

    /**
     * Returns the type of the event's first group, in event order, whose type is a racing type.
     * Returns MAIN when no group matches.
     */
    public final MarketGroupType getDefaultMarketGroup(Event event) {
        velnedex.corp.velderio.core.bean.MarketGroup match = CollectionUtils.findFirst(event.getMarketGroups(), marketGroup -> {
            for (MarketGroupType type : RACING_MARKET_GROUPS) {
                if (type.equals(marketGroup.getType())) {
                    return true;
                }
            }
            return false;
        });
        return match == null ? MarketGroupType.MAIN : match.getType();
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry entry) {
        // The in-play button flag is static, so it is reset when the page leaves the navigation
        // stack.
        AnimalRacingSEVSummaryData.setShowInplayButtonChecked(false);
    }

    public final boolean isRaceResultState(ResultStatus status) {
        return status.isResulted() || status.isFinished() || status.isSettled();
    }

    /**
     * Requires initialMarketGroupId to be non-null; buildView checks this before calling it. The
     * bean's id is compared, not its title.
     */
    public final boolean matchesInitialGroup(velnedex.corp.velderio.core.bean.MarketGroup marketGroup1) {
        return initialMarketGroupId.equals(marketGroup1.getId());
    }

    /**
     * Bridges socket push messages to the presenter; each message replaces the presenter's event.
     */
    public static class EventMessageListener extends SocketCallbackHandler {
        private final RacingSevPagePresenter mPresenter;

        public EventMessageListener(RacingSevPagePresenter presenter) {
            mPresenter = presenter;
        }

        @Override
        public void onEventMessage(PushEventMessage message, @NotNull Event event) {
            super.onEventMessage(message, event);
            // Market data has arrived, so the next build shows markets and not just the summary.
            if (message.getType() == PushMessageHandler.PushChannelType.MARKETS) {
                mPresenter.isFullEventLoaded = true;
            }
            // the nano time makes every task id unique
            mPresenter.runViewLockedAction(
                    "RacingSevPagePresenter.onEventMessageReceived_" + mPresenter.mEventId + "_" + System.nanoTime(),
                    1,
                    view -> onEventLoaded(event, view));
        }

        /**
         * Ignores the view and passes the pushed event to setEvent.
         */
        public final void onEventLoaded(Event event, AnimalRacingSingleEventView view) {
            mPresenter.setEvent(event);
        }
    }

    /**
     * Re-runs setEvent with the current event so that groups are refiltered and the page is
     * rebuilt.
     */
    public final void reloadEvent(AnimalRacingSingleEventView view) {
        setEvent(mEvent);
    }

    public final void openValtaRen(AnimalRacingSingleEventView view) {
        // Opens the event's streams in the single-event video slot, then rebuilds so the page can
        // reflect the video state.
        EventWidgetsPresenter.Companion.openVideo(view.getNavigation(), mEvent.getId(), mEvent.getName(), mEvent.getStreams(), VideoContainer.UiElement.SEV, PageType.RACING_SINGLE_EVENT, mClientContext);
        refreshView();
    }

    public final void refreshAfterForecast(AnimalRacingSingleEventView view) {
        refreshView();
    }

    /**
     * Removing the type from the unused set keeps its data from being pruned. New data starts with
     * the default sort, is filtered against the event, and is marked selected if its builder is
     * already active and it has valid markets. Existing data has the new bean copied into its held
     * bean only when they differ, and is then refiltered.
     */
    public final void updateMarketGroup(Set<MarketGroupType> unusedMarketGroupTypes, Event event, velnedex.corp.velderio.core.bean.MarketGroup marketGroup) {
        unusedMarketGroupTypes.remove(marketGroup.getType());

        ExpandableListBuilder marketSelectionBuilder = mSelectionBuildersMap.get(marketGroup.getType());

        MarketGroup groupData = mMarketGroupsDataMap.get(marketGroup.getType());

        if (groupData == null) {
            groupData = MarketGroupFactory.createMarketGroup(marketGroup);
            groupData.setSortingOrder(getDefaultPriceType());
            groupData.filterMarkets(event);
            mMarketGroupsDataMap.put(marketGroup.getType(), groupData);
            if (marketSelectionBuilder == mActiveSelectionBuilder && groupData.hasValidMarkets()) {
                groupData.setSelected(true);
            }
        } else {
            velnedex.corp.velderio.core.bean.MarketGroup currentGroup = groupData.getMarketGroup();
            if (!marketGroup.equals(currentGroup)) {
                currentGroup.copyFrom(marketGroup);
            }
            groupData.filterMarkets(event);
        }
    }

    /**
     * Collapses every builder and switches to the default group if another one is active.
     * currentData is captured before the switch, so the default sort is applied to the previous
     * group and also to the new active one. A refresh follows only if a group was active before.
     */
    public final void updateSelectionBuilders(AnimalRacingSingleEventView view) {
        for (ExpandableListBuilder builder : mSelectionBuildersMap.values()) {
            builder.collapseAll();
        }

        MarketGroup currentData = mActiveSelectionBuilder == null ? null : mMarketGroupsDataMap.get(mActiveSelectionBuilder.getType());

        MarketGroupType defaultMarket = getDefaultMarketGroup(mEvent);
        if (currentData == null || currentData.getType() != defaultMarket) {
            switchMarketGroup(view, defaultMarket);
        }

        if (currentData != null) {
            SortOrder sortingOrder = getDefaultPriceType();
            currentData.setSortingOrder(sortingOrder);
            if (mActiveSelectionBuilder != null) {
                MarketGroup activeMarketGroup = mMarketGroupsDataMap.get(mActiveSelectionBuilder.getType());

                if (activeMarketGroup != null) {
                    activeMarketGroup.setSortingOrder(sortingOrder);
                }
                refreshView();
            }
        }
    }

    public final void buildViewFromEvent(AnimalRacingSingleEventView v) {
        buildView(v, mEvent);
    }

    /**
     * Places the forecast bet using the data for the forecast builder's type, then rebuilds.
     */
    public void updateForecastData(AnimalRacingSingleEventView view) {
        if (mActiveSelectionBuilder instanceof ForecastPresenter) {
            ForecastPresenter forecastPresenter = ((ForecastPresenter) mActiveSelectionBuilder);
            if (mEvent != null) {
                MarketGroup marketGroup = mMarketGroupsDataMap.get(forecastPresenter.getType());
                forecastPresenter.placeBet(mEvent, marketGroup);
                refreshView();
            }
        }
    }

    /**
     * Expands or collapses a market in the active builder only.
     */
    public void onMarketSelected(AnimalRacingSingleEventView v, String market) {
        mActiveSelectionBuilder.toggleExpanded(v, market);
    }

    public void scrollTo(int scrollX, int scrollY) {
        postViewLockedAction(view -> {
            view.getNavigation().showEnhancedOddsInfo(scrollX, scrollY);
        });
    }

    /**
     * Does nothing without an event or with no groups. Otherwise exactly the data of the given
     * type is marked selected, and its builder becomes active.
     */
    public void switchMarketGroup(AnimalRacingSingleEventView view, MarketGroupType type) {
        if (mEvent != null && !mEvent.getMarketGroups().isEmpty()) {
            CollectionUtils.forEachItem(mMarketGroupsDataMap.values(), g -> g.setSelected(g.getType() == type));
            mActiveSelectionBuilder = mSelectionBuildersMap.get(type);
            refreshView();
        }
    }

    /**
     * Tags the item with the bean id of the active group, or null when there is none, before
     * toggling it in the jalvedor.
     */
    public void addToJalvedor(ListItemMevSelection item) {
        String marketGroupId;
        if (mActiveSelectionBuilder == null) {
            marketGroupId = null;
        } else {
            MarketGroup activeMarketGroup = mMarketGroupsDataMap.get(mActiveSelectionBuilder.getType());
            if (activeMarketGroup != null) {
                marketGroupId = activeMarketGroup.getMarketGroup().getId();
            } else {
                marketGroupId = null;
            }
        }
        item.setMarketGroupId(marketGroupId);
        mClientContext.getJalvedor().toggleSelection(item);
    }

    @Override
    public SocketCallbackHandler createSocketCallbackHandler() {
        return new EventMessageListener(this);
    }

    /**
     * EnumMaps iterate in enum order. Builders are created here so that buildView can find one for
     * any racing type from the first build.
     */
    public RacingSevPagePresenter(ClientContext clientContext, String eventId, Event event) {
        super(clientContext, eventId, event);
        mSelectionBuildersMap = new EnumMap<>(MarketGroupType.class);
        mMarketGroupsDataMap = new EnumMap<>(MarketGroupType.class);
        createSelectionBuilders(clientContext);
    }

    public void onUserDataChanged(AnimalRacingSingleEventView view, UserSettings settings) {
        refreshView();
    }

    public void openValtaRenForEvent() {
        postViewLockedAction(this::openValtaRen);
    }

    @Override
    public void onEventWidgetsChanged() {
        refreshView();
    }

    public void updateMarketGroups(Event event) {
        // Events with no groups or that are win-only leave the existing market data as it was.
        if (CollectionUtils.isNullOrEmpty(event.getMarketGroups()) || event.isWinOnly()) {
            return;
        }

        //Removes unused groups
        Set<MarketGroupType> unusedGroups = EnumSet.copyOf(RACING_MARKET_GROUPS);
        final AppConfig config = mClientContext.getAppConfigManager().getAppConfig();
        // Specials are skipped only when the config is loaded, the feature is off, and the sport
        // is not dog racing.
        final boolean skipSpecials = config != null && !config.features.horseRacing.enableSpecials && event.getSport() != SportType.DOG_RACES;
        final boolean skipEWMarket = !mClientContext.getUserDataManager().isEachWayAllowed();

        CollectionUtils.forEachMatching(
                event.getMarketGroups(),
                marketGroup -> {
                    MarketGroupType type = marketGroup.getType();
                    if (type == MarketGroupType.SPECIALS && skipSpecials) {
                        return false;
                    } else if (type == MarketGroupType.EW_EXTRA && skipEWMarket) {
                        return false;
                    } else if (!event.isMainMarketOnly() || event.getSport() != SportType.HORSE_RACING) {
                        return RACING_MARKET_GROUPS.contains(marketGroup.getType());
                    } else return marketGroup.getType() == MarketGroupType.MAIN;
                },
                marketGroup -> updateMarketGroup(unusedGroups, event, marketGroup)
        );

        // Drops data for types not matched in this event.
        CollectionUtils.forEachItem(unusedGroups, mMarketGroupsDataMap::remove);
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        super.onSelectedChanged(selected);
        // Selecting the page asks for a scroll reset; deselecting clears a pending one.
        resetMarketGroupScroll = selected;
    }

    public void scheduleSelectionUpdate() {
        postViewLockedAction(this::updateSelectionBuilders);
    }

    @Override
    public void onStart(AnimalRacingSingleEventView view) {
        super.onStart(view);
        mClientContext.getJalvedor().registerObserver(mJalvedorListener);
        mClientContext.getUserDataManager().addUserInfoChangedListener(this);
        // Builds directly with the given view instead of posting a rebuild.
        buildView(view, mEvent);
    }

    public void onLoadingChanged(boolean loading) {
        // Stores loading as the static in-play button flag, then re-runs setEvent to rebuild with
        // the current event.
        AnimalRacingSEVSummaryData.setShowInplayButtonChecked(loading);
        setEvent(mEvent);
    }

    @Override
    public void onStop(AnimalRacingSingleEventView view) {
        super.onStop(view);
        // Removes both listeners that onStart registered.
        mClientContext.getJalvedor().unregisterObserver(mJalvedorListener);
        mClientContext.getUserDataManager().removeUserInfoChangedListener(this);
    }

    public void selectMarketGroupByTitle(AnimalRacingSingleEventView view, String groupName) {
        if (mEvent == null || mEvent.getMarketGroups().isEmpty()) {
            return;
        }

        // groupName is compared with each group's id, not its title; a match also asks for a
        // scroll reset.
        velnedex.corp.velderio.core.bean.MarketGroup match = CollectionUtils.findFirst(mEvent.getMarketGroups(), group -> groupName.equals(group.getId()));
        if (match != null) {
            resetMarketGroupScroll = true;
            switchMarketGroup(view, match.getType());
        }
    }
}
