/*
 * Runs the in-play screen: a repeating background task fetches in-play data for the current
 * section, and each response is cached per section and rendered as a list of league headers,
 * market rows and event items. onViewBound starts the task and onViewUnbound stops it. Results
 * arrive in onResult, which merges any fetched highlights and hands the response to onDataLoaded.
 * onDataLoaded prunes stored league filters, reconciles the section map, subscribes the section's
 * categories for updates and calls refreshView. League filter choices are kept per section and
 * collapsed leagues globally, both in static collections shared by every presenter instance, while
 * scroll positions are saved per section when switching.
 */
package velnedex.corp.velderio.core.in_play;

import app.analytics.AnalyticsEventHub;
import app.permission.CollectionUtils;
import app.tabs.HeaderView;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.Callback;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.MarketFilter;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent;
import velnedex.corp.velderio.core.bet_browser_new.EventListController;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.bet_browser_new.content.EventItemsBuilder;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.GatewayMaintenanceController;
import velnedex.corp.velderio.core.data.MarketFilters;
import velnedex.corp.velderio.core.data.ListItem;
import velnedex.corp.velderio.core.data.MarketSelectionNamesListItem;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.user.InplayHighlights;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.data.view_config.ListItemMarketMoversDisclaimer;
import velnedex.corp.velderio.core.lobby.sports.SportsCategory;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.tasks.TaskScheduler;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

public class InPlayPresenter extends BasePresenter<InPlayView> implements Callback, HeaderView.HeaderListener, AsyncTask.TaskListener<InPlayResponse>, LeagueFilterPresenter.LeagueFilterListener, UserDataManager.SettingsListener, AppConfigManager.AppConfigListener
{
    private final static String LOG_KEY = "InPlay";

    /**
     * A section with no entry is unfiltered. Because the map is static, resetState on any instance
     * clears the filters of every instance.
     */
    private final static Map<String, List<String>> sIncludedFilteredLeagueIds = new HashMap<>(); //HashMap of section names and List of included items.
    /**
     * League ids are not grouped by section, and resetState does not clear this set, so collapsed
     * leagues stay collapsed across sections and resets.
     */
    private static final Set<String> mCollapsedLeagues = new HashSet<>();

    /**
     * The filter button is hidden when no filter narrows the list and there are fewer leagues than
     * this: 3 leagues with no filter gives an expected count of 3, which equals the total and is
     * below 4, so it is hidden.
     */
    private static final int MIN_LEAGUE_FILTERS_COUNT = 4;

    /**
     * Replaced on each startUpdateTask; stopUpdateTask stops it by its task name.
     */
    private AsyncTask<?> mInPlayTask;

    private final EventListController<InPlayView> mEventListController;
    private final GatewayMaintenanceController mGatewayMaintenancePresenter;

    /**
     * Holds the first visible list position of each section, stored when changeSection leaves that
     * section.
     */
    private final Map<String, Integer> mScrollPositions;
    /**
     * Stays false until the first onResult completes. Because it is set after onDataLoaded, the
     * first response renders with showProgress true.
     */
    private boolean isInitialRequestFinished;
    /**
     * Insertion order matters here: renderView falls back to the first key, and onDataLoaded may
     * replace this with a LinkedHashMap that keeps a vanished current section.
     */
    private Map<String, SportsCategory> mSections;
    private final PageDescriptor mDescription;
    /**
     * Keyed by the response's current category id. A section without an entry has not loaded yet,
     * so its progress indicator stays visible.
     */
    private final Map<String, InPlayResponse> mAllData;

    /**
     * Null until the first result; while null, the background task fetches highlights on every run
     * for logged-in users.
     */
    private InPlayResponse mLastResponse;
    /**
     * The last fetched highlights, merged into every later response in onResult. It may stay null
     * when the user is not logged in.
     */
    private InplayHighlights personalDataInPlay;


    public InPlayPresenter(ClientContext context, PageDescriptor description)
    {
        super(context);
        // Every update reported by the controller re-renders the list through onValtaRenUpdate,
        // without analytics tracking.
        mEventListController = new EventListController<>(context, BetSelection2.SelectionPage.INPLAY, this::onValtaRenUpdate);
        // The controller's retry action restarts the update task through onGatewayRetry.
        mGatewayMaintenancePresenter = new GatewayMaintenanceController(context, this::onGatewayRetry);
        mDescription = description;
        mAllData = new HashMap<>();
        mSections = new HashMap<>();
        mScrollPositions = new HashMap<>();
    }

