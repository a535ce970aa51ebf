/*
 * Shows one tab of the bet list (open, cash-out or settled) and renders what that tab's presenter
 * sends it. The tab comes from a string argument, which decides both the presenter built in
 * createPresenter and the layout inflated in onCreateView. The presenter pushes BaseListItem lists
 * into showBetList, which maps each type to a recycler item. Reaching the bottom scroll threshold
 * asks the presenter for the next page. A child bet-browser fragment is added into
 * fragmentContainer by showValtaRen and removed by showProgress, with fragmentTag recording
 * whether one is attached. Most fields are filled in onViewCreated, so the view callbacks depend
 * on that having run.
 */
package app.calendar.ui;

import app.lobby.DensityUtils;
import app.lobby.FiltersView;
import app.lobby.ScrollableListWrapper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import eventbus.EventBus;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.SwipeLayout;
import velnedex.corp.velderio.core.CascadeMode;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.BetDataEventListItem;
import velnedex.corp.velderio.core.data.BetDataPickBetBuilder;
import velnedex.corp.velderio.core.data.BetDataSelectionListItem;
import velnedex.corp.velderio.core.data.CalendarFilterItemData;
import velnedex.corp.velderio.core.data.CashOutListItemData;
import velnedex.corp.velderio.core.data.CrossSellBannerListItemData;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.data.MyBetItemData;
import velnedex.corp.velderio.core.data.MyBetParticipantData;
import velnedex.corp.velderio.core.data.EvtaVioProfitLossListData;
import velnedex.corp.velderio.core.data.NoDataItem;
import velnedex.corp.velderio.core.data.ReBetListItemData;
import velnedex.corp.velderio.core.data.TaxScratchBannerListItem;
import velnedex.corp.velderio.core.data.TotalCashoutToReturnListItem;
import velnedex.corp.velderio.core.data.VisibilityListener;
import velnedex.corp.velderio.core.data.ViewMoreListItem;
import velnedex.corp.velderio.core.my_bets.BetFilter;
import velnedex.corp.velderio.core.my_bets.CashoutBetsPresenter;
import velnedex.corp.velderio.core.my_bets.EvtaVioBasePresenter;
import velnedex.corp.velderio.core.my_bets.EvtaVioHistoryPresenter;
import velnedex.corp.velderio.core.my_bets.EvtaVioScreen;
import velnedex.corp.velderio.core.my_bets.EvtaVioTab;
import velnedex.corp.velderio.core.my_bets.EvtaVioView;
import velnedex.corp.velderio.core.my_bets.OpenBetsPresenter;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.MyBetCashoutFilterListItem;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioTotals;
import velnedex.corp.velderio.core.navigation.PageType;

import app.valtaren.ValtaRenSportFragment;
import app.dialogs.BaseFragment;
import app.dialogs.InsetContainer;

import app.permission.CollectionUtils;
import app.permission.ObjectUtils;

import app.tabs.FilterView;
import app.tabs.ScrollableItemList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.jalvedor.scroll.RecyclerController;
import app.jalvedor.scroll.ScrollThresholdListener;

import app.velderio.list.BetBuilderItem;
import app.velderio.list.BetDataSelectionItem;
import app.velderio.list.BetEventItem;
import app.velderio.list.BetPromotionsItem;
import app.velderio.list.CalendarFilter;
import app.velderio.list.ClickableListItem;
import app.velderio.list.EmptyEventsItem;
import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.ProgressItem;
import app.velderio.list.TaxScratchBannerItem;
import app.velderio.list.TotalCashoutToReturnItem;
import app.velderio.list.ViewMoreItem;

import evtavio.MyBetParticipantItem;
import evtavio.DorreFenConfirmationViewModel;
import evtavio.CashoutFilterItem;
import evtavio.CrossSellBannerItem;
import evtavio.MyBetFooterItem;
import evtavio.MyBetHeaderItem;
import evtavio.RealityCheckView;
import evtavio.ReBetItem;

/**
 * Acts as the presenter's view, as the page-description provider, as the scroll-threshold
 * callback, and as the companion handed to each cash-out view model built in showBetList.
 */
