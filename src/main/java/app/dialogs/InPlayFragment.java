/*
 * Renders the in-play page: a header, a horizontal strip of sport or league groups, a filter row
 * and a recycler list of events and banners. The presenter drives the view through
 * showCompetitions, showEvents and updateCounts. Each list item type from showEvents is wrapped in
 * its matching list adapter item. A group tap in the strip goes to onItemSelected, which reports
 * analytics and asks the presenter to change section. The filter button calls
 * presenter.buildLeagueFilters. The recycler controller is attached in onStart and detached in
 * onStop, and the fragment may reuse a shared view cached under its class name rather than inflate
 * a new one.
 */
package app.dialogs;

import lombok.SneakyThrows;
import app.analytics.AnalyticsEventHub;

import app.config.DefaultTheme;

import app.lobby.ActionQueue;
import animation.Interpolators;
import app.lobby.DensityUtils;
import app.lobby.ScrollableListWrapper;

import app.permission.CollectionUtils;

import app.tabs.HeaderView;
import app.tabs.ScrollableItemList;

import app.jalvedor.scroll.RecyclerController;

import app.event.EventListItemAdapter;
import app.event.EventMultiSelectionItem;

import app.scoreboard.MarketMoversDisclaimerItem;

import app.velderio.list.BetBuilderAdvertItem;
import app.velderio.list.BigFishBannerItem;
import app.velderio.list.ClickableListItem;
import app.velderio.list.EventOutrightItem;
import app.velderio.list.LeagueHeaderItem;
import app.velderio.list.MarketSelectionNamesItem;
import app.velderio.list.RegulationInplayItem;
import app.velderio.list.SubPayoutBanner;
import app.velderio.list.VarMevBannerItem;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eventbus.EventBus;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.InPlayFragmentHeaderView;
import velnedex.corp.velderio.client.ui.view.AnimatedItemGroupsView;
import velnedex.corp.velderio.client.ui.view.SwipeLayout;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.CascadeMode;
import velnedex.corp.velderio.core.bean.SportsCategoryItem;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.BigFishMevAdvertListItem;
import velnedex.corp.velderio.core.data.EventListItem;
import velnedex.corp.velderio.core.data.EventOutrightListItem;
import velnedex.corp.velderio.core.data.MarketSelectionNamesListItem;
import velnedex.corp.velderio.core.data.RegulationInplayListItem;
import velnedex.corp.velderio.core.data.SubPayoutMevAdvertListItem;
import velnedex.corp.velderio.core.data.VarMevAdvertListItem;
import velnedex.corp.velderio.core.data.VisibilityListener;
import velnedex.corp.velderio.core.data.view_config.ListItemMarketMoversDisclaimer;
import velnedex.corp.velderio.core.in_play.InPlayPresenter;
import velnedex.corp.velderio.core.in_play.InPlayView;
import velnedex.corp.velderio.core.lobby.sports.SportsCategory;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InPlayFragment extends BasePresenterFragment<InPlayPresenter, InPlayView>
        implements InPlayView,
                   SwipeLayout.SwipeListener,
                   AnimatedItemGroupsView.Listener,
                   InPlayPresenter.LeagueListItem.LeagueCollapseListener,
                   RegulationInplayListItem.RegulationInplayListener
{

    /**
     * filterRow holds filterCountText and filterButton; filterToggle is a separate view whose
     * selected state marks an active filter.
     */
    public View      filterRow;
    public TextView  filterCountText;
    public TextView  filterButton;
    public View      filterToggle;

    public SwipeLayout swipeLayout;
    public InPlayFragmentHeaderView header;
    public HorizontalScrollView leagueScrollView;
    public AnimatedItemGroupsView groupsView;
    public ScrollableListWrapper listAdapter;
    public View emptyView;
    public ViewGroup container;
    /**
     * Wraps the content holder view; getInPlayData hands it out as the page's VisibilityListener.
     */
    public InsetContainer contentHolder;

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void setLanguage(String language) {
        // Passes the given string straight to the group strip as the group to select.
        groupsView.selectGroup(language);
    }

    @Override
    public boolean acceptDescription(@NotNull PageDescriptor description) {
        // Always false, whatever descriptor is offered.
        return false;
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the visibility of the filter row changes with this flag.
        filterRow.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    @SneakyThrows
    public InPlayPresenter createPresenter(ClientContext clientContext) {
        return new InPlayPresenter(clientContext,
                                   new PageDescriptor(InPlayFragment.this.getStringArgument("description")));
    }

    @NonNull
    @Override
    public InPlayView getPresenterView() {
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A shared view cached under this class name is reused when present, so onViewCreated may
        // run on a view that is already populated.
        View cachedView = findSharedView(getClass().getName());

        if (cachedView == null) {
            cachedView = inflater.inflate(ViewResources.fragment_in_play, container, false);
        }
        return cachedView;
    }

    @Override
    public void onDestroyView() {
        // The swipe listener is cleared before the view is torn down so the layout no longer holds
        // the fragment as its listener.
        swipeLayout.setSwipeListener(null);
        listAdapter.getRecycler().onLayoutComplete();

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with detachRecycler in onStop, so the list is attached only while the fragment is
        // started.
        attachRecycler(listAdapter.getRecycler());
    }

    @Override
    public void onStop() {
        super.onStop();
        detachRecycler(listAdapter.getRecycler());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeLayout = view.findViewById(ResourceIds3.swipe_layout);
        swipeLayout.setSwipeEnabled(true);
        swipeLayout.setSwipeListener(this);

        header = view.findViewById(ResourceIds3.fragment_header);
        header.setTitle(getResources().getString(StringRes.in_play_title));

        // getDescription reads from the presenter, so the presenter must already exist at this
        // point; the back icon is shown only when the page was not opened as the in-play root.
        if (getDescription().getInitPageType() != PageType.IN_PLAY) {
            header.addIcon(HeaderView.HeaderAction.BACK);
        }

        header.addIcon(HeaderView.HeaderAction.MY_ACCOUNT);

        // listAdapter must exist before onStart, which calls attachRecycler through it.
        listAdapter = new ScrollableListWrapper(this, new RecyclerController((RecyclerView)view.findViewById(ResourceIds3.in_play_recycler)));
        emptyView = view.findViewById(ResourceIds3.in_play_empty_view);
        container = view.findViewById(ResourceIds3.in_play_placeholder);
        DefaultTheme.addPlaceholderView(container);

        bindLeagueViews(view);
        bindHeaderViews(view);

        // Uses rootView, so this relies on the base class having set rootView before this point.
        contentHolder = new InsetContainer(this, rootView.findViewById(ResourceIds3.in_play_content_holder), 0);
    }

    public final void bindLeagueViews(View view) {
        leagueScrollView = view.findViewById(ResourceIds3.in_play_league_scroll);
        // The strip starts hidden; showCompetitions shows it once there is at least one group.
        leagueScrollView.setVisibility(View.GONE);

        groupsView = view.findViewById(ResourceIds3.in_play_league_groups);
        groupsView.setListener(this);
    }

    public final void bindHeaderViews(View view) {
        filterToggle = view.findViewById(ResourceIds3.in_play_filter_toggle);
        filterRow = view.findViewById(ResourceIds3.in_play_filter_row);
        // The count text and the filter button are looked up inside filterRow, so both must be
        // children of that row in the layout.
        filterCountText = filterRow.findViewById(ResourceIds3.in_play_filter_count);
        filterButton = filterRow.findViewById(ResourceIds3.in_play_filter_button);
        filterButton.setOnClickListener(this::onFilterClick);
    }

    public final void onFilterClick(View v) {
        // The tap is reported to the event bus first, then the presenter builds the league
        // filters.
        EventBus.IMPL.onInPlayFilterClick();
        presenter.buildLeagueFilters();
    }

    public final void applyGroupFilter(String groupId) {
        // Used as the deferred action posted by showCompetitions.
        groupsView.selectGroup(groupId);
    }

    @Override
    public void showCompetitions(Collection<SportsCategory> competitions,
                                 String groupId,
                                 int mevId,
                                 boolean isFirst,
                                 boolean useSelectedLeague) {
        // A raw List is used so SportsCategoryItem wrappers can be passed to setItemGroups.
        List leagues = new ArrayList<>();

        // Each competition becomes one SportsCategoryItem, in iteration order, so the strip
        // follows the collection's order.
        CollectionUtils.forEachItem(competitions, category -> leagues.add(new SportsCategoryItem(category)));

        groupsView.setItemGroups(leagues, groupId);

        leagueScrollView.setVisibility(leagues.isEmpty() ? View.GONE : View.VISIBLE);

        // The initial group is selected only on the first load and only when a group id was given.
        if (!StringUtils.isEmpty(groupId) && isFirst) {
            // not laid out yet: select the group once the scroll view has a size
            if (leagueScrollView.getWidth() == 0) {
                leagueScrollView.post(() -> applyGroupFilter(groupId));
            } else {
                groupsView.selectGroup(groupId);
            }
        }
    }

    @Override
    public void setRefreshing(boolean isAutoRefresh) {
        // Shows the placeholder container during auto-refresh and hides it otherwise.
        container.setVisibility(isAutoRefresh ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemSelected(String groupId, String label, int index) {
        // Stays null when no child carries the given id, and analytics then gets index 0.
        SportsCategory category = null;
        // 1-based position of the selected category, 0 if it is not shown
        index = 0;

        // The index counts every child, tagged or not: a match at child 2 reports index 3 even if
        // child 0 is not a category.
        for (int i = 0; i < groupsView.getChildCount(); i++) {
            View child = groupsView.getChildAt(i);

            if ((child.getTag() instanceof SportsCategoryItem)) {
                SportsCategoryItem categoryItem = (SportsCategoryItem) child.getTag();

                if (groupId.equals(categoryItem.getId())) {
                    index = i + 1;
                    category = categoryItem.getItemData();
                    break;
                }
            }
        }

        // When lock 2 is held, the selection is dropped: neither analytics nor the section change
        // runs.
        if (!ActionQueue.getInstance().isLocked(2)) {
            EventBus.IMPL.onPageSportCategory(PageType.IN_PLAY, index, category);
            presenter.changeSection(getPresenterView(), groupId);
        }
    }

    @Override
    public void showMessage(String message) {
        // Makes the same changeSection call as onItemSelected, with the string passed through, but
        // without analytics or the lock check.
        presenter.changeSection(getPresenterView(), message);
    }

    @Override
    public ScrollableItemList getScrollableItemList() {
        return listAdapter;
    }

    @Override
    public PageType getType() {
        return PageType.IN_PLAY;
    }

    @Override
    @NotNull
    public PageDescriptor getDescription() {
        return presenter.getDescription();
    }

    @Override
    public void showEvents(List<BaseListItem> items, boolean isFirst, boolean useAnimation) {
        // Output keeps the input order, one list item per recognized type; items of any other type
        // are skipped.
        List<ClickableListItem> listItems = new ArrayList<>();
        int eventCount = 0;

        for (BaseListItem item : items) {
            EventListItem eventItem;
            EventOutrightListItem outrightItem;

            switch (item.getType()) {
                case EVENT:
                    // Only EVENT items count: for input of 2 events, 1 league header and 1 banner,
                    // eventCount is 2.
                    eventCount++;
                    eventItem = (EventListItem) item;

                    // The event's sport (six selections or not) decides which adapter renders
                    // it.
                    listItems.add(eventItem.getEvent().getSportType().hasSixSelections() ? new EventMultiSelectionItem(eventItem) : new EventListItemAdapter(eventItem));
                    break;
                case EVENT_OUTRIGHT:
                    outrightItem = (EventOutrightListItem) item;

                    listItems.add(new EventOutrightItem(outrightItem));
                    break;
                case LEAGUE_HEADER:
                    InPlayPresenter.LeagueListItem leagueItem = (InPlayPresenter.LeagueListItem) item;

                    // setCallback2 registers this fragment as the league collapse listener and
                    // returns the item, which is then wrapped.
                    listItems.add(new LeagueHeaderItem(leagueItem.setCallback2(this)));
                    break;
                case MARKET_MOVER_DISCLAIMER:
                    listItems.add(new MarketMoversDisclaimerItem((ListItemMarketMoversDisclaimer) item));
                    break;
                case BET_BUILDER_ADVERT:
                    listItems.add(new BetBuilderAdvertItem((BetBuilderAdvertItemData) item));
                    break;
                case MARKET_SELECTION_NAMES:
                    listItems.add(new MarketSelectionNamesItem((MarketSelectionNamesListItem) item));
                    break;

                case VAR_MEV_ADVERT:
                    var varMevAdvert = (VarMevAdvertListItem) item;

                    listItems.add(new VarMevBannerItem(varMevAdvert));
                    break;

                case BIG_FISH_MEV_ADVERT:
                    var bigFishAdvert = (BigFishMevAdvertListItem) item;
                        listItems.add(new BigFishBannerItem(bigFishAdvert));
                    break;

                case SUB_PAYOUT_MEV_ADVERT:
                    var subPayoutAdvert = (SubPayoutMevAdvertListItem) item;

                    listItems.add(new SubPayoutBanner(subPayoutAdvert));
                default:
                    break;
            }
        }

        // The regulation footer goes after all other items, and only on the first load when at
        // least one event was shown.
        if (isFirst && eventCount > 0) {
            listItems.add(new RegulationInplayItem(new RegulationInplayListItem(this)));
        }

        // Animation picks the cascade mode; then analytics gets the count of EVENT items, not the
        // total item count.
        listAdapter.getRecycler().setItemsWithAnimation(listItems, useAnimation ? CascadeMode.DEFAULT : CascadeMode.NONE);
        AnalyticsEventHub.IMPL.onInPlayEventChanged(getPresenterView(), eventCount);
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onRegulationInplay() {
        // The regulation footer's callback opens the betting rules web page.
        getNavigation().openWebPage(WebPage2.BETTING_RULES);
    }

    @Override
    public void onSwipe() {

    }

    @Override
    public VisibilityListener getInPlayData() {
        // The inset container returned here is the one built at the end of onViewCreated.
        return contentHolder;
    }

    @Override
    public HeaderView getSelectedSport() {
        // Returns the page header view.
        return header;
    }

    @Override
    public void onLeagueCollapseChanged(String title, boolean isCollapsed) {
        // Collapse changes from league headers go straight to the presenter, keyed by league
        // title.
        presenter.onLeagueCollapseChanged(title, isCollapsed);
    }

    @Override
    public Animator createEnterAnimator() {
        // Slides in from the right edge; the width is read when the animator is built, so a zero
        // width gives no visible slide.
        ObjectAnimator slide = ObjectAnimator.ofFloat(rootView, "translationX", rootView.getWidth(), 0);
        slide.setInterpolator(Interpolators.standard());
        slide.setDuration(400);
        return slide;
    }

    @Override
    public Animator createExitAnimator() {
        // Mirrors the enter slide but uses the base class animationDuration rather than the fixed
        // 400 ms.
        if (!canAnimateOut()) return null;
        ObjectAnimator slide = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, 0, rootView.getWidth());
        slide.setDuration(animationDuration);
        return slide;
    }

    @Override
    public void updateCounts(int shown, int total) {
        // A filter counts as active whenever shown differs from total.
        boolean hasFilter = shown != total;

        if (hasFilter) {
            // For shown 3 of total 10, the multiple template gets {shown} and {total} replaced
            // with 3 and 10; shown 1 or 0 uses the single template.
            int key = shown > 1 ? StringRes.in_play_filter_count_multiple : StringRes.in_play_filter_count_single;
            String text = filterCountText.getContext().getString(key);
            filterCountText.setText(text.replace("{shown}", String.valueOf(shown)).replace("{total}", String.valueOf(total)));
        } else {
            filterCountText.setText(StringRes.in_play_filter_count_all);
        }

        // Toggle selection, button label and bold weight all follow the same hasFilter flag.
        filterToggle.setSelected(hasFilter);
        filterButton.setText(hasFilter ? StringRes.in_play_filter_active : StringRes.in_play_filter);
        filterButton.setTypeface(Typeface.create(filterButton.getTypeface(), hasFilter ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
        // Shows the empty view when the flag is true and hides it otherwise.
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