    @Override
    public String getTag()
    {
        return "inplay";
    }

    @Override
    public void onViewBound(InPlayView view)
    {
        super.onViewBound(view);
        // Only config changes that pass the statistics filter reach onAppConfigChanged.
        mClientContext.getAppConfigManager().addListener(this, AppConfigChangeFilter.statisticsFilter(), false);
        mClientContext.getUserDataManager().addSettingsListener(this);
        mEventListController.attachView(view);
        mGatewayMaintenancePresenter.onViewAttached(view.getInPlayData());
        view.getSelectedSport().setCallback(this);
        view.setLoading(false);
        view.setProgressVisible(true);
        view.setRefreshing(false);
        // The task runs at once (initial delay 0), and the refresh below renders any cached data
        // for the current section with the progress flag set.
        startUpdateTask();
        refreshView(view, true, false);
    }

    @Override
    public void onViewUnbound(InPlayView view)
    {
        super.onViewUnbound(view);
        mClientContext.getAppConfigManager().removeListener(this);
        mClientContext.getUserDataManager().removeSettingsListener(this);
        mEventListController.detachView(view);
        // After the task stops, no further scheduled runs start. Requests already in flight can
        // still report to onResult or onError.
        mGatewayMaintenancePresenter.onStart();
        stopUpdateTask();
    }

