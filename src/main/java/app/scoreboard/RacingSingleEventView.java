/*
 * Shared screen for a single race: it owns a recycler whose rows are built from presenter-supplied
 * list data, plus a loading view, an empty-state content view and a bottom toggle button.
 * showSummary assembles the rows in a fixed order, first the summary, then a market-group selector
 * or a spacer, then one row per recognised data item built by addItem. Subclasses choose the
 * concrete row types through the abstract factory methods and a few overridable ones. Clicks from
 * rows, the selector and the toggle go to the presenter, which is null until setPresenter has run.
 */
package app.scoreboard;

import app.permission.CollectionUtils;

import app.lobby.DensityUtils;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvedor.scroll.MultiItemAdapter;
import app.jalvedor.scroll.RecyclerController;
import app.velderio.list.AnimalRacingListHeaderItem;
import app.velderio.list.AnimalRacingSummaryItem;
import app.velderio.list.ClickableListItem;
import app.velderio.list.EachWayConditionItem;
import app.velderio.list.ForecastTricastItem;
import app.velderio.list.GreyhoundsVacantItem;
import app.velderio.list.HorseMarketSelectorItem;
import app.velderio.list.HorseRacingSelectionItem;
import app.velderio.list.HorseRacingParticipantItem;
import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.LeagueHeaderItem2;
import app.velderio.list.NonRunnersItem;
import app.velderio.list.ProgressItem;
import app.velderio.list.RaceCastHeaderItem;
import app.velderio.list.RacingEwExtraItem;
import app.velderio.list.RacingSelectionItem;
import app.velderio.list.RacingSelectionWithDescriptionItem;
import app.velderio.list.UnnamedFavouriteItem;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.recycler.RecyclerImplLinearLayoutManager;
import velnedex.corp.velderio.client.ui.view.RoundedButton;
import velnedex.corp.velderio.core.NavigationScreenHost;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.EventListItemShort;
import velnedex.corp.velderio.core.data.EventRacingListItem;
import velnedex.corp.velderio.core.data.LeagueHeaderMevListItem;
import velnedex.corp.velderio.core.data.ListItemEntry;
import velnedex.corp.velderio.core.data.ListItemMevSelection;
import velnedex.corp.velderio.core.data.ListItemNonRunners;
import velnedex.corp.velderio.core.data.ListItemRaceCastHeader;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;
import velnedex.corp.velderio.core.data.ListItemRacingSelectionVacant;
import velnedex.corp.velderio.core.data.ListItemRacingSevEWExtra;
import velnedex.corp.velderio.core.data.ListItemRacingSevHeader;
import velnedex.corp.velderio.core.data.ListItemSevForecastTricastResult;
import velnedex.corp.velderio.core.data.ListItemUnnamedFavourite;
import velnedex.corp.velderio.core.data.MevSelectionHelper;
import velnedex.corp.velderio.core.data.NextRacesListItem;
import velnedex.corp.velderio.core.single_event.AnimalRacingSingleEventView;
import velnedex.corp.velderio.core.single_event.RacingSevPagePresenter;
import velnedex.corp.velderio.core.single_event.data.AnimalRacingSEVSummaryData;
import velnedex.corp.velderio.core.single_event.data.ForecastSelectionData;
import velnedex.corp.velderio.core.single_event.data.HorseRacingEwItemData;
import velnedex.corp.velderio.core.single_event.data.MarketGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The view implements the row and selector listener interfaces itself, so rows built with this as
 * their listener report straight back here.
 */
