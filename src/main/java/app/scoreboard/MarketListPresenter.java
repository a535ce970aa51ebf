/*
 * Presents the market list of one event. buildItems turns data entries into rows, showItems hands
 * them to a RecyclerController, and the scroll helpers find sections by scanning for
 * SINGLE_EVENT_HEADER or SINGLE_EVENT_BB_HEADER items. User actions on the market-group strip and
 * on the expand/collapse button go to the SevMarketsPresenter callbacks, while selection and
 * market-state changes are posted on EventBus. Horizontal widget rows take their ScrollState from
 * the sections map, keyed by data id, so the same state object is reused on every rebuild.
 * applyScale morphs the group container between a flat, square look and a raised, rounded one.
 */
package app.scoreboard;

import app.jalvedor.scroll.RecyclerController;
import app.jalvedor.scroll.SpacedAdapter;
import app.lobby.DensityUtils;
import app.permission.CollectionUtils;
import app.velderio.list.BetRequestsItem;
import app.velderio.list.ClickableListItem;
import app.velderio.list.EmptyParticipantsItem;
import app.velderio.list.EmptyStubItem;
import app.velderio.list.EwHeaderGridItem;
import app.velderio.list.ItemGroupsFilterItem;
import velnedex.corp.velderio.core.data.ListItem;
import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.MarketboardTabs;
import app.velderio.list.NoPinnedMarketsItem;
import app.velderio.list.PinnedMarketsDividerItem;
import app.velderio.list.PopularSelectionLobbyItem;
import app.velderio.list.PriceBoostWidgetItem;
import app.velderio.list.RecyclerWidgetItem;
import app.velderio.list.RegulationInplayItem;
import app.velderio.list.ScoreStepperItem;
import app.velderio.list.SevRegularOutrightItem;
import app.velderio.list.SpaceItem;
import app.velderio.list.SpecialMarketItem;
import app.velderio.list.VarSevAdvertItem;
import app.velderio.list.ViewMoreBbAccaItem;
import app.velderio.list.ViewMoreItem;
import app.velderio.list.ViewMoreItem3;

import android.animation.ArgbEvaluator;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import eventbus.EventBus;

import velnedex.corp.velderio.client.DimenRes;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.AnimatedItemGroupsView;
import velnedex.corp.velderio.client.ui.view.BaseRecyclerView;
import velnedex.corp.velderio.client.ui.view.ExpandCollapseAllButton;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.bean.MarketGroup;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.ListItemDataSpace;
import velnedex.corp.velderio.core.data.ListItemEntry;
import velnedex.corp.velderio.core.data.PopularSelectionsSevItemData;
import velnedex.corp.velderio.core.data.PriceBoostSevItemData;
import velnedex.corp.velderio.core.data.RegulationInplayListItem;
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData;
import velnedex.corp.velderio.core.data.SevSpecialItemData;
import velnedex.corp.velderio.core.data.SevSpecialsItemsData;
import velnedex.corp.velderio.core.data.ViewMoreListItem;
import velnedex.corp.velderio.core.data.ViewMoreListItemBBAcca;
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionItemData;
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew;
import velnedex.corp.velderio.core.navigation.DelegatingExecutor;
import velnedex.corp.velderio.core.single_event.data.list.EasyPickPlayersListItem;
import velnedex.corp.velderio.core.single_event.data.list.SevMarketsPresenter;
import velnedex.corp.velderio.core.single_event.new_sev.NewSingleEventView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import views.SevMarketsView;

import state.ScrollState;

import sev.grid.BetBuilderAccaSelectionAdapter;
import sev.grid.EasyPickPlayersAdapter;
import sev.grid.EasyPickWidgetAdapter;
import sev.grid.SevGridSelectionsDelegate;
import sev.grid.SelectionsRowAdapter;
import sev.grid.SingleEventBbHeaderAdapter;
import sev.grid.SingleEventHeaderAdapter;
import sev.grid.SingleEventMarketsFilterAdapter;
import sev.grid.TitlesRowAdapter;