    @Override
    public void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig)
    {
        // A null view routes the render through the queued view-locked action in
        // refreshViewWithOptions.
        refreshView(null, false, false);
    }

    @Override
    public void execute()
    {
        // Stopping first means the rescheduled task starts a fresh run at delay 0 under the same
        // task name.
        stopUpdateTask();
        startUpdateTask();
    }

    public void onMarketMoversDisclaimerClick()
    {
        // Logged-in users have their numeric user id stored; everyone else has the literal
        // "anonymous" stored.
        if (getSessionClientContext().getLoginManager().isLoggedIn())
        {
            getSessionClientContext().getLocalSettings().setWelcomeOffersType(String.valueOf(getSessionClientContext().getLoginManager().getInputSession().getUserId()));
        }
        else
        {
            getSessionClientContext().getLocalSettings().setWelcomeOffersType("anonymous");
        }

        // Re-renders the list while keeping the scroll position.
        refreshView(null, false, true);
    }

    public PageDescriptor getDescription()
    {
        return mDescription;
    }

    public String getCurrentSectionName()
    {
        // The section name is stored as the descriptor's tab id, so setSelectedSection changes the
        // shared descriptor.
        return mDescription.getTabId();
    }

    public final void setSelectedSection(String sectionName)
    {
        mDescription.setTabId(sectionName);
    }

    public static boolean isNotHighlightsOrStreaming(String sectionName)
    {
        // The match is exact and case-sensitive, and a null name counts as neither section, so it
        // returns true.
        return !"Highlights".equals(sectionName) && !"Streaming".equals(sectionName);
    }

    public static boolean isFilterableSection(String sectionName)
    {
        return isNotHighlightsOrStreaming(sectionName);
    }

    @Override
    public void onSettingsChanged(UserSettings former, UserSettings newSettings)
    {
        // A null former value (the first settings delivery) or a change in in-play state forces a
        // full reset and a refetch. Any other change re-renders only when the odds format differs.
        if (former == null || former.getInPlayState() != newSettings.getInPlayState())
        {
            resetState();
            stopUpdateTask();
            startUpdateTask();

            postViewAction(inPlayView ->
            {
                inPlayView.setProgressVisible(true);
                // The cached data was cleared, so the list goes back to the top instead of
                // restoring a position.
                inPlayView.getScrollableItemList().scrollToPositionWithOffset(0, 0);
            });
        }
        else
        {
            if (former.getOddsFormat() != newSettings.getOddsFormat())
            {
                refreshView(null, false, false);
            }
        }
    }

    public final void resetState()
    {
        // This clears the filters of all sections. Collapsed leagues, the section map and the last
        // response are left in place.
        sIncludedFilteredLeagueIds.clear();
        mScrollPositions.clear();
        mEventListController.getEventItemCallbacksHandler().clearExpandedStatistics();
        // With the cache empty, renderView keeps the progress indicator visible until the next
        // result arrives.
        mAllData.clear();
    }

    @Override
    public void onSettingsUpdated(UserSettings settings)
    {
        //ignore
    }

    private void startUpdateTask()
    {
        // The task is scheduled at delay 0 and repeats every UPDATE_IN_PLAY_INTERVAL. Each run may
        // block on the highlights fetch before it starts the in-play request.
        mInPlayTask = new AsyncTask<Boolean>(mClientContext, "InplayTask") {
            @Override
            public Boolean doInBackground()
            {
                // Highlights are fetched synchronously before the events request, but only when
                // logged in, and only on the first run or while in the Highlights section.
                // Otherwise the last fetched highlights are reused in onResult.
                if ((getLastResponse() == null || "Highlights".equals(getCurrentSectionName())) && getSessionClientContext().getLoginManager().isLoggedIn())
                {
                    //Fetch Inplay Highlights first
                    AsyncTask<InplayHighlights> task = getBettingClientContext().getUserData().fetchInPlayHighlights();
                    // run() executes the highlights task inline on this background thread, so its
                    // result is ready when requestInPlay is called.
                    task.run();
                    setPersonalDataInPlay(task.getResult());
                }
                requestInPlay();
                return true;
            }

            public final void requestInPlay()
            {
                // The response comes back to this presenter through onResult or onError.
                getTaskClientContext().getUserData().
                        loadInPlayList(20, getCurrentSectionName(), InPlayPresenter.this.getLoginManager()).
                        setListener(InPlayPresenter.this).
                        startDelayed(0L);
            }
        };
        // Each call creates and schedules a new task object under the name "InplayTask".
        mClientContext.getTaskQueue().scheduleTask(mInPlayTask, 0L, TaskScheduler.UPDATE_IN_PLAY_INTERVAL);
    }

    private void stopUpdateTask()
    {
        if (null != mInPlayTask)
        {
            // The queue entry is stopped by name and the task object is cancelled. Before the
            // first start this does nothing.
            mClientContext.getTaskQueue().stop(mInPlayTask.getTaskName());
            mInPlayTask.cancel();
        }
    }

    public final void collectCategories(CollectionUtils.ItemConsumer<Collection<ColumnSource>> consumer)
    {
        // Only the cached response of the current section is read. Each top-level category passes
        // its child list to the consumer, so callers get a flat list of leagues.
        final InPlayResponse response = mAllData.get(getCurrentSectionName());
        final Map<String, ColumnSource> categories = response != null ? response.mCategories : null;

        if (categories != null)
        {
            for (ColumnSource category : categories.values())
            {
                consumer.accept(category.getChildren());
            }
        }
    }


    public final Unit onValtaRenUpdate(ValtaRenEvent event)
    {
        // trackUiEvents is false, so frequent updates skip the analytics calls and
        // stopPerformanceTrace in renderView.
        refreshViewWithOptions(null, false, false, false);
        return Unit.INSTANCE;
    }

    public void buildLeagueFilters()
    {
        final InPlayResponse response = mAllData.get(getCurrentSectionName());
        final Map<String, ColumnSource> categories = response != null ? response.mCategories : null;

        if (categories == null)
        {
            return;
        }

        final List<LeagueFilterPresenter.LeagueFilter> filters = new ArrayList<>();
        // A null list means every league starts checked.
        final List<String> filteredIncludedIds = sIncludedFilteredLeagueIds.get(getCurrentSectionName());

        for (Map.Entry<String, ColumnSource> categoryEntry : categories.entrySet())
        {
            ColumnSource category = categoryEntry.getValue();

            for (ColumnSource c : category.getChildren())
            {

                // Leagues without any visible event get no filter entry.
                if (EventUtils.anyVisible(c.getEvents()))
                {
                    filters.add(new LeagueFilterPresenter.LeagueFilter(c.getId(), c.getName(),
                            (filteredIncludedIds == null || filteredIncludedIds.contains(c.getId()))));
                }
            }
        }

        // The filter screen is opened on the view, and this presenter is registered as its
        // listener.
        postViewLockedAction(view -> showLeagueFilters(filters, view));
    }

    public final void showLeagueFilters(List<LeagueFilterPresenter.LeagueFilter> filters, InPlayView inPlayView)
    {
        final LeagueFilterView leagueFilterView = inPlayView.getNavigation().openLeagueFilter(filters);

        if (leagueFilterView != null)
        {
            leagueFilterView.setFilterListener(this);
        }
    }

    @Override
    public void onFiltersChanged(List<String> includedFilteredLeagueIds)
    {
        // A null list, which the filter presenter sends when every entry is checked, removes the
        // section's filter. Any other list is stored as the same object, and onDataLoaded later
        // prunes it in place.
        if (includedFilteredLeagueIds == null)
        {
            sIncludedFilteredLeagueIds.remove(getCurrentSectionName());
        }
        else
        {
            sIncludedFilteredLeagueIds.put(getCurrentSectionName(), includedFilteredLeagueIds);
        }

        refreshView(null, false, true);
    }

    public final void addEventItem(List<BaseListItem> list, BetSelection2 selection, MarketFilter filter, List secondaryFilters, Event event)
    {
        // MEV events get their own item type. All other events get a standard item whose
        // market-movers flag comes from the current section.
        final boolean isMevEvent = EventItemsBuilder.isMevEvent(event);

        if (isMevEvent)
        {
            list.add(mEventListController.getEventItemsBuilder().buildMevItem(event, selection));
        }
        else
        {
            final SportsCategory category = mSections.get(getCurrentSectionName());
            boolean isMarketMovers = category != null && category.isMarketMovers();

            list.add(mEventListController.getEventItemsBuilder().buildEventItem(
                    event,
                    filter,
                    secondaryFilters,
                    selection,
                    isMarketMovers,
                    Collections.emptyMap(),
                    PageType.IN_PLAY,
                    VideoContainer.UiElement.MEV));
        }
    }


    public final void onGatewayRetry()
    {
        execute();
    }

    @Override
    public void onError(AsyncTask.TaskStatus taskStatus, Exception e)
    {
        // The failure and the retry interval go to the maintenance controller, which can later
        // call onGatewayRetry.
        mGatewayMaintenancePresenter.onGatewayFailure(e, TaskScheduler.UPDATE_IN_PLAY_INTERVAL);
        postViewAction(view -> view.setProgressVisible(false));
    }

    @Override
    public void onBackPressed(InPlayView view)
    {
        onStart();
        view.getNavigation().goBack();
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction action)
    {
        if (action == HeaderView.HeaderAction.BACK)
        {
            postViewLockedAction(view -> view.getNavigation().goBack());
        }
    }


    @Override
    public void onResult(AsyncTask.TaskStatus status, InPlayResponse response)
    {
        // Highlights are merged before caching and rendering, so the list produced by onDataLoaded
        // already contains them.
        response.mergeHighlights(mClientContext, personalDataInPlay);
        onDataLoaded(response);
        // The last response is set after rendering. A non-null value stops later task runs from
        // refetching highlights unless the section is Highlights.
        mLastResponse = response;
        isInitialRequestFinished = true;
    }

    public void onDataLoaded(InPlayResponse response)
    {
        // The response is cached before any pruning, so collectCategories in the steps below reads
        // this response.
        mAllData.put(response.getCurrentCategoryId(), response);

        List<String> filteredIncludedIds = sIncludedFilteredLeagueIds.get(response.getCurrentCategoryId());
        // Only the children of the first top-level category are used to check the stored filter
        // ids.
        List<ColumnSource> categories = !response.getCategories().isEmpty()
                ? response.getCategories().values().iterator().next().getChildren()
                : null;


        // fix filters when some league disappear
        if (filteredIncludedIds != null)
        {
            if (categories != null)
            {
                // Each stored id is kept if some league in the new data has it, and removed
                // otherwise. For example, stored [a, b] with new leagues [a, c] leaves [a].
                final Iterator<String> it = filteredIncludedIds.iterator();
                outerLoop:
                while (it.hasNext())
                {
                    String filteredId = it.next();
                    for (ColumnSource category : categories)
                    {
                        if (category.getId().equals(filteredId))
                        {
                            continue outerLoop;
                        }
                    }
                    it.remove();
                }
            }
            else
            {
                // The filter is emptied, not removed; renderView later treats an empty filter as
                // unfiltered and drops it.
                filteredIncludedIds.clear();
            }
        }

        Map<String, SportsCategory> newSections = response.getSections();
        // the current section is missing from the new sections: keep it with count 0 after its nearest preceding section
        if (mSections != null && !mSections.isEmpty() && !newSections.isEmpty() && !newSections.containsKey(getCurrentSectionName()))
        {
            // The old map's key order gives the position the current section had before this
            // response.
            final String[] keys = mSections.keySet().toArray(new String[0]);
            final SportsCategory highlightSection = mSections.get(getCurrentSectionName());
            // The count is set to 0 on the object in the old map, and that same object is
            // reinserted into the new order.
            highlightSection.setCount(0);


            String nearKey = null;
            for (int i = 0; i < keys.length; i++)
            {
                if (keys[i].equals(getCurrentSectionName()))
                {
                    // This walks backwards from the current section to the nearest earlier key
                    // that the new sections still contain. For old order [A, B, C] with current C
                    // and new keys {A, D}, B is gone and A matches, so the result is [A, C, D].
                    for (int j = i - 1; j >= 0; j--)
                    {
                        if (newSections.containsKey(keys[j]))
                        {
                            nearKey = keys[j];
                            break;
                        }
                    }
                    break;
                }
            }

            // When no earlier section survives, for example when the current section was first,
            // mSections keeps its old contents.
            if (nearKey != null)
            {
                final Map<String, SportsCategory> tempSection = new LinkedHashMap<>();
                for (Map.Entry<String, SportsCategory> section : newSections.entrySet())
                {
                    tempSection.put(section.getKey(), section.getValue());

                    if (section.getKey().equals(nearKey))
                    {
                        tempSection.put(getCurrentSectionName(), highlightSection);
                    }
                }
                mSections = tempSection;
            }
        }
        else
        {
            // The selected section follows the category id the response reports, so it can differ
            // from the section that was requested.
            mSections = response.getSections();
            setSelectedSection(response.getCurrentCategoryId());
        }

        List<ColumnSource> currentCategories = new ArrayList<>();
        collectCategories(currentCategories::addAll);
        // Subscribing the current section's leagues, with their market filters, is what later
        // brings updates to onValtaRenUpdate.
        mEventListController.subscribeCategories(currentCategories, MarketFilters::fromCategory, true);

        // Progress is shown on every load until the first onResult finishes.
        refreshView(null, !isInitialRequestFinished, false);
    }

    public void changeSection(InPlayView inPlayView, String selectedId)
    {
        if (selectedId.equals(getCurrentSectionName()))
        {
            return;
        }

        // The page timing of the section being left is reset before switching.
        getLoginManager().reset();

        // The old section id is kept so its scroll position can be stored after the switch.
        String lastGroupId = getCurrentSectionName();
        setSelectedSection(selectedId);

        // Updates for the section being left stop before the new section's data is requested.
        mEventListController.stopEventUpdates();


        // A section with cached data renders at once without a progress indicator.
        if (!mAllData.containsKey(getCurrentSectionName()))
        {
            inPlayView.setProgressVisible(true);
        }

        // Restarts the task so the new section is requested immediately instead of at the next
        // interval.
        this.execute();

        // The new section's saved position is read before the old section's position is stored.
        Integer scrollPosition = mScrollPositions.get(getCurrentSectionName());

        mScrollPositions.put(lastGroupId, inPlayView.getScrollableItemList().getFirstVisiblePosition());
        // Renders from cached data for the new section. The scroll is then set explicitly, so a
        // section never visited starts at position 0.
        refreshView(inPlayView, false, true);
        inPlayView.getScrollableItemList().resetScrollListener();
        inPlayView.getScrollableItemList().scrollToPositionWithOffset(scrollPosition == null ? 0 : scrollPosition, 0);

        inPlayView.setLanguage(selectedId);
    }

    public void onLeagueCollapseChanged(String categoryId, boolean isCollapsed)
    {
        if (isCollapsed)
        {
            mCollapsedLeagues.add(categoryId);
        }
        else
        {
            mCollapsedLeagues.remove(categoryId);
        }
        // getView() may be null, in which case the render is queued as a view-locked action.
        refreshView(getView(), false, true);
    }


    private void addBetBuilderAdvert(List<BaseListItem> items, List<ColumnSource> categories)
    {
        // Both advert callbacks lead to the same navigation, which tracks the "inPlay" screen and
        // opens the in-play page.
        if (EventUtils.shouldShowBetBuilder(categories, false, mClientContext))
        {
            items.add(new BetBuilderAdvertItemData(
                    BetBuilderAdvertItemData.AdvertType.MEV,
                    this::openInPlayPage,
                    this::openInPlay
            ));
        }
    }

    private void openInPlay()
    {
        openInPlayPage();
    }

    private void openInPlayPage()
    {
        postViewLockedAction(inPlayView -> {
            AnalyticsEventHub.IMPL.trackScreen("inPlay");
            inPlayView.getNavigation().navigateToInPlay();
        });
    }

    private InPlayResponse getLastResponse()
    {
        return mLastResponse;
    }

    /**
     * This accessor and the two below all return the same client context.
     */
    private ClientContext getSessionClientContext()
    {
        return mClientContext;
    }

    private ClientContext getBettingClientContext()
    {
        return mClientContext;
    }

    private ClientContext getTaskClientContext()
    {
        return mClientContext;
    }

    public final void refreshView(InPlayView view, boolean showProgress, boolean preserveScrollPosition)
    {
        refreshViewWithOptions(view, showProgress, preserveScrollPosition, true);
    }

    /**
     * Computes the league list, the stored filter and whether the filter button is visible. It
     * then renders straight into the given view, or queues applyUiState with update priority when
     * the view is null.
     */
    public final void refreshViewWithOptions(InPlayView view, boolean showProgress, boolean preserveScrollPosition, boolean trackUiEvents)
    {
        final List<ColumnSource> categories = new ArrayList<>();
        collectCategories(categories::addAll);
        final List<String> includedFilteredLeagueIds = sIncludedFilteredLeagueIds.get(getCurrentSectionName());

        // The filter is only offered once sections are known, the current section name is
        // non-empty and the section is neither Highlights nor Streaming.
        boolean leaguesFilterVisible = !mSections.isEmpty() && !getCurrentSectionName().isEmpty() && isFilterableSection(getCurrentSectionName());
        if (leaguesFilterVisible)
        {
            // The filter is hidden when there are no leagues, or when nothing is filtered out and
            // there are fewer than 4 leagues. For example, 3 leagues with filter [a] gives an
            // expected count of 1, not 3, so it stays visible.
            int expectedCount = (includedFilteredLeagueIds == null) ? categories.size() : includedFilteredLeagueIds.size();
            if ((categories.size() == expectedCount && categories.size() < MIN_LEAGUE_FILTERS_COUNT) || categories.isEmpty())
            {
                leaguesFilterVisible = false;
            }
        }

        if (view == null)
        {
            final boolean finalLeaguesFilterVisible = leaguesFilterVisible;
            runViewLockedAction("InPlay.updateUI", ScreenHost.ACTION_PRIORITY_UPDATE, v -> applyUiState(categories, includedFilteredLeagueIds, finalLeaguesFilterVisible, showProgress, preserveScrollPosition, trackUiEvents, v));
        }
        else
        {
            // The direct path skips applyUiState, so the refreshing flag is not updated here.
            renderView(view, categories, includedFilteredLeagueIds, leaguesFilterVisible, showProgress, preserveScrollPosition, trackUiEvents);
        }
    }

    public final void applyUiState(List<ColumnSource> categories, List<String> includedFilteredLeagueIds, boolean leaguesFilterVisible, boolean showProgress, boolean preserveScrollPosition, boolean trackUiEvents, InPlayView view)
    {
        // The view is marked refreshing while the current section has no leagues, for example
        // before its first response.
        final boolean isRefreshing = categories.isEmpty();
        view.setRefreshing(isRefreshing);
        renderView(view, categories, includedFilteredLeagueIds, leaguesFilterVisible, showProgress, preserveScrollPosition, trackUiEvents);
    }

    public final void renderView(InPlayView view, List<ColumnSource> categories, List<String> includedFilteredLeagueIds, boolean leaguesFilterVisible, boolean showProgress, boolean preserveScrollPosition, boolean trackUiEvents)
    {
        // Progress is hidden once the section has a cached response. Without one it is left
        // unchanged.
        final InPlayResponse response = mAllData.get(getCurrentSectionName());

        if (response != null)
        {
            view.setProgressVisible(false);
        }

        // If the current section disappeared from a non-empty section map, the view switches to
        // the first section. changeSection renders again itself, so nothing else is built here.
        if (!mSections.isEmpty() && !mSections.containsKey(getCurrentSectionName()))
        {
            view.setLanguage(null);
            changeSection(view, mSections.keySet().iterator().next());
        }
        else
        {
            // In the Highlights section no market selection name rows are added.
            final boolean populatePlayer = "Highlights".equals(getCurrentSectionName());

            BetSelection2 selection2 = new BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.INPLAY);
            List<String> includeIds = includedFilteredLeagueIds;


            // Treated as unfiltered when no league with visible events is left out of the filter
            // (or the filter is empty). That call also removes the stored filter for this section.
            if (response != null && isAllLeaguesIncluded(categories, includeIds))
            {
                includeIds = null;
            }

            view.setLoading(leaguesFilterVisible);

            if (leaguesFilterVisible)
            {
                // Shown as included over total leagues: a filter of [a, b] among 5 leagues shows 2
                // of 5.
                int totalCount = categories.size();
                view.updateCounts(includeIds == null ? totalCount : includeIds.size(), totalCount);
            }

            // Both counts cover every league of the section, including leagues excluded by the
            // filter.
            final int eventCount = ColumnSource.countEvents(categories);
            final int openEventsCount = ColumnSource.countOpenEvents(categories);
            List<BaseListItem> list = new ArrayList<>();
            SportsCategory sc = mSections.get(getCurrentSectionName());

            String userKey = getSessionClientContext().getLocalSettings().getSelectedEnvironment();
            LoginSession loggedInSession = mClientContext.getLoginManager().getInputSession();
            boolean showDisclaimer;

            // A logged-in user sees the disclaimer unless the stored setting equals their user id
            // (ignoring case). A logged-out user sees it only while the setting is empty.
            if (mClientContext.getLoginManager().isLoggedIn() && loggedInSession != null)
            {
                showDisclaimer = !userKey.equalsIgnoreCase(String.valueOf(loggedInSession.getUserId()));
            }
            else
            {
                showDisclaimer = StringUtils.isEmpty(userKey);
            }

            final boolean isMarketMovers = sc != null && sc.isMarketMovers();

            // The disclaimer is added first, and only in market-movers sections.
            if (isMarketMovers && showDisclaimer)
            {
                list.add(new ListItemMarketMoversDisclaimer(this::onMarketMoversDisclaimerClick));
            }

            // The bet builder advert comes before all league rows.
            addBetBuilderAdvert(list, categories);

            for (ColumnSource category : categories)
            {
                //for each category
                if (!EventUtils.anyVisible(category.getEvents()))
                {
                    continue;
                }
                if (includeIds != null && !includeIds.contains(category.getId()))
                {
                    //this category doesn't matter now, skip it
                    continue;
                }

                // The first event supplies the league's sport and sport icon.
                Event firstEvent = category.getEvents().iterator().next();
                String categoryId = category.getId();
                String categoryName = category.getName();
                ColumnSource sportCategory = firstEvent.getCategory(ColumnSource.NodeType.SPORT);
                // The sport comes from the event's sport-level category, or from the event's own
                // sport type when there is no such category.
                SportType sport = sportCategory != null ? sportCategory.getSport() : firstEvent.getSportType();

                // A collapsed league adds only its header row. Its main market is null and its
                // event rows are left out.
                final boolean isCollapsed = mCollapsedLeagues.contains(categoryId);
                list.add(new LeagueListItem(categoryId, categoryName, sport, firstEvent.getSportIconUrl(), isCollapsed));

                MarketFilters filters = MarketFilters.fromCategory(category);
                MarketFilter mainMarket = isCollapsed ? null : filters.getMarketFilter();
                List marketFilters = filters.getMarketFilters();
                // Sports with six selections get a row of selection names above the events. It is
                // left out in Highlights or when collapsed, and the builder may return null, in
                // which case nothing is added.
                if (sport.hasSixSelections())
                {
                    if (!populatePlayer && !isCollapsed)
                    {
                        MarketSelectionNamesListItem item = EventItemsBuilder.createMarketSelectionItem(category, mainMarket, marketFilters, ListItem.ItemType.FILTER.name() + category.getId(), false);
                        if (item != null)
                        {
                            list.add(item);
                        }
                    }
                }

                if (!isCollapsed)
                {
                    category.getEvents().forEach(event -> addEventItem(list, selection2, mainMarket, marketFilters, event));
                }
            }

            EventItemsBuilder.Companion.populateItems(mClientContext, categories, list, false, false, true);

            final SportsCategory currentSection = mSections.get(getCurrentSectionName());
            final int currentSectionCount = currentSection == null ? 0 : currentSection.getCount();

            // When the section has no league data yet, the count reported for the section is shown
            // instead of the number of events.
            final int currentCount = categories.isEmpty() ? currentSectionCount : eventCount;
            view.showCompetitions(mSections.values(), getCurrentSectionName(), currentCount, showProgress, preserveScrollPosition);
            // Items are grouped by the controller before the list is handed to the view.
            mEventListController.groupShownItems(list);

            // The second argument is true when at least one event is open.
            view.showEvents(list, openEventsCount > 0, preserveScrollPosition);
        }

        // Only renders with tracking enabled report analytics and end the performance trace;
        // updates from the event controller skip this.
        if (trackUiEvents)
        {
            AnalyticsEventHub analyticsEventHub = AnalyticsEventHub.IMPL;
            analyticsEventHub.onSelectionErrorChanged(getLoginManager(), getCurrentSectionName());
            analyticsEventHub.onKeyboardUsed(getLoginManager());
            stopPerformanceTrace();
        }
    }

    /**
     * Returns true when no league with visible events is left out of the filter and every event in
     * the included leagues (all leagues when includedIds is null) is visible. It also returns true
     * for no leagues and for an empty includedIds list. Returning true also removes
     * the stored filter for the current section.
     */
    public final boolean isAllLeaguesIncluded(List<ColumnSource> categories, List<String> includedIds)
    {
        for (ColumnSource category : categories)
        {
            //check if we need to use this category
            if (includedIds != null && !includedIds.contains(category.getId()))
            {
                //a league the filter could offer is left out, so not all leagues are included
                if (!includedIds.isEmpty() && EventUtils.anyVisible(category.getEvents()))
                {
                    // With filter [a], a league b that has visible events gives false, so the
                    // filter is kept.
                    return false;
                }
                continue;
            }

            for (Event event : category.getEvents())
            {
                // A hidden event in any league that was checked also gives false, so the filter is
                // kept.
                if (!event.isVisible())
                {
                    return false;
                }
            }
        }

        // The filter is removed before returning, so later renders find no stored filter for this
        // section.
        sIncludedFilteredLeagueIds.remove(getCurrentSectionName());
        return true;
    }

    /**
     * Called from the background task's thread; onResult reads the value when it merges
     * highlights.
     */
    private void setPersonalDataInPlay(InplayHighlights personalDataInPlay)
    {
        this.personalDataInPlay = personalDataInPlay;
    }

    /**
     * A league header row. Its id is the league id, and the collapse state it shows is fixed when
     * the item is built.
     */
    public static class LeagueListItem extends BaseListItem
    {
        public final String leagueName;
        public final SportType sport;
        public final String sportIconUrl;
        public final boolean isCollapsed;
        /**
         * A weak reference, so the row does not keep its listener alive.
         */
        private WeakReference<LeagueCollapseListener> mCallback;

        public LeagueListItem(String id, String leagueName, SportType sport, String sportIconUrl, boolean isCollapsed)
        {
            super(id);
            this.leagueName = leagueName;
            this.sport = sport;
            this.sportIconUrl = sportIconUrl;
            this.isCollapsed = isCollapsed;
        }

        @Override
        public ListItem.ItemType getType()
        {
            return ListItem.ItemType.LEAGUE_HEADER;
        }

        /**
         * setCallback2 must be called first, since mCallback starts null. After the listener has
         * been garbage collected this returns null.
         */
        public LeagueCollapseListener getCallback()
        {
            return mCallback.get();
        }

        /**
         * Returns this item so the call can be chained when building the row.
         */
        public LeagueListItem setCallback2(LeagueCollapseListener callback)
        {
            mCallback = new WeakReference<>(callback);
            return this;
        }

        public interface LeagueCollapseListener
        {
            void onLeagueCollapseChanged(String leagueId, boolean isCollapsed);
        }
    }
}