public class EvtaVioFragment extends BaseFragment< EvtaVioBasePresenter, EvtaVioView > implements EvtaVioView, PageDescriptionProvider, ScrollThresholdListener.ThresholdCallback, DorreFenConfirmationViewModel.MarketLayoutCompanion {

    /**
     * Binds BetFilter values to a RadioGroup with no behaviour of its own; getFilters returns the
     * instance built in onViewCreated.
     */
    public static class EvtaVioFilterView extends FiltersView< BetFilter > {
        public EvtaVioFilterView( @NonNull ScreenHost host, @NonNull RadioGroup filtersView ) {
            super(host, filtersView);
        }
    }

    public EvtaVioFilterView filtersView;
    /**
     * Wraps a RecyclerController over the recycler inside the swipe layout; item lookup, scroll
     * listening and list updates all go through it.
     */
    public ScrollableListWrapper recyclerController;
    public SwipeLayout mSwipeLayout;
    /**
     * Tag of the attached child bet-browser fragment, or null when none is attached.
     */
    public String fragmentTag;
    public View progressView;
    /**
     * Hosts the child bet-browser fragment. showBetList makes it visible only when the list it
     * builds is empty.
     */
    public FrameLayout fragmentContainer;
    public InsetContainer insetContainer;
    /**
     * Set by showValtaRen and returned by getDescription, so it is null until showValtaRen has run
     * once.
     */
    public PageDescriptor selectedTab;
    /**
     * Filled by createPresenter and read later when showBetList builds the empty-view item.
     */
    public EvtaVioTab tabType;
    public EvtaVioScreen evtaVioNavigation;

    @NonNull
    @Override
    public EvtaVioBasePresenter createPresenter(ClientContext context) {
        // getBetsType reads the fragment arguments, so they must be set before the presenter is
        // created. CASH_OUT and SETTLED get their own presenters, and every other value, including
        // OPEN, gets OpenBetsPresenter.
        tabType = getBetsType();
        if (tabType == EvtaVioTab.CASH_OUT) {
            return new CashoutBetsPresenter(context);
        } else if (tabType == EvtaVioTab.SETTLED) {
            return new EvtaVioHistoryPresenter( context);
        } else {
            return new OpenBetsPresenter( context);
        }
    }

    public static String getTabTitle(Context context, EvtaVioTab type) {
        // OPEN and any other value share the default branch, so every tab type yields a title.
        switch (type) {
            case SETTLED:
                return context.getString( StringRes.TAB_TITLE_SETTLED);
            case CASH_OUT:
                return context.getString( StringRes.TAB_TITLE_CASH_OUT);
            default:
            case OPEN:
                return context.getString( StringRes.TAB_TITLE_OPEN);
        }
    }

    public static String getTabSubtitle(Context context, EvtaVioTab type) {
        // SETTLED gets an empty subtitle, while OPEN and CASH_OUT get the shared subtitle string.
        return type == EvtaVioTab.SETTLED ? "" : context.getString( StringRes.TAB_SUBTITLE);
    }

    @Override
    public void setSpinnerVisible(boolean hasData) {
        // The app bar is looked up on every call and needs getView() to be non-null. It expands
        // when hasData is true and collapses when it is false.
        AppBarLayout layout = getView().findViewById( ViewIds.APP_BAR_LAYOUT);
        if (layout != null) layout.setExpanded(hasData);
    }

    @Override
    public EvtaVioScreen getSettingsStorage() {
        return evtaVioNavigation;
    }

    @Override
    public void showProgress() {
        // Removal happens only when a tag is recorded and the tagged fragment is found. If the tag
        // is set but no fragment matches, the tag stays, hasBets keeps returning true and
        // showValtaRen will not add a new child.
        if (hasBets()) {
            Fragment betsFragment = getChildFragmentManager().findFragmentByTag(fragmentTag);
            if (betsFragment != null) {
                // commitAllowingStateLoss lets the removal go through even after the fragment's
                // state has been saved.
                getChildFragmentManager().beginTransaction().remove(betsFragment).commitAllowingStateLoss();
                fragmentTag = null;
            }
        }
    }