public class MarketListPresenter extends DelegatingExecutor implements SevMarketsView, AnimatedItemGroupsView.Listener, NewSingleEventView.ScaleListener {
    /**
     * Background of the group container. Its setBounds override moves the top edge up by
     * strokeWidth, so the drawable starts one stroke width above the container.
     */
    public final com.google.android.material.shape.MaterialShapeDrawable background;
    public final View emptyView;
    public final ViewGroup container;
    public final RecyclerController recycler;
    /**
     * cornerRadius, strokeWidth and elevation are the pixel sizes at full scale, set at the end of
     * the constructor. applyScale multiplies each of them by its factor.
     */
    public final int cornerRadius;
    public final int strokeWidth;
    public final int elevation;
    public final ExpandCollapseAllButton expandCollapseButton;
    public final AnimatedItemGroupsView groupsView;
    /**
     * Only onExpandCollapseClicked checks this for null. The constructor, onItemSelected,
     * updateSelection and buildItems all assume it is set.
     */
    public final SevMarketsPresenter callbacks;
    /**
     * The content_not_loaded view. It is the recycler's empty view, and buildItems also shows it
     * whenever the data list is empty.
     */
    public View noItemsView;
    /**
     * One ScrollState per horizontal widget, keyed by the widget data's id. buildItems creates
     * entries on first use and nothing here removes them, so a widget keeps its state across every
     * showItems call.
     */
    public final Map<String, ScrollState> sections = new HashMap<>();
    public final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    public View root;
    /**
     * Fill colors at scale 0 and scale 1; applyScale interpolates between them.
     */
    public int startColor;
    public int endColor;

    public MarketListPresenter(ScreenHost host, View rootView, SevMarketsPresenter callbacks) {
        super(host);
        this.callbacks = callbacks;
        this.root = rootView;
        BaseRecyclerView recyclerView = rootView.findViewById(R.id.lvMarkets);
        recyclerView.setTopFadingEnabled(false);
        recycler = new RecyclerController(recyclerView);
        // With no item animator, replacing the whole list in showItems swaps rows without change
        // animations.
        recycler.getRecyclerViewInstance().setItemAnimator(null);
        recycler.setEmptyView(rootView.findViewById(R.id.content_not_loaded));

        expandCollapseButton = rootView.findViewById(R.id.expand_collapse_button);
        expandCollapseButton.setOnClickListener(this::onExpandCollapseClicked);

        container = rootView.findViewById(R.id.itemGroupsContainer);
        background = new com.google.android.material.shape.MaterialShapeDrawable() {
            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                // Shifts the top bound up by the stroke width. For example, with a 3 px stroke and
                // a top of 0, the bounds start at -3.
                super.setBounds(left, top - MarketListPresenter.getStrokeWidth(MarketListPresenter.this), right, bottom);
            }
        };

        startColor = androidx.core.content.res.ResourcesCompat.getColor(rootView.getResources(), R.color.cl_menu_background_l8, null);
        endColor = androidx.core.content.res.ResourcesCompat.getColor(rootView.getResources(), R.color.cl_menu_background_m8, null);
        // Starts in the scale-0 look: startColor fill and square top corners, the same fill and
        // corners that applyScale(0) would set.
        background.setFillColor(ColorStateList.valueOf(startColor));
        background.setShapeAppearanceModel(com.google.android.material.shape.ShapeAppearanceModel.builder()
                .setTopLeftCorner(0, 0.0F)
                .setTopRightCorner(0, 0.0F)
                .build());
        container.setBackground(background);

        groupsView = rootView.findViewById(R.id.item_groups_view);
        groupsView.setFitIfLessThanWidth(true);
        groupsView.setListener(this);

        emptyView = rootView.findViewById(R.id.regulationInplayItem);
        // The regulation banner outside the list is bound once here, at position 0 with no parent
        // RecyclerView. buildItems only toggles its visibility.
        final RegulationInplayItem item = new RegulationInplayItem(new RegulationInplayListItem(callbacks));
        item.bindViewHolder(new RegulationInplayItem.RegulationInplayViewHolder(emptyView, item.getType()), 0, null);

