/*
 * Shows the details of one bet as a scrolling list. The presenter pushes row data through
 * showSelections, which wraps each item in a row object by its type and hands the new list to the
 * recycler. showHeader draws a single header row into a fixed container above that list. A swipe
 * layout closes the page only while canClose is true, and the swipe is switched off while the
 * system bet table is being touched. The header and listPresenter fields are set in onViewCreated,
 * so showSelections, showHeader and setTitle need the view to exist first; the recycler is
 * attached in onStart and detached in onStop.
 */
package app.calendar.ui;

import androidx.transition.TransitionInflater;

import eventbus.EventBus;

import app.lobby.DensityUtils;
import app.lobby.ScrollableListWrapper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvedor.scroll.RecyclerController;
import app.dialogs.BaseFragment;
import app.tabs.HeaderView;
import app.tabs.ScrollableItemList;

import velnedex.corp.velderio.client.StyleIds;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.client.ui.view.SwipeLayout;
import velnedex.corp.velderio.core.CascadeMode;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.BetDataEventListItem;
import velnedex.corp.velderio.core.data.BetDataPickBetBuilder;
import velnedex.corp.velderio.core.data.BetDataSelectionListItem;
import velnedex.corp.velderio.core.data.BetDetailsAdditionalInfoListItem;
import velnedex.corp.velderio.core.data.CashOutListItemData;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.data.ListItemDataSpace;
import velnedex.corp.velderio.core.data.MyBetDetailSystemTableItemData;
import velnedex.corp.velderio.core.data.MyBetDetailsBetIdData;
import velnedex.corp.velderio.core.data.MyBetDetailsInfoData;
import velnedex.corp.velderio.core.data.MyBetDetailsSettledLegsData;
import velnedex.corp.velderio.core.data.MyBetLeagueItemData;
import velnedex.corp.velderio.core.data.MyBetParticipantData;
import velnedex.corp.velderio.core.data.MyBetRaceResultsData;
import velnedex.corp.velderio.core.data.ReBetListItemData;
import velnedex.corp.velderio.core.data.TaxScratchMyBetDetailsListItem;
import velnedex.corp.velderio.core.data.WidgetHeaderListItem;
import velnedex.corp.velderio.core.my_bets.MyBetDetailsPresenter;
import velnedex.corp.velderio.core.my_bets.MyBetDetailsView;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.MyBetDetailsHeaderData;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.ArrayList;
import java.util.List;

import evtavio.BetIdItem;
import evtavio.DorreFenConfirmationViewModel;
import evtavio.MyBetDetailsInfoItem;
import evtavio.MyBetLeagueItem;
import evtavio.MyBetParticipantItem;
import evtavio.RaceResultsItem;
import evtavio.ReBetItem;

import app.velderio.list.BetBuilderItem;
import app.velderio.list.BetDataSelectionItem;
import app.velderio.list.BetDetailsAdditionalInfoItem;
import app.velderio.list.BetEventItem;
import app.velderio.list.BetPromotionsItem;
import app.velderio.list.ClickableListItem;
import app.velderio.list.MyBetDetailsHeaderItem;
import app.velderio.list.SpaceItem;
import app.velderio.list.SystemBetTableItem;
import app.velderio.list.TaxScratchListItem;
import app.velderio.list.WidgetHeaderItem;

public class MyBetDetailsFragment extends BaseFragment<MyBetDetailsPresenter, MyBetDetailsView> implements MyBetDetailsView, SystemBetTableItem.TouchStateListener, MyBetDetailsInfoItem.InfoClickListener, DorreFenConfirmationViewModel.MarketLayoutCompanion {

    /**
     * Page header, also returned by getAdapter; showSelections reads its context to build the
     * settled-legs title.
     */
    public MainFragmentHeaderView header;
    /**
     * Wraps the page's RecyclerView. It is created in onViewCreated, so onStart, onStop,
     * showSelections, showHeader and addAdditionalInfo all rely on it being set.
     */
    public ScrollableListWrapper listPresenter;
    /**
     * Gates closeOnSwipe. It is set to true on every view creation and afterwards only changed
     * through setCanClose.
     */
    public boolean canClose;
    /**
     * Created on the first MY_BET_SYSTEM_TABLE item and kept across later showSelections calls,
     * which rebind it with new data, so its touch listener is registered only once.
     */
    public SystemBetTableItem systemTablePresenter;

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    @NonNull
    public MyBetDetailsPresenter createPresenter(@NonNull ClientContext context) {
        return new MyBetDetailsPresenter(context);
    }

    @Override
    @NonNull
    public MyBetDetailsView getPresenterView() {
        return this;
    }

    /*
     * Functionality for swipe to finish
     * */

    public final void closeOnSwipe() {
        // When canClose is false, a completed swipe does nothing and the page stays open.
        if (canClose)
            getNavigation().goBack();
    }

    /**
     * While the system bet table is being touched, the page does not take the gesture as a swipe
     * to close.
     */
    @Override
    public void onTouchingChanged(boolean isTouching) {
        // requireView throws IllegalStateException if this is called after the view has been
        // destroyed.
        SwipeLayout swipeLayout = requireView().findViewById(ViewIds.SWIPE_LAYOUT);
        swipeLayout.setSwipeEnabled(!isTouching);
    }