    @Override
    public void setRefreshing(boolean hasData) {
        // True shows the progress view and hides the child container. False hides only the
        // progress view and leaves the container as it was.
        progressView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        if (hasData) fragmentContainer.setVisibility(View.GONE);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Unlike setRefreshing, never changes the child container's visibility.
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public EvtaVioView getPresenterView() {
        return this;
    }

    @Override
    public boolean acceptDescription(@NonNull PageDescriptor description) {
        // Rejects every description, whatever it contains.
        return false;
    }

    @NonNull
    @Override
    public PageDescriptor getDescription() {
        return selectedTab;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cache key joins the class name with the tab name, so each tab type keeps its own
        // cached root view, which is registered in onDestroyView.
        View v = viewRegistry.get(getClass().getName() + getBetsType());
        if (v == null) {
            // OPEN and CASH_OUT share the open layout, and only SETTLED inflates the settled
            // layout.
            int layout = getBetsType() == EvtaVioTab.OPEN || getBetsType() == EvtaVioTab.CASH_OUT ? ViewResources.MY_BETS_OPEN_LAYOUT : ViewResources.MY_BETS_SETTLED_LAYOUT;
            return inflater.inflate(layout, container, false);
        }
        else return v;
    }

    @Override
    public void onDestroyView() {
        // The root is stored under the same key onCreateView reads. The container is then emptied
        // so the stored view is kept without the container's children.
        registerView(getClass().getName() + getBetsType(), rootView);
        fragmentContainer.removeAllViews();
        recyclerController.getRecycler().onLayoutComplete();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added here and removed in onStop, so paging requests only arrive while
        // the fragment is started. The same instance is used in both places so the removal
        // matches.
        recyclerController.getRecycler().getRecyclerViewInstance().addOnScrollListener(scrollListener);
        // attachRecycler here is paired with detachRecycler in onStop.
        attachRecycler(recyclerController.getRecycler());
    }

    @Override
    public void onStop() {
        super.onStop();
        recyclerController.getRecycler().getRecyclerViewInstance().removeOnScrollListener(scrollListener);
        detachRecycler(recyclerController.getRecycler());
    }

    /**
     * Built with this fragment as its callback, so crossing a threshold calls onThreshold.
     */
    public final ScrollThresholdListener scrollListener = new ScrollThresholdListener(0, 7, this);

    @Override
    public void onThreshold(ScrollThresholdListener.ScrollThreshold threshold) {
        // Only the bottom threshold loads more, and any other threshold is ignored.
        if (threshold == ScrollThresholdListener.ScrollThreshold.SCROLL_BOTTOM_THRESHOLD_REACHED)
            presenter.loadNextPage();
    }

    @Override
    public void setBetFilter(EvtaVioTotals totalData) {
        // Scans for the first PROFIT_LOSS item, updates its totals and refreshes only that
        // position. If no such item exists, nothing changes. The cast requires that item to be a
        // RealityCheckView.
        List<ClickableListItem> items =  recyclerController.getRecycler().getItems();
        for (int i = 0; i < items.size(); i++) {
            ClickableListItem item = items.get(i);
            if (item.getType() == ItemType.PROFIT_LOSS) {
                ((RealityCheckView) item).setTotals(totalData);
                recyclerController.getRecycler().refreshItemAt(i);
                break;
            }
        }
    }

    /**
     * getSettingsStorage returns null until this has run, because evtaVioNavigation is first read
     * here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every later call to getSettingsStorage, showBetDetails and similar methods depends on
        // this assignment.
        evtaVioNavigation = (EvtaVioScreen) getNavigation().getPage( PageType.MY_BETS);
        filtersView = new EvtaVioFilterView( this, view.findViewById( ViewIds.FILTERS_VIEW ) );
        mSwipeLayout = view.findViewById( ViewIds.SWIPE_LAYOUT );
        // The recycler is looked up inside the swipe layout, not in the root view.
        recyclerController = new ScrollableListWrapper(this,
                new RecyclerController(mSwipeLayout.findViewById(ViewIds.RECYCLER_VIEW)));
        progressView = view.findViewById(ViewIds.PROGRESS_VIEW);
        fragmentContainer = view.findViewById(ViewIds.FRAGMENT_CONTAINER);
        // The inset container gets a top margin taken from the dimension resource, and getSummary
        // hands it out as the visibility listener.
        insetContainer = new InsetContainer(this, rootView, getResources().getDimensionPixelSize(ResourceIdsPrimary.INSET_TOP_MARGIN));
    }

    public final EvtaVioTab getBetsType() {
        // The argument is keyed by the enum's class name, and the match is an exact,
        // case-sensitive comparison with the enum name. For example, "CASH_OUT" gives CASH_OUT,
        // while "cash_out", an unknown name or a missing argument all fall back to OPEN.
        String typeName = getStringArgument(EvtaVioTab.class.getName());
        EvtaVioTab betsType = CollectionUtils.findFirst(Arrays.asList(EvtaVioTab.values()), item -> item.name().equals(typeName));
        return betsType != null ? betsType : EvtaVioTab.OPEN;
    }

    @Override
    public void showBetList(java.util.List<BaseListItem> betListItemDTOS, CascadeMode cascadeMode) {
        // A new list is built on every call, and any type not handled by the switch is dropped
        // without producing an item.
        List<ClickableListItem> clickableItems = new ArrayList<>();
        for (BaseListItem listItemBase : betListItemDTOS) {
            switch (listItemBase.getType()) {
                case CROSS_SELL_BANNER:
                    CrossSellBannerListItemData crossSellBannerListItemData = (CrossSellBannerListItemData) listItemBase;
                    CrossSellBannerItem crossSellBannerItem = new CrossSellBannerItem(crossSellBannerListItemData);
                    clickableItems.add(crossSellBannerItem);
                    break;
                case MY_BET_HEADER:
                    MyBetHeaderItem myBetHeaderItem = new MyBetHeaderItem((MyBetItemData) listItemBase);
                    clickableItems.add(myBetHeaderItem);
                    break;
                case BETTING_PROMOTIONS:
                    ListItemBettingPromotions listBettingPromotion = (ListItemBettingPromotions) listItemBase;
                    BetPromotionsItem betPromotionsItem = new BetPromotionsItem(listBettingPromotion);
                    clickableItems.add(betPromotionsItem);
                    break;
                case MY_BET_RACE_PARTICIPANT:
                    MyBetParticipantData myBetParticipantData = (MyBetParticipantData) listItemBase;
                    MyBetParticipantItem bonusOfferDialogView = new MyBetParticipantItem(myBetParticipantData);
                    clickableItems.add(bonusOfferDialogView);
                    break;
                case MY_BET_CASHOUT_AND_BET_CODE:
                    CashOutListItemData cashOutListItemData = (CashOutListItemData) listItemBase;
                    // This fragment is passed as the companion, so the cash-out view model can
                    // call back into it.
                    DorreFenConfirmationViewModel marketLayout = new DorreFenConfirmationViewModel(cashOutListItemData, this);
                    clickableItems.add(marketLayout);
                    break;
                case MY_BET_REBET:
                    ReBetItem reBetHeaderItem = new ReBetItem((ReBetListItemData) listItemBase);
                    clickableItems.add(reBetHeaderItem);
                    break;
                case MY_BET_FOOTER:
                    MyBetFooterItem myBetFooterData = new MyBetFooterItem((MyBetItemData) listItemBase);
                    clickableItems.add(myBetFooterData);
                    break;
                case MY_BETS_PROFIT_LOSS:
                    EvtaVioProfitLossListData betStatsData = (EvtaVioProfitLossListData) listItemBase;
                    // Only the betstats field of the incoming data reaches the view model.
                    RealityCheckView realityCheckViewModel = new RealityCheckView(betStatsData.betstats);
                    clickableItems.add(realityCheckViewModel);
                    break;
                case CASH_OUT_TOTAL_TO_RETURN:
                    TotalCashoutToReturnListItem listcashoutData = (TotalCashoutToReturnListItem) listItemBase;
                    TotalCashoutToReturnItem cashoutItem = new TotalCashoutToReturnItem(listcashoutData);
                    clickableItems.add(cashoutItem);
                    break;
                case MY_BET_CASHOUT_FILTER:
                    MyBetCashoutFilterListItem filterListItemData = (MyBetCashoutFilterListItem) listItemBase;
                    CashoutFilterItem cashoutFilter = new CashoutFilterItem(filterListItemData);
                    clickableItems.add(cashoutFilter);
                    break;
                case BET_DATA_EVENT:
                    BetDataEventListItem betDataEventListItem = (BetDataEventListItem) listItemBase;
                    BetEventItem betEventItem = new BetEventItem(betDataEventListItem);
                    clickableItems.add(betEventItem);
                    break;
                case BET_DATA_SELECTION:
                    BetDataSelectionListItem betDataSelectionListItem = (BetDataSelectionListItem) listItemBase;
                    BetDataSelectionItem betDataSelectionItem = new BetDataSelectionItem(betDataSelectionListItem);
                    clickableItems.add(betDataSelectionItem);
                    break;
                case TAX_SCRATCH_BANNER:
                    TaxScratchBannerListItem taxScratchBannerListItem = (TaxScratchBannerListItem) listItemBase;
                    TaxScratchBannerItem taxScratchBannerItem = new TaxScratchBannerItem(taxScratchBannerListItem);
                    clickableItems.add(taxScratchBannerItem);
                    break;
                case BET_DATA_BET_BUILDER_PICK:
                    BetDataPickBetBuilder betDataPickBetBuilder = (BetDataPickBetBuilder) listItemBase;
                    BetBuilderItem betBuilderItem = new BetBuilderItem(betDataPickBetBuilder);
                    clickableItems.add(betBuilderItem);
                    break;
                case CALENDAR_FILTER:
                    CalendarFilterItemData calendarFilterItemData = (CalendarFilterItemData) listItemBase;
                    CalendarFilter marketLayout1 = new CalendarFilter(calendarFilterItemData);
                    clickableItems.add(marketLayout1);
                    break;
                case PROGRESS:
                    // The same margin from the dimension resource is applied above and below the
                    // progress item.
                    ProgressItem progressItem = new ProgressItem(PageType.MY_BETS.name());
                    int progressMargin = mSwipeLayout.getResources().getDimensionPixelSize(ResourceIdsPrimary.PROGRESS_MARGIN);
                    progressItem.setTopMargin(progressMargin);
                    progressItem.setBottomMargin(progressMargin);
                    clickableItems.add(progressItem);
                    break;
                case EMPTY_VIEW:
                    // The incoming item is ignored here. Title and subtitle come from tabType, so
                    // a SETTLED tab's empty view has an empty subtitle.
                    Context context = recyclerController.getRecycler().getRecyclerViewInstance().getContext();
                    NoDataItem empty = new NoDataItem(getTabTitle(context, tabType), getTabSubtitle(context, tabType));
                    EmptyEventsItem itemEmpty = new EmptyEventsItem(empty);
                    itemEmpty.setPaddingTop(context.getResources().getDimensionPixelSize(ResourceIdsPrimary.EMPTY_PADDING_TOP));
                    clickableItems.add(itemEmpty);
                    break;
                case NO_DATA:
                    NoDataItem emptyData = (NoDataItem) listItemBase;
                    EmptyEventsItem noData = new EmptyEventsItem(emptyData);
                    // Unlike EMPTY_VIEW, the padding comes from the item's own margin in dp,
                    // converted to pixels with the swipe layout's context.
                    noData.setPaddingTop(DensityUtils.dpToPx(mSwipeLayout.getContext(), emptyData.getVerticalMarginDp()));
                    clickableItems.add(noData);
                    break;
                case VIEW_MORE:
                    ViewMoreListItem itemMore = (ViewMoreListItem) listItemBase;
                    ViewMoreItem viewMore = new ViewMoreItem(itemMore);
                    clickableItems.add(viewMore);
                    break;
            }
        }
        // The container shows only when nothing was built. An input made only of unhandled types
        // also counts as empty, while a list holding just a PROGRESS item hides the container.
        fragmentContainer.setVisibility(clickableItems.isEmpty() ? View.VISIBLE : View.GONE);
        // The cascade mode is passed through unchanged to control the animation.
        recyclerController.getRecycler().setItemsWithAnimation(clickableItems, cascadeMode);
    }

    @Override
    public void showMessage(String s) {
        // The incoming string is forwarded to the presenter as a bet id.
        presenter.showBetById(s);
    }

    @Override
    public void showBetDetails(Bet data) {
        // Navigation goes through evtaVioNavigation, which is set in onViewCreated, using the
        // bet's id.
        evtaVioNavigation.showBetDetails(data.getJalvedorId());
    }

    /**
     * fragmentTag is the only record of whether a child bet-browser fragment is attached: it is
     * set in showValtaRen and cleared in showProgress.
     */
    @Override
    public boolean hasBets() {
        return fragmentTag != null;
    }

    /**
     * A cash-out event is posted only for ACTIVE and READY_TO_CASH_OUT states. A null cash-out, or
     * any other state, skips the event, but the click is still passed to the presenter in every
     * case.
     */
    @Override
    public void onCashOutClicked(Bet bet) {
        Bet.CashOut cashOutData = bet.getCashOut();
        if (ObjectUtils.nonNull(cashOutData)) {
            switch (cashOutData.getState()) {
                case ACTIVE:
                    // The amount is converted with toString, so the ACTIVE and READY_TO_CASH_OUT
                    // branches need a non-null amount.
                    EventBus.IMPL.postCashOut(bet.getJalvedorId(), cashOutData.getAmount().toString());
                    break;
                case READY_TO_CASH_OUT:
                    EventBus.IMPL.postCashOutReady(bet.getJalvedorId(), cashOutData.getAmount().toString());
                    break;
            }
        }
        presenter.onCashOutClicked(bet);
    }

    @Override
    public VisibilityListener getSummary() {
        return insetContainer;
    }

    @Override
    public ScrollableItemList getScrollableItemList() {
        return recyclerController;
    }

    @Override
    public FilterView< BetFilter > getFilters() {
        return filtersView;
    }

    @Override
    public PageType getType() {
        // Returns NONE, although onViewCreated fetches the MY_BETS page from navigation.
        return PageType.NONE;
    }

    @Override
    public void openBetDetail(String jalvedorId) {
        // Unlike showBetDetails, this opens the detail through the event bus rather than through
        // evtaVioNavigation.
        EventBus.IMPL.postOpenBetDetail(jalvedorId);
    }

    @Override
    public void showValtaRen( PageDescriptor description ) {
        // The selected tab is updated on every call, but only the first call while no child is
        // attached adds a fragment. Later calls leave the existing child in place.
        selectedTab = description;
        if( !hasBets() ) {
            // The tag joins the child class name with the description id, so an id of 5 gives the
            // class name followed by 5.
            fragmentTag = ValtaRenSportFragment.class.getName() + description.getId();
            Bundle bundle = new Bundle();
            bundle.putSerializable( "tab_key", ValtaRenSection.MATCHES);
            // The child is created through the fragment factory and always opens on the MATCHES
            // section, passed under the "tab_key" argument.
            Fragment fragment = getChildFragmentManager().getFragmentFactory().instantiate( ValtaRenSportFragment.class.getClassLoader(), ValtaRenSportFragment.class.getName() );
            fragment.setArguments( bundle);
            // Plain commit is used here, unlike the removal in showProgress, so this addition must
            // not happen after state has been saved.
            getChildFragmentManager().beginTransaction().add( fragmentContainer.getId(), fragment, fragmentTag).commit();
        }
    }

    @Override
    public void showCashoutSummary(TotalCashoutToReturnListItem data) {
        // Updates the total-to-return data in place instead of rebuilding the whole list through
        // showBetList.
        recyclerController.getRecycler().updateItemData(data);
    }
}