public abstract class RacingSingleEventView<P extends RacingSevPagePresenter>
        extends SingleEventBaseView<P> implements AnimalRacingSingleEventView,
        HorseMarketSelectorItem.SelectionListener, RacingSelectionItem.SelectionClickListener, RacingSelectionWithDescriptionItem.OnSelectionClickListener, NextRacesListItem.RaceListener {
    /**
     * One selector row serves every showSummary call; only its market groups are replaced.
     */
    public final HorseMarketSelectorItem headerItem;
    public RecyclerController recycler;
    public final View loadingView;
    public final View rootViewRef;
    public final RoundedButton toggleButton;
    public final View panelView;
    public final SelectionListener selectionListener;
    /**
     * Used in place of the selector when showSummary gets showInitialSpace false; its top margin
     * is fixed once in the constructor.
     */
    public final ProgressItem spacerItem;
    /**
     * Null until the first summary, then created once by addSummaryItem and kept for the life of
     * the view.
     */
    public AnimalRacingSummaryItem<?> summaryItem;

    public RacingSingleEventView(NavigationScreenHost navigation, View view) {
        // The super constructor already calls createContentView, so contentView is set before this
        // body runs while rootViewRef and the other fields here are not; overrides of
        // createContentView may use only the view passed in.
        super(navigation, view);
        rootViewRef = view;
        final RecyclerView recyclerView = view.findViewById(ResourceIds3.t8);
        recycler = new RecyclerController(recyclerView, new MultiItemAdapter(recyclerView, true), new RecyclerImplLinearLayoutManager(view.getContext()));
        // With no item animator, item changes such as the favourite updates in showMessage are
        // redrawn without change animations.
        recycler.getRecyclerViewInstance().setItemAnimator(null);
        // Must come after recycler and rootViewRef are assigned, because setupDecoration reads
        // both.
        setupDecoration();
        loadingView = view.findViewById(ResourceIds3.E7);
        // The loading view starts visible; only showSummary hides it.
        loadingView.setVisibility(View.VISIBLE);
        // The content view built during the super constructor is handed to the controller as its
        // empty view.
        recycler.setEmptyView(contentView);
        toggleButton = view.findViewById(ResourceIds3.A7);
        panelView = view.findViewById(ResourceIds3.B7);
        headerItem = new HorseMarketSelectorItem(this);
        spacerItem = new ProgressItem();
        // The 40dp margin is converted to pixels for the device density.
        spacerItem.setTopMargin(DensityUtils.dpToPx(view.getContext(), 40f));
        selectionListener = new SelectionListener();
    }

    public View getPanel() {
        return panelView;
    }

    @Override
    public void onDataLoaded() {
        presenter.onDataLoaded();
    }

    public RacingSelectionWithDescriptionItem createDescriptionItem(ListItemRacingSelection selection, RacingSelectionItem.SelectionClickListener selectionClickListener, RacingSelectionWithDescriptionItem.OnSelectionClickListener onSelectionClickListener) {
        // The SEV widget type on the SEV home page is set as the bet source before the row is
        // built.
        selection.setBetSource(buildBetContext(selection.getEvent()));
        return new RacingSelectionWithDescriptionItem(selection, selectionClickListener, onSelectionClickListener);
    }

    @Override
    public void onSelectionChanged(velnedex.corp.velderio.core.bean.MarketGroup.MarketGroupType type) {
        presenter.switchMarketGroup(this, type);
    }

    public final void setupDecoration() {
        // The drawable is loaded through rootViewRef's context, which is why the constructor
        // assigns rootViewRef before calling this.
        final Drawable drawable = androidx.core.content.ContextCompat.getDrawable(rootViewRef.getContext(), ResourceIdsSecondary.E4);
        final RecyclerView.ItemDecoration decoration = new RacingDividerDecoration(drawable);
        recycler.getRecyclerViewInstance().addItemDecoration(decoration);
    }

    @Override
    public View createContentView(View view) {
        // Runs during the super constructor; it finds the content container by id, puts the base
        // header string in it and clears the sub-header, the same texts showEmptyState restores.
        View content = view.findViewById(ResourceIds3.rl);
        TextView headerView = content.findViewById(ResourceIds3.E5);
        headerView.setText(StringRes.uf);
        final TextView subHeaderView = content.findViewById(ResourceIds3.D5);
        subHeaderView.setText("");
        return content;
    }

    @Override
    public void onRangeChanged(int position, int count) {
        presenter.scrollTo(position, count);
    }

    @Override
    public void showProgress() {
        // The base view has no separate progress state: showing progress clears the list and
        // resets the header exactly as the empty state does.
        showEmptyState();
    }

    @Override
    public void showMessage(String libraryPlayerName, boolean added) {
        // Updates the first row whose id equals the given name, and only the description and
        // participant row types are checked. Every row is cast to ClickableListItem, so the list
        // must hold only that type. Example: rows [summary, selector, participant A, participant
        // B] with B and true mark index 3 as favourite, notify that one position and stop; with no
        // match nothing changes.
        for(int i = 0; i < recycler.getItems().size(); i++) {
            ClickableListItem item = (ClickableListItem) recycler.getItems().get(i);
            if (item.getType() == ItemType.HORSE_RACING_SELECTION_WITH_DESCRIPTION_ITEM) {
                RacingSelectionWithDescriptionItem selectionWithDescriptionItem = ((RacingSelectionWithDescriptionItem) item);
                if (libraryPlayerName.equals(selectionWithDescriptionItem.getId())) {
                    selectionWithDescriptionItem.setFavourite(added);
                    recycler.onItemChanged(i);
                    break;
                }
            } else if (item.getType() == ItemType.HORSE_RACING_SELECTION_PARTICIPANT_ITEM) {
                HorseRacingParticipantItem selectionItem2 = ((HorseRacingParticipantItem) item);
                if (libraryPlayerName.equals(selectionItem2.getId())) {
                    selectionItem2.setFavourite(added);
                    recycler.onItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void showEmptyState() {
        // The list is replaced with an empty one before the header texts are reset; without a
        // content view only the list is cleared.
        recycler.setItems(new ArrayList<>());
        if (contentView != null) {
            TextView headerView = contentView.findViewById(ResourceIds3.E5);
            headerView.setText(StringRes.uf);
            final TextView subHeaderView = contentView.findViewById(ResourceIds3.D5);
            subHeaderView.setText("");
        }
    }

    public ClickableListItem createSelectionItem(ListItemRacingSelection selection) {
        // Default selection rows are description rows with this view as both listeners; subclasses
        // substitute their own row types.
        selection.setBetSource(buildBetContext(selection.getEvent()));
        return new RacingSelectionWithDescriptionItem(selection, this, this);
    }

    public ClickableListItem createNonRunnersItem(ListItemNonRunners non) {
        return new NonRunnersItem(non);
    }

    public ClickableListItem createFavouriteItem(ListItemUnnamedFavourite favourite) {
        // Unnamed-favourite rows get the same SEV home bet source as selection rows.
        favourite.setBetSource(buildBetContext(favourite.getEvent()));
        return new UnnamedFavouriteItem(favourite, this);
    }

    @Override
    public void onSelect(String id) {
        presenter.onMarketSelected(this, id);
    }

    @Override
    public void setOdds(int selectionIndex, float odds) {

    }

    @Override
    public void onEventAdded(Event event) {
        // The added event is not passed on; the presenter call takes no arguments.
        presenter.openValtaRenForEvent();
    }

    @Override
    public void onEventRemoved(EventRacingListItem eventRacingListItem) {

    }

    /**
     * Decoration that identifies each row by an item-type tag stored on its view and draws a
     * full-width divider under rows of every type not listed.
     */
    public static class RacingDividerDecoration extends RecyclerView.ItemDecoration {
        public final Drawable divider;

        public RacingDividerDecoration(Drawable drawable) {
            divider = drawable;
        }

        // Draws a one-dp divider below each child whose item type is not excluded
        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only attached children are visited, so only on-screen rows get dividers, and a row
            // without a type tag gets one. Example: a row with bottom 300, bottom margin 8 and 1dp
            // equal to 3px gets divider bounds from top 308 to bottom 311, spanning the parent
            // width.
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View view = parent.getChildAt(i);
                final ItemType itemType = (ItemType) view.getTag(ResourceIds3.v);
                if (itemType == ItemType.HORSE_RACING_POST_ITEM ||
                    itemType == ItemType.HORSE_RACING_SELECTION_WITH_DESCRIPTION_ITEM ||
                        itemType == ItemType.HORSE_RACING_SUMMARY_SEV_ITEM ||
                        itemType == ItemType.GREYHOUNDS_SUMMARY_SEV_ITEM ||
                        itemType == ItemType.HORSE_RACING_BADGE_ITEM ||
                        itemType == ItemType.HORSE_RACING_UNNAMED_FAVORITE_ITEM ||
                        itemType == ItemType.GREYHOUNDS_UNNAMED_FAVORITE_ITEM ||
                        itemType == ItemType.HORSE_MARKET_SELECTOR ||
                        itemType == ItemType.ANIMAL_RACING_SEV_LIST_HEADER_ITEM ||
                        itemType == ItemType.HORSE_RACING_EW_CONDITION_ITEM ||
                        itemType == ItemType.MEV_SELECTION_HORSE ||
                        itemType == ItemType.HORSE_RACING_FORECAST_ROW_ITEM ||
                        itemType == ItemType.GREYHOUNDS_FORECAST_ROW_ITEM ||
                        itemType == ItemType.HORSE_RACING_FORECAST_HEADER_ROW_ITEM ||
                        itemType == ItemType.PROGRESS_VIEW
                ) {
                    continue;
                }
                // RecyclerView gives its children RecyclerView.LayoutParams, which carry the
                // margins read here.
                final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                final int top = view.getBottom() + params.bottomMargin;
                final int bottom = DensityUtils.dpToPx(parent.getContext(), 1f) + top;
                divider.setBounds(0, top, parent.getWidth(), bottom);
                divider.draw(canvas);
            }
        }
    }

    @Override
    public void refresh() {
        // Refresh in the base view simply returns to the empty state.
        showEmptyState();
    }

    @Override
    public void onEventUpdated(EventRacingListItem eventRacingListItem, int position) {

    }

    @Override
    public void onEventMoved(EventRacingListItem eventRacingListItem, int toPosition) {

    }

    @Override
    public void onSelectionClicked(int position, ListItemMevSelection selection) {
        // MEV selection clicks go to the same presenter call that SelectionListener.onSelected
        // makes.
        presenter.addToJalvedor(selection);
    }

    @Override
    public void onSelectionAdded(ListItemRacingSelection selection, int index) {

    }

    @Override
    public void onSelectionRemoved(ListItemRacingSelection selection, int index) {

    }

    @Override
    public void setButtonsEnabled(boolean visible, boolean enabled) {
        ((View) toggleButton.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
        toggleButton.setEnabled(enabled);
        // The listener is set again on every call and always routes to onSwitchClicked.
        toggleButton.setOnClickListener(this::onSwitchClicked);
        // When visible, the recycler's bottom padding is set to the button container's layout
        // height, so the last rows can scroll above it; hidden gives 0. Example: a container
        // height of 120px gives 120px of padding. The container needs a fixed pixel height,
        // because the raw layout value is used.
        final int padding = visible ? ((View) toggleButton.getParent()).getLayoutParams().height : 0;
        recycler.getRecyclerViewInstance().setPadding(0, 0, 0, padding);
    }

    public final void onSwitchClicked(View view) {
        // The toggle asks the presenter to update the forecast data for this view.
        presenter.updateForecastData(this);
    }

    public RecyclerController getRecyclerManager() {
        return recycler;
    }

    public void addSummaryItem(AnimalRacingSEVSummaryData summaryData, List<ClickableListItem> listItems) {
        // The first summary creates the row through the subclass factory; later ones keep the same
        // row object and only replace its data.
        if (summaryItem == null) {
            summaryItem = createSummaryItem(summaryData);
        } else {
            summaryItem.setItem(summaryData);
        }
        listItems.add(summaryItem);
    }

    /**
     * Hook for RACING_PARTICIPANT data in addItem.
     */
    public abstract ClickableListItem createParticipantItem(ListItemRacingSelection data);

    /**
     * Hook for RACING_SELECTION_CAST_BET data in addItem.
     */
    public abstract ClickableListItem createCastBetItem(ForecastSelectionData data);

    /**
     * Called only from addSummaryItem, and at most once per view because the result is kept.
     */
    public abstract AnimalRacingSummaryItem<?> createSummaryItem(AnimalRacingSEVSummaryData summaryData);

    @Override
    public void onLoadingChanged(boolean isLoading) {
        presenter.onLoadingChanged(isLoading);
    }

    @Override
    public void showSummary(Event event, MarketGroup selectedGroup, AnimalRacingSEVSummaryData summary, List<MarketGroup> marketGroups, List<BaseListItem> items, boolean show, boolean showInitialSpace) {
        // The empty content view and the loading view are both hidden before the new rows are set.
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        final List<ClickableListItem> listItems = new ArrayList<>();
        addSummaryItem(summary, listItems);
        if (showInitialSpace) {
            // The selector is added only when there are market groups, the event is not finished,
            // and the feed is either closed or open with more than one group. Example: an open
            // feed with one group shows no selector, and a closed feed with one group shows it.
            // When showInitialSpace is true and this check fails, neither the selector nor the
            // spacer is added.
            if (!marketGroups.isEmpty() && !event.isFinished() && (!event.getFeedInfo().isOpen() || event.getFeedInfo().isOpen() && marketGroups.size() > 1)) {
                headerItem.setItems(marketGroups);
                if (show) {
                    // A restore is requested on the selector only when show is true.
                    headerItem.requestRestore();
                }
                listItems.add(headerItem);
            }
        } else {
            listItems.add(spacerItem);
        }
        // Data rows follow the summary and the selector or spacer; the whole list is then set at
        // once.
        listItems.addAll(buildItems(items));
        recycler.setItems(listItems);
        recycler.getRecyclerViewInstance().requestLayout();
        recycler.getRecyclerViewInstance().invalidate();
    }

    public final List<ClickableListItem> buildItems(List<BaseListItem> items) {
        final List<ClickableListItem> result = new ArrayList<>();
        // Each input item goes through addItem in order, so the result keeps the input order minus
        // any items addItem does not recognise.
        CollectionUtils.forEachItem(items, item -> addItem(result, item));
        return result;
    }

    /**
     * Maps one data item to a row by its item type; types without a case leave listItem null and
     * are dropped. Each cast follows the reported type, so an item whose class does not match its
     * type throws ClassCastException.
     */
    public final void addItem(List result, BaseListItem item) {
        ClickableListItem listItem = null;
        switch (item.getType()) {
            case RACING_SELECTION:
                listItem = createSelectionItem((ListItemRacingSelection) item);
                break;
            case RACING_VACANT:
                ListItemRacingSelectionVacant vacant = (ListItemRacingSelectionVacant) item;
                // Vacant rows get the SEV home bet source and use this view as both of their
                // listeners.
                vacant.setBetSource(buildBetContext(vacant.getEvent()));
                listItem = new GreyhoundsVacantItem(vacant, this, this);

                break;
            case RACING_PARTICIPANT:
                listItem = createParticipantItem((ListItemRacingSelection) item);
                break;
            case HORSE_RACING_SEV_HEADER:
                listItem = new AnimalRacingListHeaderItem((ListItemRacingSevHeader) item);
                break;
            case HORSE_RACING_SEV_EW_EXTRA:
                ListItemRacingSevEWExtra ewExtra = (ListItemRacingSevEWExtra) item;
                // EW-extra rows and MEV selections share one selectionListener, which sends
                // selections to the presenter's addToJalvedor.
                ewExtra.setCallback(selectionListener);
                listItem = new RacingEwExtraItem(ewExtra);
                break;
            case HORSE_RACING_EW:
                listItem = new EachWayConditionItem((HorseRacingEwItemData) item);
                break;
            case HORSE_RACING_CAST_RESULT:
                listItem = new ForecastTricastItem((ListItemSevForecastTricastResult) item);
                break;
            case HORSE_RACING_CAST_HEADER:
                listItem = new RaceCastHeaderItem((ListItemRaceCastHeader) item);
                break;
            case RACING_SELECTION_CAST_BET:
                listItem = createCastBetItem((ForecastSelectionData) item);
                break;
            case HORSE_RACING_UNNAMED_FAVOURITE:
                listItem = createFavouriteItem((ListItemUnnamedFavourite) item);
                break;
            case HORSE_RACING_NON_RUNNERS:
                listItem = createNonRunnersItem((ListItemNonRunners) item);
                break;
            case RACING_SELECTION_DESCRIPTION:
                // Description rows pass this view as both click listeners; subclasses may return a
                // different row type.
                listItem = createDescriptionItem((ListItemRacingSelection) item, this, this);
                break;
            case SELECTION_MEV:
                // The callback is set on the MEV item, which is then wrapped in a ListItemEntry
                // for the row.
                EventListItemShort mevItem = (ListItemMevSelection) item;
                mevItem.setCallback(selectionListener);
                listItem = new HorseRacingSelectionItem(new ListItemEntry<>((ListItemMevSelection<?>) mevItem));
                break;
            case LEAGUE_HEADER_MEV:
                listItem = new LeagueHeaderItem2((LeagueHeaderMevListItem) item);
                break;
        }
        if (listItem != null) {
            result.add(listItem);
        }
    }

    /**
     * Inner class so it can reach the enclosing view's presenter; one instance, made in the
     * constructor, serves every EW-extra and MEV row.
     */
    public class SelectionListener implements ListItemMevSelection.Listener {
        @Override
        public void onSelected(int position, ListItemMevSelection<?> selection) {
            presenter.addToJalvedor(selection);
        }

        @Override
        public void onEventSelected(final Event event, int selectionIndex) {
            // The listener itself is passed to MevSelectionHelper together with the event and the
            // selection index.
            MevSelectionHelper.bindSelection(this, event, selectionIndex);
        }
    }

    /**
     * Each call returns a new selection pairing the SEV widget type with the SEV home page.
     * VirtualRacingSevView adds buildBetContext(ListItemRacingSelection), which is an overload,
     * not an override, so call sites that pass an Event still reach this method.
     */
    public final BetSelection2 buildBetContext(Event event) {
        return new BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME);
    }
}
