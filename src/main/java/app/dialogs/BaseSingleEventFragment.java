/*
 * Hosts a horizontally paged RecyclerView of per-event tabs, one SingleEventItem per event key,
 * inside a full-screen dialog fragment, and keeps the fragment presenter in step with the page
 * that is showing. showSelections builds the tab list through createTab and scrolls to the
 * selected key. When an item binds its view, onPresenterBound attaches the matching page presenter
 * and detaches that view from other items. Scrolling feeds onTabsScrolled, which may pick a new
 * tab and call selectTab; selectTab resets the old selectedPresenter, resumes the new one and
 * reports the key to the presenter through changeEvent. selectedPresenter is also paused in
 * onStop, resumed in onStart and reset when the view is destroyed.
 */
package app.dialogs;

import app.analytics.AnalyticsEventHub;

import app.dialogs.scrolling.ScrollHelper;

import app.jalvedor.scroll.MultiItemAdapter;
import app.jalvedor.scroll.PageSnapHelper;
import app.jalvedor.scroll.RecyclerController;

import app.recycler.ViewBehavior;

import app.scoreboard.SingleEventBaseView;
import app.scoreboard.SingleEventItem;

import app.velderio.list.ClickableListItem;
import velnedex.corp.velderio.core.data.ListItem.ItemType;

import eventbus.EventBus;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.recycler.CustomHorizontalLinearLayoutManager;
import velnedex.corp.velderio.client.ui.view.RecyclerViewWithCustomBehavior;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.VisibilityListener;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.AnimalRacingSingleEventView;
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView;
import velnedex.corp.velderio.core.single_event.SingleEventPresenter2;
import velnedex.corp.velderio.core.single_event.SingleEventPresenterBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Subclasses supply the tab item type and the factory for each tab. getSportView and
 * onPresenterBound only match list items of getTabType(), so items of other types are skipped.
 */
public abstract class BaseSingleEventFragment<P extends SingleEventPresenterBase<F, V>, V  extends SingleEventNavigationView, F extends SingleEventPresenter2> extends BasePresenterFragment<P, V> implements SingleEventItem.PresenterBindListener, Navigator.NavigationListener, SingleEventNavigationView {
    /**
     * Created in onCreateView; most methods here read it, so they assume the view has already been
     * created.
     */
    public RecyclerController listController;
    public ViewGroup container;
    public PageSnapHelper snapHelper;
    /**
     * View of the tab last chosen by selectTab. It is null until the first selection and is reset
     * with onReset before another tab takes its place.
     */
    public SingleEventBaseView<F> selectedPresenter;
    public abstract ItemType getTabType();
    /**
     * Called once per event key by showSelections; the returned item gets this fragment as its
     * bind listener.
     */
    public abstract SingleEventItem createTab(String eventKey);
    /**
     * Disposed and cleared to null in onDestroyView if present.
     */
    public ScrollHelper pendingDisposable;
    /**
     * Built in onViewCreated over the root view and returned by getSummaryData, so getSummaryData
     * gives null before onViewCreated.
     */
    public InsetContainer overlayController;
    /**
     * Reports each scroll to onTabsScrolled with the first and last visible tabs and how far the
     * first one has moved out of view.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);
            int startPosition = listController.getLayoutManager().findFirstVisibleItemPosition();
            int endPosition = listController.getLayoutManager().findLastVisibleItemPosition();
            // -1 means no child is laid out, for example with an empty list, so there is no item
            // or child 0 to read.
            if (startPosition == -1){
                return;
            }

            // scroll offset of the first visible page as a fraction of the list width
            float percentage = - (float)  listController.getRecyclerViewInstance().getChildAt(0).getLeft() / listController.getRecyclerViewInstance().getWidth();
            // With a list width of 1080 px and the first child's left edge at -270, percentage is
            // 0.25. Start and end items are the same when one page fills the list.
            SingleEventItem startItem = (SingleEventItem) listController.getDataAdapter().getItem(startPosition);
            onTabsScrolled(startItem, (SingleEventItem) listController.getDataAdapter().getItem(endPosition), percentage);
        }
    };

    /**
     * Linear search over the current items by event key. Returns the item's bound view, or null
     * when no tab of getTabType() has that key.
     */
    @Override
    public AnimalRacingSingleEventView getSportView(String eventKey) {
        for (ClickableListItem item : listController.getItems()) {
            if (item.getType() == getTabType() && item.getId().equals(eventKey)) {
                return ((SingleEventItem) item).getPresenter();
            }
        }
        return null;
    }