    /**
     * Takes these details off the back stack of the page that added them as a child.
     */
    public void close() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Builds a fresh row list on each call and replaces the recycler's items wholesale. Item types
     * with no case here are dropped without error. Each case casts the item to the data class that
     * matches its type.
     */
    @Override
    public void showSelections(List<BaseListItem> selections, CascadeMode cascadeMode) {
        List<ClickableListItem> betsData = new ArrayList<>();
        for (BaseListItem item : selections) {
            switch (item.getType()) {
                case MY_BET_DETAILS_HEADER:
                    betsData.add(new MyBetDetailsHeaderItem((MyBetDetailsHeaderData) item));
                    break;
                case MY_BET_LEAGUE_HEADER:
                    betsData.add(new MyBetLeagueItem((MyBetLeagueItemData) item));
                    break;
                case BETTING_PROMOTIONS:
                    betsData.add(new BetPromotionsItem((ListItemBettingPromotions) item));
                    break;
                case TAX_SCRATCH_MY_BET_DETAILS:
                    betsData.add(new TaxScratchListItem((TaxScratchMyBetDetailsListItem) item));
                    break;
                case BET_DETAILS_ADDITIONAL_INFO:
                    betsData.add(new BetDetailsAdditionalInfoItem((BetDetailsAdditionalInfoListItem) item));
                    break;
                case MY_BET_BET_ID:
                    betsData.add(new BetIdItem((MyBetDetailsBetIdData) item));
                    break;
                case MY_BET_DETAILS_SETTLED_LEGS_TITLE:
                    MyBetDetailsSettledLegsData data = ((MyBetDetailsSettledLegsData) item);
                    // At this point header still means the field; the String local of the same
                    // name declared on the next line shadows it from there on within the switch
                    // block.
                    Context context = header.getContext();
                    // Fills both placeholders in the title. For example, settledLegs 2 and allLegs
                    // 5 turn "{settled}" into "2" and "{all}" into "5".
                    String header = context.getString(StringRes.SETTLED_LEGS_TITLE).replace("{settled}", String.valueOf(data.settledLegs)).replace("{all}", String.valueOf(data.allLegs));
                    betsData.add(new WidgetHeaderItem(new WidgetHeaderListItem(data.getId(), header, null, true, 14.0f, null)));
                    break;
                case MY_BET_RACE_PARTICIPANT:
                    betsData.add(new MyBetParticipantItem((MyBetParticipantData) item).setDetailsMode(true));
                    break;
                case MY_BET_RACE_RESULTS:
                    betsData.add(new RaceResultsItem((MyBetRaceResultsData) item));
                    break;
                case MY_BET_DETAILS_INFO_ROW:
                    MyBetDetailsInfoData infoRowData = (MyBetDetailsInfoData) item;
                    betsData.add(new MyBetDetailsInfoItem(infoRowData, this));
                    break;
                case MY_BET_CASHOUT_AND_BET_CODE:
                    betsData.add(new DorreFenConfirmationViewModel((CashOutListItemData) item, this).setDetailsMode(true));
                    break;
                case MY_BET_REBET:
                    betsData.add(new ReBetItem((ReBetListItemData) item));
                    break;
                case MY_BET_SYSTEM_TABLE:
                    // The same row object is reused, so a list refresh keeps the existing table
                    // rather than building a new one.
                    if (systemTablePresenter == null) {
                        systemTablePresenter = new SystemBetTableItem(getActivity(), (MyBetDetailSystemTableItemData) item);
                        systemTablePresenter.setTouchListener(this);
                    }
                    systemTablePresenter.bindData((MyBetDetailSystemTableItemData) item);
                    betsData.add(systemTablePresenter);
                    break;
                case BET_DATA_EVENT:
                    betsData.add(new BetEventItem((BetDataEventListItem) item));
                    break;
                case BET_DATA_SELECTION:
                    betsData.add(new BetDataSelectionItem((BetDataSelectionListItem) item));
                    break;
                case BET_DATA_BET_BUILDER_PICK:
                    betsData.add(new BetBuilderItem((BetDataPickBetBuilder) item));
                    break;
                case SPACE:
                    betsData.add(new SpaceItem((ListItemDataSpace) item));
                    break;
            }
        }
        // Rows left out of this call disappear from the list, because the whole list is replaced.
        listPresenter.getRecycler().setItems(betsData);
    }

    @Override
    public void onCancel(String betString) {
        // betString is not used; the presenter's cancel handler takes no argument.
        presenter.onCancelClicked();
    }

    @Override
    public void onMyBetClicked(Bet bet) {
        presenter.onMyBetClicked(bet);
    }

    /**
     * Treats message as a bet id. It copies it to the clipboard under the label "betId" and shows
     * the copied notification only when a context exists and the copy reports success. The
     * tracking call runs in every case.
     */
    @Override
    public void showMessage(String message) {
        Context context = getContext();
        if (context != null && DensityUtils.copyToClipboard(context, "betId", message)) {
            getNavigation().showNotification(getString(StringRes.BET_ID_COPIED), true);
        }
        EventBus.IMPL.trackBetIdClick(message);
    }