        noItemsView = rootView.findViewById(R.id.content_not_loaded);
        recycler.setEmptyView(noItemsView);

        ((TextView) noItemsView.findViewById(R.id.eventErrorTitle)).setText(StringRes.eventErrorTitle);
        ((TextView) noItemsView.findViewById(R.id.eventErrorText)).setText(StringRes.eventErrorText);

        // Converted once at the current density. For example, at 3 px per dp these come out as 36,
        // 18 and 3 px.
        cornerRadius = DensityUtils.dpToPx(rootView.getContext(), 12);
        elevation = DensityUtils.dpToPx(rootView.getContext(), 6);
        strokeWidth = DensityUtils.dpToPx(rootView.getContext(), 1);
    }

    /**
     * Returns the index of the first header item, regular or bet builder, whose id equals
     * headerId. It returns -1 when the list is null, empty or has no such header. Other item types
     * are skipped even if their id matches.
     */
    private int indexOfHeader(String headerId) {
        List<ClickableListItem> elements = recycler.getItems();
        if (elements != null && !elements.isEmpty()) {
            for (int i = 0; i < elements.size(); i++) {
                final ClickableListItem item = elements.get(i);
                switch (item.getType()) {
                    case SINGLE_EVENT_HEADER:
                    case SINGLE_EVENT_BB_HEADER:
                        if (item.getId().equals(headerId)) {
                            return i;
                        }
                    default:
                        //Do nothing
                        break;
                }
            }
        }
        return -1;
    }

    /**
     * Static accessor that the anonymous background drawable uses to read this presenter's
     * strokeWidth.
     */
    public static int getStrokeWidth(MarketListPresenter presenter) {
        return presenter.strokeWidth;
    }

    /**
     * Factory hooks that buildItems calls for SEV_BET_BUILDER_SELECTION entries. Here the manual
     * and the feed variant both build the same adapter with true, and subclasses can override
     * either one.
     */
    public ClickableListItem<?> createBetBuilderSelectionItem(ListItemEntry<SevBetBuilderSelectionItemData> entry) {
        return new BetBuilderAccaSelectionAdapter(entry, true);
    }

    public ClickableListItem<?> createManualBetBuilderItem(ListItemEntry<SevBetBuilderSelectionItemData> entry) {
        return new BetBuilderAccaSelectionAdapter(entry, true);
    }

    /**
     * Hooks for the two specialised view-more rows, overridable like the bet builder factories.
     */
    public ClickableListItem<?> createViewMoreSpecialsItem(ListItemEntry<ViewMoreListItem> entry) {
        return new ViewMoreItem3(entry);
    }

    public ClickableListItem<?> createViewMoreBBAccaItem(ListItemEntry<ViewMoreListItemBBAcca> entry) {
        return new ViewMoreBbAccaItem(entry);
    }

    /**
     * Counts as ready only once the root has been laid out with a non-zero width and height.
     */
    @Override
    public boolean isLayoutReady() {
        return root.getWidth() > 0 && root.getHeight() > 0;
    }

    /**
     * Gate for the regulation in-play banner and the trailing regulation row in buildItems. It is
     * always true here and subclasses can override it.
     */
    public boolean isRegulationVisible() {
        return true;
    }

    @Override
    public void saveScrollPosition(int[] ints) {
        // Writes the current scroll position and offset into the caller's array through the
        // RecyclerController.
        recycler.getScrollPositionAndOffset(ints);
    }

    @Override
    public int getFirstVisiblePosition() {
        return recycler.getFirstVisiblePosition();
    }

    @Override
    public void scrollToPositionWithOffset(int value, int offset) {
        recycler.scrollToPositionWithOffset(value, offset);
    }

    @Override
    public void showMarketGroups(List<? extends MarketGroup> marketGroups, String selectedMarket) {
        groupsView.setItemGroups(marketGroups, selectedMarket);
        // The container holding the group strip is hidden when there are no groups.
        container.setVisibility(marketGroups.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void onRecycle() {
        // nothing to do
    }

    public void onAttached() {
        // Requests a fresh layout pass for the groups strip when the presenter's view is attached.
        groupsView.requestLayout();
    }

    @Override
    public void setAllMarketsExpanded(boolean checked) {
        expandCollapseButton.setChecked(checked);
    }

    /**
     * Sends the button's checked state and the id of the first visible header, which may be null,
     * to callbacks. Does nothing when callbacks is null.
     */
    public final void onExpandCollapseClicked(View v) {
        if (callbacks != null) {
            callbacks.setMarketsExpanded(this, expandCollapseButton.isChecked(), getSingleEventId());
        }
    }

    @Override
    public void onItemSelected(String groupId, String itemId, int position) {
        // Only groupId is used. The group is selected on callbacks first, and the selection is
        // broadcast only if an event is loaded.
        callbacks.selectMarketGroup(groupId, null);
        if (callbacks.getEvent() != null) {
            updateSelection(callbacks.getEvent().getEventId(), groupId);
        }
    }

    /**
     * Looks only at visible items and returns the id of the first header or EasyPickPlayersAdapter
     * among them. Returns null when none is on screen.
     */
    public final String getSingleEventId() {
        ClickableListItem singleEventItem = CollectionUtils.findFirst(recycler.getVisibleItems(), input ->
                ItemType.SINGLE_EVENT_HEADER == input.getType()
                        || ItemType.SINGLE_EVENT_BB_HEADER == input.getType()
                        || input instanceof EasyPickPlayersAdapter
        );
        if (singleEventItem == null) {
            return null;
        } else {
            return singleEventItem.getId();
        }
    }

    @Override
    public void showItems(List list, String scrollToSectionId, boolean bb) {
        // Rebuilds every row from the data and forces a layout. scrollToItem posts its scroll, so
        // it runs after the layout requested here.
        recycler.setItems(buildItems(list));
        recycler.getRecyclerViewInstance().forceLayout();
        if (scrollToSectionId != null) {
            scrollToItem(scrollToSectionId);
        }
    }

    public int getAvailableWidth() {
        // The value passed to every new ScrollState, which SpacedAdapter derives from the
        // recycler's context.
        return SpacedAdapter.getCenteredOffset(recycler.getRecyclerViewInstance().getContext());
    }

    /**
     * These take the map key so they fit getOrCompute's function shape in buildItems. All three
     * return a fresh ScrollState built from getAvailableWidth().
     */
    public final ScrollState createMarketSection(String unusedId) {
        return new ScrollState(getAvailableWidth());
    }

    public final ScrollState createSpecialsSection(String unusedId) {
        return new ScrollState(getAvailableWidth());
    }

    public final ScrollState createPopularSection(String unusedId) {
        return new ScrollState(getAvailableWidth());
    }

    @Override
    public void showPinnedMessage(boolean selected) {
        // The toast has a custom layout, and both its message and its icon text follow the
        // selected flag.
        String msg = root.getResources().getString(selected ? StringRes.toastSelectedMessage : StringRes.toastDeselectedMessage);
        final Toast t = new Toast(root.getContext());
        t.setDuration(Toast.LENGTH_SHORT);
        final View toastLayout = LayoutInflater.from(root.getContext())
                .inflate(R.layout.toast_text, (ViewGroup) root, false);
        final TextView text = toastLayout.findViewById(R.id.text);
        text.setText(msg);
        final FontIconView icon = toastLayout.findViewById(R.id.toast_icon);
        icon.setText(selected ? StringRes.toastSelectedIcon : StringRes.toastDeselectedIcon);
        t.setView(toastLayout);
        // Lifts the toast above the navigation bar and the jalvedor button. For example, 56 + 48 +
        // 16 px gives a 120 px offset from the bottom.
        t.setGravity(Gravity.BOTTOM, 0, root.getResources().getDimensionPixelSize(DimenRes.navigationBarHeight)
                + root.getResources().getDimensionPixelSize(DimenRes.jalvedorButtonHeight)
                + root.getResources().getDimensionPixelSize(DimenRes.toastBottomMargin));
        t.show();
    }

    @Override
    public void scrollToItem(String headerId) {
        // Missing headers (index -1) are ignored. The scroll is posted so it runs after any
        // pending layout, such as the one showItems just forced.
        final int index = indexOfHeader(headerId);
        if (index != -1 && index >= 0) {
            recycler.getRecyclerViewInstance().post(() -> scrollToIndex(index));
        }
    }

    public final void scrollToIndex(int index) {
        // Goes through the layout manager with offset 0, so the item lands at the top edge instead
        // of merely becoming visible.
        recycler.getLayoutManager().scrollToPositionWithOffset(index, 0);
    }

    @Override
    public void onItemExpanded(String headerId) {
        // Posted so the expanded section's rows are laid out before scrollToHeader checks what is
        // visible.
        recycler.getRecyclerViewInstance().post(() -> scrollToHeader(headerId));
    }

    /**
     * Nudges the list so the rows of an expanded section near the bottom edge come into view. It
     * finds the header with headerId and counts the non-header rows after it, but only when that
     * header sits at or below lastVisible - 1. It stops at the next header, and returns early if
     * that header is already before lastVisible. Example: with lastVisible 10, the header at 9,
     * rows 10 to 12 and the next header at 13, the offset is 3, so the list scrolls by 3 times the
     * header height plus margin. With the header at 5, nothing is counted and no scroll happens.
     */
    public final void scrollToHeader(String headerId) {
        final int lastVisibleItemPosition = recycler.getLayoutManager().findLastVisibleItemPosition();
        // NO_POSITION means nothing is laid out, so there is no visible range to compare against.
        if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
            // The scroll step per counted row: section header height plus its margin.
            final int statusPageTabBarHeight = (int) (recycler.getRecyclerViewInstance().getResources().getDimension(DimenRes.sectionHeaderHeight) + recycler.getRecyclerViewInstance().getResources().getDimension(DimenRes.sectionHeaderMargin));
            int position = -1;
            int offset = 0;
            for (int i = 0; i < recycler.getItems().size(); i++) {
                ClickableListItem item = recycler.getItems().get(i);
                if (item.getType() == ItemType.SINGLE_EVENT_HEADER || item.getType() == ItemType.SINGLE_EVENT_BB_HEADER) {
                    // A header after the matched one ends the scan. position is still -1 while the
                    // matched header itself is checked, so this only runs for later headers.
                    if (position != -1) {
                        if (i < lastVisibleItemPosition) {
                            return; // no need to scroll
                        } else {
                            break;
                        }
                    }
                    if (item.getId().equals(headerId)) {
                        position = recycler.getItems().indexOf(item);
                    }
                } else if (position >= lastVisibleItemPosition - 1 && position != -1) {
                    offset++;
                }
            }
            // No scroll when the header was not found or no rows were counted.
            if (position != -1 && offset > 0) {
                recycler.getRecyclerViewInstance().smoothScrollBy(0, statusPageTabBarHeight * offset);
            }
        }
    }

    @Override
    public void updateItem(String id) {
        // Refreshes the first item of any type whose id matches; does nothing when there is no
        // match.
        final int index = recycler.findIndex(item -> item.getId().equals(id));
        if (index >= 0) {
            recycler.refreshItemAt(index);
        }
    }

    @Override
    public boolean isItemVisible(String sectionId) {
        // True when the header's index lies in the inclusive range between the first and last
        // visible positions.
        int currentPosition = indexOfHeader(sectionId);
        final int last = recycler.getLayoutManager().findLastVisibleItemPosition();
        final int first = recycler.getLayoutManager().findFirstVisibleItemPosition();
        return currentPosition >= first && currentPosition <= last;
    }

    public void notifyItemChanged(int eventIndex) {
        // Refreshes the row at eventIndex directly, unlike updateItem, which looks the row up by
        // id.
        recycler.refreshItemAt(eventIndex);
    }

    @Override
    public void scrollToPosition(int position) {
        // The same top-aligned scroll as scrollToIndex, run immediately instead of posted.
        scrollToIndex(position);
    }

    public void updateSelection(String eventId, String groupId) {
        // The selection update is always posted. The your-bet update is posted only when callbacks
        // reports it available.
        EventBus.IMPL.postSelectionUpdate(eventId, groupId);
        if (callbacks.isYourBetAvailable()) {
            EventBus.IMPL.postYourBetUpdate(eventId);
        }
    }

    @Override
    public void onHeaderStateChanged(String eventId, String marketId, boolean enabled) {
        EventBus.IMPL.postMarketStateChanged(eventId, marketId, enabled);
    }

    /**
     * Maps each entry to a row by its data type. Types without a case add nothing, so those
     * entries are dropped. It also sets the visibility of the regulation banner and of the
     * no-items view as a side effect.
     */
    public List<ClickableListItem> buildItems(final List<ListItemEntry> data) {
        List<ClickableListItem> result = new ArrayList<>();
        for (ListItemEntry entry : data) {
            switch (entry.getData().getType()) {
                case BET_REQUESTS:
                    result.add(new BetRequestsItem(entry));
                    break;
                case SEV_SCORE_STEPPER:
                    result.add(new ScoreStepperItem(entry));
                    break;
                case ITEM_GROUPS:
                    result.add(new ItemGroupsFilterItem(entry));
                    break;
                case PRICE_BOOST_SEV:
                    // Each horizontal widget wraps its child rows and reuses the ScrollState
                    // stored under the data id. For example, a price-boost strip rebuilt by
                    // showItems gets back the same state object.
                    PriceBoostSevItemData item = (PriceBoostSevItemData) entry.getData();
                    List<ClickableListItem> items = new ArrayList<>();
                    for (ListItem listItem : item.getPriceBoosts()) {
                        items.add(new PriceBoostWidgetItem((PriceBoostItemDataNew) listItem));
                    }
                    final ScrollState boostState = CollectionUtils.getOrCompute(sections, item.getId(), this::createMarketSection);
                    result.add(new RecyclerWidgetItem.PriceBoostWidget(item.getId(), items, boostState));
                    break;
                case POPULAR_SELECTION_SEV:
                    PopularSelectionsSevItemData popularSelectionsSevItemData = (PopularSelectionsSevItemData) entry.getData();
                    items = new ArrayList<>();
                    for (PopularSelectionItemData selectionItem : popularSelectionsSevItemData.getPopularSelections()) {
                        items.add(new PopularSelectionLobbyItem(selectionItem));
                    }
                    final ScrollState section = CollectionUtils.getOrCompute(sections, popularSelectionsSevItemData.getId(), this::createPopularSection);
                    result.add(new RecyclerWidgetItem.SevPopularSelectionWidget(popularSelectionsSevItemData.getId(), items, section));
                    break;
                case SEV_SPECIALS_DATA:
                    SevSpecialsItemsData sevSpecialsItemsData = (SevSpecialsItemsData) entry.getData();
                    items = new ArrayList<>();
                    for (SevSpecialItemData specialItem : sevSpecialsItemsData.getData()) {
                        items.add(new SpecialMarketItem(specialItem));
                    }

                    final ScrollState specialsSection = CollectionUtils.getOrCompute(sections, sevSpecialsItemsData.getId(), this::createSpecialsSection);
                    result.add(new RecyclerWidgetItem.SevHorizontalMarketsWidget(sevSpecialsItemsData.getId(), items, specialsSection));
                    break;
                case PINNED_MARKETS_DIVIDER:
                    result.add(new PinnedMarketsDividerItem(entry));
                    break;
                case NO_PINNED_MARKETS:
                    result.add(new NoPinnedMarketsItem(entry));
                    break;
                case EW_HEADER:
                    result.add(new EwHeaderGridItem(entry));
                    break;
                case SEV_REGULAR_OUTRIGHTS_MARKET:
                    result.add(new SevRegularOutrightItem(entry));
                    break;
                case SEV_MARKET_HEADER:
                    result.add(new SingleEventHeaderAdapter(entry));
                    break;
                case SEV_BET_BUILDER_HEADER:
                    result.add(new SingleEventBbHeaderAdapter(entry));
                    break;
                case SEV_BET_BUILDER_SELECTION:
                    SevBetBuilderSelectionItemData selectionData = (SevBetBuilderSelectionItemData) entry.getData();
                    // A MANUAL feed picks the manual factory. Calling equals on the literal also
                    // handles a null feed.
                    if ("MANUAL".equals(selectionData.getAcca().getFeed())) {
                        result.add(createManualBetBuilderItem(entry));
                    } else {
                        result.add(createBetBuilderSelectionItem(entry));
                    }
                    break;
                case SEV_GRID_TITLES_ROW:
                    result.add(new TitlesRowAdapter(entry));
                    break;
                case SEV_GRID_SELECTIONS_ROW:
                    result.add(new SelectionsRowAdapter(entry));
                    break;
                case SEV_GRID_SELECTIONS:
                    result.add(new SevGridSelectionsDelegate(entry));
                    break;
                case EASY_PICK_WIDGET:
                    // Easy-pick player data gets its own adapter, which getSingleEventId also
                    // treats like a header.
                    if (entry.getData() instanceof EasyPickPlayersListItem) {
                        result.add(new EasyPickPlayersAdapter(entry));
                    } else {
                        result.add(new EasyPickWidgetAdapter(entry));
                    }
                    break;
                case VIEW_MORE:
                    result.add(new ViewMoreItem((ViewMoreListItem) entry.getData()));
                    break;
                case VIEW_MORE_SPECIALS:
                    result.add(createViewMoreSpecialsItem(entry));
                    break;
                case VIEW_MORE_BB_ACCA:
                    result.add(createViewMoreBBAccaItem(entry));
                    break;
                case SEV_PARTICIPANTS_SELECTOR_EMPTY:
                    result.add(new EmptyParticipantsItem(entry));
                    break;
                case EMPTY_VIEW:
                    result.add(new EmptyStubItem());
                    break;
                case SEV_MARKET_FILTERS:
                    result.add(new SingleEventMarketsFilterAdapter(entry));
                    break;
                case SPACE:
                    result.add(new SpaceItem((ListItemDataSpace) entry.getData()));
                    break;
                case TABS:
                    result.add(new MarketboardTabs(entry));
                    break;
                case VAR_SEV_ADVERT:
                    result.add(new VarSevAdvertItem(entry));
            }
        }
        // The banner and the trailing regulation row never appear together. With no data and a
        // live event the banner shows; with data and a live event a RegulationInplayItem is
        // appended last. With no data, the no-items view shows whether or not the event is live.
        final boolean isLive = callbacks.getEvent() != null && callbacks.getEvent().isLive();
        emptyView.setVisibility(isRegulationVisible() && isLive && data.isEmpty() ? View.VISIBLE : View.GONE);
        noItemsView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        if (isRegulationVisible() && !data.isEmpty() && isLive) {
            result.add(new RegulationInplayItem(new RegulationInplayListItem(callbacks)));
        }
        return result;
    }

    @Override
    public void applyScale(float v) {
        // Each value scales linearly with v. For example, with 36 px corners, v = 0.5 gives 18 px
        // top corners, half the elevation and stroke, and a fill that ArgbEvaluator places halfway
        // between startColor and endColor.
        background.setShapeAppearanceModel(background.getShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(0, cornerRadius * v)
                .setTopRightCorner(0, cornerRadius * v)
                .build());
        container.setElevation(elevation * v);
        // The stroke color is resolved from the cl_menu_stroke_o8 resource on every call.
        background.setStroke(strokeWidth * v, androidx.core.content.res.ResourcesCompat.getColorStateList(root.getResources(), R.color.cl_menu_stroke_o8, null));
        background.setFillColor(ColorStateList.valueOf(
                (int) colorEvaluator.evaluate(v, startColor, endColor)
        ));
    }
}