    @Override
    public void onPresenterBound(SingleEventItem item, AnimalRacingSingleEventView sportView) {
        // Inside this loop the name presenter refers to each page presenter, not to the fragment's
        // field.
        for (SingleEventPresenter2 presenter: presenter.getEventPagesPresenters()) {
            AnimalRacingSingleEventView view = presenter.getModel();
            if (sportView == view) {
                presenter.onStart();
            }
        }

        // Null when the fragment presenter has no page for this key; the view then keeps whatever
        // presenter it had.
        SingleEventPresenter2 p = presenter.getEventPagesPresenter(item.getEventKey());
        if (p != null) {
            ((SingleEventBaseView) sportView).setPresenter(p);
            p.onStart();
            p.onViewAttached(sportView);
        }

        // A recycled view can still be referenced by the item it was last bound to. Clearing that
        // reference keeps two tabs from driving the same view.
        for (ClickableListItem itemT : listController.getItems()) {
            if (itemT.getType() == getTabType() && itemT != item) {
                if (sportView == ((SingleEventItem)itemT).getPresenter()) {
                    ((SingleEventItem)itemT).clearPresenter();
                }
            }
        }
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // Receives bus events only while the page is visible.
        EventBus.IMPL.register(this);
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        EventBus.IMPL.unregister(this);
        // After unregistering, the current event, if any, is posted to the bus.
        Event event = getCurrentEvent();
        if (event != null) {
            EventBus.IMPL.post(event);
        }
    }

    @Override
    public boolean onBackRequested() {
        // Returning false leaves back handling to the caller.
        return false;
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPagePushed(this, navigator, entry);
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {
        NavigationListenerCommands.onPageFocused(this, navigator, pageType);
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPagePopped(this, navigator, entry);
    }

    /**
     * Navigation resume and pause are ignored; tab views are resumed and paused from onStart and
     * onStop instead.
     */
    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry entry) {

    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry entry) {

    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPageClosed(this, navigator, entry);
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry prevEntry, NavigationEntry currEntry) {
        NavigationListenerCommands.onPageReplaced(this, navigator, prevEntry, currEntry);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }
    
    /**
     * Looks up the presenter's current event id among its events. It may return null, which
     * onPageHidden checks.
     */
    public Event getCurrentEvent() {
    	return presenter.getEvent(presenter.getCurrentEventId());
    }

