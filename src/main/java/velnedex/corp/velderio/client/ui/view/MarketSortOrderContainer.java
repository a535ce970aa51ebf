/*
 * Shows the current sort order in a clickable row and opens a selector popup listing the available
 * orders. onFinishInflate looks up the container, label and arrow from inflated layout, so
 * setSortOptions and clicks need inflation to be done. setSortOptions stores the options and the
 * current choice, which showSortPopup maps to selectable items and hands to the navigator,
 * anchored at the arrow. Selections are forwarded to a weakly held listener, while cancelling
 * drops the popup reference and detaching dismisses any open popup.
 */
package velnedex.corp.velderio.client.ui.view;

import app.lobby.ActionQueue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.NavigationHolder;
import velnedex.corp.velderio.core.bean.SortOrder;
import velnedex.corp.velderio.core.bet_browser.BrowserListenerStubs;
import velnedex.corp.velderio.core.bet_browser.BetSelectionBrowser;
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector;
import velnedex.corp.velderio.core.navigation.Navigator;

import java.lang.ref.WeakReference;
import java.util.List;

public class MarketSortOrderContainer extends LinearLayout implements BetSelectionBrowser.Listener {

    public ValtaRenSelector sortPopup;
    public ViewGroup sortContainer;
    public TextView sortLabel;
    public View sortArrow;
    public List<SortOrder> sortOptions;
    public SortOrder selectedSortOption;
    /**
     * Held weakly so this view does not keep the listener alive; setPopupListener has to be called
     * before any selection arrives.
     */
    public WeakReference<BetSelectionBrowser.Listener> popupListener;

    public MarketSortOrderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        sortContainer = findViewById(ResourceIds3.wrapSortOrderContainer);
        sortLabel = sortContainer.findViewById(ResourceIds3.wrapSortOrderLabel);
        sortArrow = sortContainer.findViewById(ResourceIds3.wrapSortOrderArrow);
        this.setOnClickListener(this::onContainerClick);
    }

    public final void onContainerClick(View v) {
        showSortPopup();
    }

    @Override
    public void onCancelled() {
        // Clearing the reference means onDetachedFromWindow will not dismiss a popup that has
        // already closed.
        sortPopup = null;
    }

    @Override
    public void onItemSelected(ValtaRenSelector.SelectableItem item) {
        // Nothing is forwarded once the listener has been garbage-collected.
        if (popupListener.get() != null) {
            popupListener.get().onItemSelected(item);
        }
    }

    public final void showSortPopup(){
        Navigator navigator = NavigationHolder.getInstance().getScreenTarget();

        // Returns without showing anything while the action queue reports lock 2.
        if (ActionQueue.getInstance().isLocked(2)) {
            return;
        }

        // Each option becomes an item keyed by its enum name with localized text as the label; the
        // current choice is passed by name to match that key, so setSortOptions must have set it
        // first.
        sortPopup = navigator.showSelector(CollectionUtils.mapAll(sortOptions, sortOrder -> new ValtaRenSelector.SelectableItem(sortOrder.name(), VelderioClient.getInstance().getTextProvider().getEnumText(sortOrder))),
                selectedSortOption.name(),
                sortArrow, "racing_sort", true, this);
    }

    public void setSortOptions(List<SortOrder> sortOptions, SortOrder currentSelection){
        this.sortOptions = sortOptions;
        this.selectedSortOption = currentSelection;

        // Null or fewer than two options hide the sort container; INVISIBLE keeps its space in the
        // layout. For example, a single option leaves nothing to choose.
        sortContainer.setVisibility(sortOptions != null && sortOptions.size() >= 2 ? VISIBLE : INVISIBLE);
        sortLabel.setText(VelderioTextResolver.getLabel(currentSelection, getContext()));
    }

    @Override
    public boolean allowsClose() {
        return BrowserListenerStubs.alwaysFalse(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
    }

    public void setPopupListener(BetSelectionBrowser.Listener popupListener) {
        this.popupListener = new WeakReference<>(popupListener);
    }
}