    /**
     * Keeps at most one header view holder inside the container, so repeated calls rebind the
     * existing row instead of inflating another one. Null data empties the container.
     */
    @Override
    public void showHeader(@Nullable MyBetDetailsHeaderData headerData) {
        ViewGroup header = getView().findViewById(ViewIds.HEADER_CONTAINER);
        if (headerData != null) {
            MyBetDetailsHeaderItem item = new MyBetDetailsHeaderItem(headerData);
            RecyclerView.ViewHolder tmp;
            if (header.getChildCount() > 0) {
                // The holder was stored as the child view's tag when it was first created, which
                // is how a later call gets it back.
                tmp = (RecyclerView.ViewHolder) header.getChildAt(0).getTag();
            } else {
                tmp = item.getType().createViewHolder(requireContext(), header);
                tmp.itemView.setTag(tmp);
                header.addView(tmp.itemView);
            }
            // The recycler instance and position 0 are passed only because bindViewHolder needs
            // them; the header is not part of the recycler's list.
            item.bindViewHolder((MyBetDetailsHeaderItem.MyBetDetailsHeaderViewHolder) tmp, 0, listPresenter.getRecycler().getRecyclerViewInstance());
        } else {
            header.removeAllViews();
        }
    }

    /**
     * Flips the item's expanded flag and asks the recycler to refresh just that item, so two calls
     * in a row restore the original state.
     */
    @Override
    public void addAdditionalInfo(BetDetailsAdditionalInfoListItem item) {
        item.setExpanded(!item.isExpanded());
        listPresenter.getRecycler().updateItemData(item);
    }

    /**
     * Posts a tracking event only for the ACTIVE and READY_TO_CASH_OUT states. A missing cash-out
     * or any other state posts nothing, but the presenter still receives the click.
     */
    @Override
    public void onCashOutClicked(Bet bet) {
        Bet.CashOut cashOutBcd = bet.getCashOut();
        if (cashOutBcd != null && cashOutBcd.getState() != null) {
            switch (cashOutBcd.getState()) {
                case ACTIVE:
                    EventBus.IMPL.postCashOut(bet.getJalvedorId(), cashOutBcd.getAmount().toString());
                    break;
                case READY_TO_CASH_OUT:
                    EventBus.IMPL.postCashOutReady(bet.getJalvedorId(), cashOutBcd.getAmount().toString());
                    break;
            }
        }
        presenter.onCashOutClicked(bet);
    }

    @Override
    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    @Override
    public HeaderView getAdapter() {
        return header;
    }

    @Override
    public ScrollableItemList getScrollableItemList() {
        return listPresenter;
    }

    @Override
    public PageType getType() {
        return PageType.NONE;
    }

    @Override
    public void onInfoClick(MyBetDetailsInfoData data) {
        presenter.openInfoPage(data.type);
    }

    /**
     * Pops only while the fragment is attached and reports whether it did; isSwipe is not used.
     */
    @Override
    public boolean popPage(boolean isSwipe) {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Sends the title to event tracking only; setTitle is what changes the visible header.
     */
    @Override
    public void showTitle(String title) {
        EventBus.IMPL.trackAction(title);
    }

    public void setTitle(String title) {
        header.setTitle(title);
    }

    /**
     * Inflates the enter and exit transitions in onCreate so they are in place before the fragment
     * is first shown.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransitionInflater tInflater = TransitionInflater.from(getActivity());
        setEnterTransition(tInflater.inflateTransition(StyleIds.ENTER_TRANSITION));
        setExitTransition(tInflater.inflateTransition(StyleIds.EXIT_TRANSITION));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.FRAGMENT_MY_BET_DETAILS, container, false);
    }

    /**
     * Paired with onStop; each start re-attaches the same recycler controller that was created in
     * onViewCreated.
     */
    @Override
    public void onStart() {
        super.onStart();
        attachRecycler(listPresenter.getRecycler());
    }

    @Override
    public void onStop() {
        super.onStop();
        detachRecycler(listPresenter.getRecycler());
    }

    /**
     * header must be assigned before setTitle at the end of this method, which writes to it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        header = view.findViewById(ViewIds.HEADER_VIEW);

        SwipeLayout swipeLayout = view.findViewById(ViewIds.SWIPE_LAYOUT);
        swipeLayout.setSwipeListener(this::closeOnSwipe);

        // The swipe starts enabled and the page closable each time the view is created, whatever
        // setCanClose said earlier.
        swipeLayout.setSwipeEnabled(true);
        canClose = true;
        final RecyclerView listView = view.findViewById(ViewIds.RECYCLER_VIEW);
        // A new wrapper is built on every view creation, replacing any wrapper left over from an
        // earlier view.
        listPresenter = new ScrollableListWrapper(this, new RecyclerController(listView));
        setTitle(getString(StringRes.MY_BET_DETAILS_TITLE));
    }
}