    @Override
    public void onFirstLayout() {
        super.onFirstLayout();
        listController.getRecyclerViewInstance().getLayoutParams().width = container.getWidth();
        listController.getRecyclerViewInstance().requestLayout();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full-screen dialog without a title bar, using the platform black theme.
        return new Dialog(requireActivity(), android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public VisibilityListener getSummaryData() {
        return overlayController;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        NavigationListenerCommands.onVisibilityChanged(this, visible);
    }

    @Override
    public void showSelections(Collection<String> selections, @NonNull String selectedEventKey) {
        int index = 0, i = 0;
        List<ClickableListItem> result = new ArrayList<>();
        for (String eventKey : selections) {
            SingleEventItem tabItem = createTab(eventKey);
            tabItem.setListener(this);
            result.add(tabItem);
            if (eventKey.equals(selectedEventKey)) {
                index = i;
            }
            i++;
        }
        listController.setItems(result);
        listController.scrollToPositionWithOffset(index, 0);
    }

    @Override
    public void hideLoading() {
        listController.flushPendingItems();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.container = new FrameLayout(getActivity());
        this.container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        RecyclerViewWithCustomBehavior recyclerView = new RecyclerViewWithCustomBehavior(inflater.getContext());
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Lets drags start from views with the draggable content, list or pager ids, as well as
        // from those the base behaviour accepts.
        recyclerView.setBehavior(new ViewBehavior() {
            @Override
            public boolean isDraggable(View view) {
                return super.isDraggable(view) || (view.getId() == ResourceIds.draggable_content
                        || view.getId() == ResourceIds.draggable_list || (view.getId() == ResourceIds.draggable_pager));
            }
        });
        // Clears the fling listener before the snap helper is attached.
        recyclerView.setOnFlingListener(null);

        recyclerView.setHasFixedSize(true);
        snapHelper = new PageSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        MultiItemAdapter adapter = new MultiItemAdapter(recyclerView, true);
        CustomHorizontalLinearLayoutManager layoutManager = new CustomHorizontalLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        // selects the first visible tab once the first data set has been laid out
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                adapter.unregisterAdapterDataObserver(this);

                recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        recyclerView.removeOnLayoutChangeListener(this);
                        int firstItem = listController.getLayoutManager().findFirstVisibleItemPosition();
                        // -1 when nothing is laid out, so no tab is selected.
                        if (firstItem != -1) {
                            final SingleEventItem item = (SingleEventItem) adapter.getItem(firstItem);
                            selectTab(item);
                        }
                    }
                });
            }
        });

        listController = new RecyclerController(
                recyclerView,
                adapter,
                layoutManager);

        // No item animator, so items are not animated when the list changes.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(scrollListener);
        this.container.addView(recyclerView);
        return this.container;
    }

    @Override
    public void onDestroyView() {
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
            pendingDisposable = null;
        }
        if (selectedPresenter != null) {
            selectedPresenter.onReset();
        }
        super.onDestroyView();
    }

    /**
     * Resets the previous selection, and logs a tab change only when one existed. If the item has
     * a bound view, it becomes the selection, is resumed and its event key is sent to the fragment
     * presenter, and the snap helper targets the first visible position. If the item has no view,
     * the previous one is still reset but stays in selectedPresenter.
     */
    public void selectTab(SingleEventItem item) {
        String eventKey = item.getEventKey();
        if (selectedPresenter != null) {
            AnalyticsEventHub.IMPL.onTabChanged(eventKey);
            selectedPresenter.onReset();
        }
        SingleEventBaseView presenter = (SingleEventBaseView) item.getPresenter();
        if (presenter != null) {
            selectedPresenter = presenter;
            presenter.onResume();
            // this.presenter is the fragment presenter; the local presenter is the tab's view.
            this.presenter.changeEvent(getPresenterView(), eventKey);
            int startPosition = listController.getLayoutManager().findFirstVisibleItemPosition();
            snapHelper.setTargetPosition(startPosition);
            AnalyticsEventHub.IMPL.onMarketUpdated(this, (AnimalRacingSingleEventView)presenter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (selectedPresenter != null) {
            selectedPresenter.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (selectedPresenter != null) {
            selectedPresenter.onPause();
        }
    }

    @Override
    public String getEventId() {
       return presenter.getCurrentEventId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        overlayController = new InsetContainer(this, (ViewGroup) view, 0);
    }

    /**
     * Decides which tab should become current from the scroll state, then gives each visible tab
     * view a direction and a fraction through setOdds. A single visible tab that is not current is
     * selected. When two tabs are visible and neither is current, percentage picks one. When one
     * of the two is already current, no tab is selected.
     */
    public void onTabsScrolled(SingleEventItem startItem, SingleEventItem endItem, float percentage) {
        String currentEventId = presenter.getCurrentEventId();
        SingleEventItem selectedItem = null;
        // startItem == endItem means the first and last visible positions match, so one page is
        // showing.
        if (!startItem.getEventKey().equals(currentEventId) && startItem == endItem) {
            selectedItem = startItem;
        }
        // while two pages are visible, the one covering more than half of the list wins
        if (selectedItem == null && !startItem.getEventKey().equals(currentEventId) && !endItem.getEventKey().equals(currentEventId)) {
            // At percentage 0.7 the end page is selected; at 0.3 or exactly 0.5 the start page is.
            if (percentage > 0.5f) {
                selectedItem = endItem;
            } else {
                selectedItem = startItem;
            }
        }
        if (selectedItem != null) {
            selectTab(selectedItem);
        }
        if (startItem.getPresenter() != null) {
            // The start page gets -1 with percentage and the end page gets 1 with the remainder.
            // At 0.25 they receive (-1, 0.25) and (1, 0.75).
            startItem.getPresenter().setOdds(-1, percentage);
        }
        if (endItem.getPresenter() != null) {
            endItem.getPresenter().setOdds(1, 1 - percentage);
        }
    }
}
