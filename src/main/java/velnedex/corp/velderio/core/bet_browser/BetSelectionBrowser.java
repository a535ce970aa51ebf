/*
 * Presenter for a pick-one list of items: it holds the items and the current selection, and shows
 * them in a bound ValtaRenSelector. On bind it registers with that view's navigation. If the items
 * are empty or there is no selection it calls isVisible2; otherwise it passes items and selection
 * to showFilterOptions. On unbind it removes itself from the navigation. Choices and confirmations
 * go to an optional Listener, most navigation callbacks are forwarded to
 * NavigationListenerCommands, and both resume and selection post the same isVisible2 call through
 * postViewLockedAction.
 */
package velnedex.corp.velderio.core.bet_browser;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector.SelectableItem;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import app.permission.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BetSelectionBrowser extends BasePresenter<ValtaRenSelector> implements Navigator.NavigationListener {

    /**
     * Callback for selection results. Only onItemSelected must be written: allowsClose falls back
     * to BrowserListenerStubs and returns false, and onCancelled falls back to a no-op.
     */
    public interface Listener {
        default boolean allowsClose() {
            return BrowserListenerStubs.alwaysFalse(this);
        }

        void onItemSelected(SelectableItem item);

        default void onCancelled() {
            BrowserListenerStubs.notifyNothing(this);
        }
    }

    /**
     * Holds either the list view that Arrays.asList builds over the constructor's array, which is
     * fixed-size and backed by that array, or a reordered copy of it from sortSelectedFirst.
     */
    protected List<SelectableItem> mItems;
    protected SelectableItem mSelectedItem;
    private Listener mListener;

    public BetSelectionBrowser(ClientContext ctx, SelectableItem[] items, SelectableItem selectedItem) {
        this(ctx, items, selectedItem, false);
    }

    @Override
    public void onViewBound(ValtaRenSelector valtaRenSelector) {
        super.onViewBound(valtaRenSelector);
        valtaRenSelector.getNavigation().addListener(this);
        // Both a non-empty list and a non-null selection are needed to show the options; either
        // one missing takes the isVisible2 path.
        if (CollectionUtils.isNullOrEmpty(mItems) || mSelectedItem == null) {
            valtaRenSelector.isVisible2();
        } else {
            valtaRenSelector.showFilterOptions(mItems, mSelectedItem);
        }
    }

    @Override
    public void onViewUnbound(ValtaRenSelector valtaRenSelector) {
        super.onViewUnbound(valtaRenSelector);
        valtaRenSelector.getNavigation().removeListener(this);
    }

    /**
     * With sortSelectedFirst false, mItems wraps the caller's array directly; with true it is a
     * separate copy, so the array itself keeps its order. A null array fails in Arrays.asList.
     */
    public BetSelectionBrowser(ClientContext ctx, SelectableItem[] items, SelectableItem selectedItem, boolean sortSelectedFirst) {
        super(ctx);
        final List<SelectableItem> sourceList = Arrays.asList(items);
        mItems = sortSelectedFirst ? sortSelectedFirst(sourceList, selectedItem) : sourceList;
        mSelectedItem = selectedItem;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Moves the item equal to selectedItem to the front. Collections.sort is stable, so every
     * other item keeps its relative order, because the comparator returns 0 for them. Example: [A,
     * B, C] with C selected gives [C, A, B]. With a null selectedItem no item matches and the
     * order is unchanged. The input list is copied first, so it is not modified.
     */
    public final List<SelectableItem> sortSelectedFirst(List<SelectableItem> items, SelectableItem selectedItem) {

        List<SelectableItem> sortedList = new ArrayList<>(items);
        Collections.sort(sortedList, new Comparator<SelectableItem>() {
            @Override
            public int compare(SelectableItem lhs, SelectableItem rhs) {
                if (lhs.equals(selectedItem)) {
                    return -1;
                } else if (rhs.equals(selectedItem)) {
                    return 1;
                }
                return 0;
            }
        });
        return sortedList;
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry oldEntry, NavigationEntry newEntry) {
        NavigationListenerCommands.onPageReplaced(this, navigator, oldEntry, newEntry);
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry navigationEntry) {
        NavigationListenerCommands.onPagePushed(this, navigator, navigationEntry);
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry navigationEntry) {
        NavigationListenerCommands.onPagePopped(this, navigator, navigationEntry);
    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry navigationEntry) {
        NavigationListenerCommands.onPageClosed(this, navigator, navigationEntry);
    }

    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry navigationEntry) {
        // Resuming the page posts the same view call that selectItem posts.
        postViewLockedAction(ScreenHost::isVisible2);
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry navigationEntry) {
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    @Override
    public void onVisibilityChanged(boolean b) {
        NavigationListenerCommands.onVisibilityChanged(this, b);
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {

        NavigationListenerCommands.onPageFocused(this, navigator, pageType);
    }

    public List<SelectableItem> getItems() {
        return mItems;
    }

    public SelectableItem getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * The listener is told only when the new item is a different instance, checked with != and not
     * equals. It is told before mSelectedItem changes. The field update and the view refresh
     * happen in every case, even with no listener or the same item.
     */
    public void selectItem(SelectableItem item) {
        if (item != mSelectedItem && mListener != null) {
            mListener.onItemSelected(item);
        }
        mSelectedItem = item;
        postViewLockedAction(ScreenHost::isVisible2);
    }

    /**
     * Reports to the listener through onCancelled; without a listener it does nothing.
     */
    public void confirm() {
        if (mListener != null) {
            mListener.onCancelled();
        }
    }

    /**
     * False when no listener is set, and also false for a listener that keeps the default
     * allowsClose.
     */
    public boolean isCloseAllowed() {
        return mListener != null && mListener.allowsClose();
    }
}
