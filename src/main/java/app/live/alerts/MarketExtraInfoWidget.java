package app.live.alerts;

import app.tutorial.TutorialItem;

import app.market.MarketExtraInfoListener;
import app.market.MarketExtraInfoListenerDefaults;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsCategory;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.web.WebPage2;

import app.dialogs.MenuTabsFragment;

import java.util.List;

import com.fasterxml.jackson.databind.node.ObjectNode;

import app.tutorial.ItemHost;

/**
 * Tutorial step for the bet browser page. It points at a market row's extra-info view and shows
 * the text passed to setTitle as its subtitle.
 */
public class MarketExtraInfoWidget extends TutorialStep<TutorialItem> implements MarketExtraInfoListener {
    /**
     * Starts as an empty string rather than null, so getSubtitle returns non-null text even before
     * setTitle runs. This holds unless the public field is set to null directly.
     */
    public String message = "";

    public MarketExtraInfoWidget(Context context, ObjectNode jsonIfEligible, ItemHost.ChangeListener<TutorialItem> listener) {
        // Builds the step's item under the id "MarketExtraInfo" with the given JSON and change
        // listener, and ties the step to PageType.BET_BROWSER.
        super(context, new TutorialItem("MarketExtraInfo", jsonIfEligible, listener), PageType.BET_BROWSER);
    }

    /**
     * From here on, nearly every callback forwards to MarketExtraInfoListenerDefaults and passes
     * this step as the first argument, so their behaviour lives there. Only getExtras,
     * getDelayMillis, isEligible, getDescription, getSubtitle and setTitle are answered by this
     * class itself. To change a single callback for this step, replace its body here. Editing the
     * shared defaults changes every forwarded callback of this class at once.
     */
    @Override
    public void onPause() {
        MarketExtraInfoListenerDefaults.onPause(this);
    }

    @Override
    public void onWebNavigate(WebPage2 webPage, String str) {
        MarketExtraInfoListenerDefaults.onWebNavigate(this, webPage, str);
    }

    @Override
    public void onBetUpdated(MenuTabsFragment menuFragment) {
        MarketExtraInfoListenerDefaults.onBetUpdated(this, menuFragment);
    }

    @Override
    public void onRestore() {
        MarketExtraInfoListenerDefaults.onRestore(this);
    }

    @Override
    public void onSelectionMade(PageType pageType, int i) {
        MarketExtraInfoListenerDefaults.onSelectionMade(this, pageType, i);
    }

    @Override
    public void onHelpClicked() {
        MarketExtraInfoListenerDefaults.onHelpClicked(this);
    }

    @Override
    public void onNavigateEvent(PageType pageType, boolean z, String str) {
        MarketExtraInfoListenerDefaults.onNavigateEvent(this, pageType, z, str);
    }

    @Override
    public void onRefreshed(PageType pageType) {
        MarketExtraInfoListenerDefaults.onRefreshed(this, pageType);
    }

    @Override
    public void onBack() {
        MarketExtraInfoListenerDefaults.onBack(this);
    }

    @Override
    public void onSave() {
        MarketExtraInfoListenerDefaults.onSave(this);
    }

    @Override
    public void onTitleRequested(String str) {
        MarketExtraInfoListenerDefaults.onTitleRequested(this, str);
    }

    @Override
    public void onListUpdated(String str, int i, List list) {
        MarketExtraInfoListenerDefaults.onListUpdated(this, str, i, list);
    }

    @Override
    public void onCategoryItemClicked(ValtaRenNewContract valtaRenNewContract, RecyclerView recyclerView, View view, CategoryListItemData categoryListItemData, int i) {
        // Forwards the list, the clicked row view and its position unchanged; this class adds
        // nothing to the click handling.
        MarketExtraInfoListenerDefaults.onCategoryItemClicked(this, valtaRenNewContract, recyclerView, view, categoryListItemData, i);
    }

    @Override
    public void onTabChanged(PageType pageType, String str) {
        MarketExtraInfoListenerDefaults.onTabChanged(this, pageType, str);
    }

    @Override
    public void onUpdateItem(String str, String str2) {
        MarketExtraInfoListenerDefaults.onUpdateItem(this, str, str2);
    }

    @Override
    public void onTextChanged(String str) {
        MarketExtraInfoListenerDefaults.onTextChanged(this, str);
    }

    @Override
    public void onStatusChanged(boolean z, String str) {
        MarketExtraInfoListenerDefaults.onStatusChanged(this, z, str);
    }

    @Override
    public void onPairUpdated(String str, String str2) {
        MarketExtraInfoListenerDefaults.onPairUpdated(this, str, str2);
    }

    @Override
    public void onLoading() {
        MarketExtraInfoListenerDefaults.onLoading(this);
    }

    @Override
    public void onRibbonItemClicked(SportsRibbonLink sportsRibbonLink, PageDescriptor pageDescriptor, int i) {
        MarketExtraInfoListenerDefaults.onRibbonItemClicked(this, sportsRibbonLink, pageDescriptor, i);
    }

    @Override
    public void onBetRemoved(MenuTabsFragment fragment) {
        MarketExtraInfoListenerDefaults.onBetRemoved(this, fragment);
    }

    @Override
    public void onFilterChanged(String str, String str2) {
        MarketExtraInfoListenerDefaults.onFilterChanged(this, str, str2);
    }

    @Override
    public void onBetAdded(MenuTabsFragment menuFragment) {
        MarketExtraInfoListenerDefaults.onBetAdded(this, menuFragment);
    }

    @Override
    public void onElementUnsubscribed(String str, String str2) {
        MarketExtraInfoListenerDefaults.onElementUnsubscribed(this, str, str2);
    }

    @Override
    public void onLink(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLink(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onTap(PageType pageType) {
        MarketExtraInfoListenerDefaults.onTap(this, pageType);
    }

    @Override
    public void onSelected(String str) {
        MarketExtraInfoListenerDefaults.onSelected(this, str);
    }

    @Override
    public void onLobbySelected(LobbyTab lobbyTab) {
        MarketExtraInfoListenerDefaults.onLobbySelected(this, lobbyTab);
    }

    @Override
    public void onSubscribed(String str, String str2) {
        MarketExtraInfoListenerDefaults.onSubscribed(this, str, str2);
    }

    @Override
    public void onMove(NavigationEntry navigationEntry) {
        MarketExtraInfoListenerDefaults.onMove(this, navigationEntry);
    }

    @Override
    public void onElementUpdated(String str) {
        MarketExtraInfoListenerDefaults.onElementUpdated(this, str);
    }

    @Override
    public void onTick(long j) {
        MarketExtraInfoListenerDefaults.onTick(this, j);
    }

    @Override
    public void onLinkClicked(String str, String str2) {
        MarketExtraInfoListenerDefaults.onLinkClicked(this, str, str2);
    }

    @Override
    public RecyclerItemFinder getExtras() {
        // A fresh finder is returned on every call. It keeps no state, so nothing carries over
        // between lookups.
        return new RecyclerItemFinder();
    }

    @Override
    public void onNavigateTo(String str) {
        MarketExtraInfoListenerDefaults.onNavigateTo(this, str);
    }

    @Override
    public void onSelect(PageType pageType) {
        MarketExtraInfoListenerDefaults.onSelect(this, pageType);
    }

    @Override
    public void onDataChanged() {
        MarketExtraInfoListenerDefaults.onDataChanged(this);
    }

    @Override
    public void onDataLoaded(KycStatus.RequiredDocumentType requiredDocumentType) {
        MarketExtraInfoListenerDefaults.onDataLoaded(this, requiredDocumentType);
    }

    @Override
    public void onLinkOpened(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLinkOpened(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onMarketSelected(String str) {
        MarketExtraInfoListenerDefaults.onMarketSelected(this, str);
    }

    @Override
    public void onTimeTick(long j) {
        MarketExtraInfoListenerDefaults.onTimeTick(this, j);
    }

    @Override
    public void onClose() {
        MarketExtraInfoListenerDefaults.onClose(this);
    }

    @Override
    public void onItemClicked(PageType pageType, int i) {
        MarketExtraInfoListenerDefaults.onItemClicked(this, pageType, i);
    }

    @Override
    public void onLinkClick(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLinkClick(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onItemAction(PageType pageType, int i, SportsCategory sportsCategory) {
        MarketExtraInfoListenerDefaults.onItemAction(this, pageType, i, sportsCategory);
    }

    @Override
    public void onError(String str) {
        MarketExtraInfoListenerDefaults.onError(this, str);
    }

    public static class RecyclerItemFinder extends TutorialTargetFinder {
        // Returns the first visible extra-info view found among the list's rows.
        @Override
        public View findTarget(View root) {
            // The cast means the view with id marketList must be a RecyclerView or absent. Any
            // other view type throws ClassCastException here. When the view is absent, the loop is
            // skipped and the method returns null.
            ViewGroup viewGroup = (RecyclerView) root.findViewById(ResourceIds3.marketList);
            View rightControls;
            if (viewGroup != null) {
                // getChildCount covers only the rows currently laid out, not every adapter item,
                // so a market scrolled off screen is never found. Rows are checked in child order
                // and the first match wins.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    // symbolSegment is one laid-out row; only that row's subtree is searched, not
                    // the whole list.
                    View symbolSegment = viewGroup.getChildAt(i);
                    rightControls = symbolSegment.findViewById(ResourceIds3.marketExtraInfoView);
                    // A row may have no extra-info view, or have one that is not visible. Either
                    // way the row is skipped and the search goes on to the next one.
                    if (rightControls != null && isViewVisible(rightControls)) {
                        return rightControls;
                    }
                }
            }
            // Null means there is no target yet: the list is absent or empty, or none of its
            // laid-out rows has a visible extra-info view.
            return null;
        }

        @Override
        public boolean isEnabled() {
            // Reports false whatever findTarget would return for the current layout.
            return false;
        }
    }

    @Override
    public void onDetach() {
        MarketExtraInfoListenerDefaults.onDetach(this);
    }

    @Override
    public void onResumed() {
        MarketExtraInfoListenerDefaults.onResumed(this);
    }

    @Override
    public void onVisibilityChanged(boolean z) {
        MarketExtraInfoListenerDefaults.onVisibilityChanged(this, z);
    }

    @Override
    public long getDelayMillis() {
        // A fixed 200 ms; nothing in this class varies it by page or state.
        return 200;
    }

    @Override
    public boolean isEligible(int i, NavigationEntry navigationEntry) {
        // Eligible for any index and any navigation entry, including a null entry, because neither
        // argument is read.
        return true;
    }

    @Override
    public void onBetCancelled(MenuTabsFragment fragment) {
        MarketExtraInfoListenerDefaults.onBetCancelled(this, fragment);
    }

    @Override
    public CharSequence getDescription() {
        // This step supplies no description; its only text comes from getSubtitle.
        return null;
    }

    @Override
    public void onMarketUpdated(String str, String str2) {
        MarketExtraInfoListenerDefaults.onMarketUpdated(this, str, str2);
    }

    @Override
    public void onEmpty() {
        MarketExtraInfoListenerDefaults.onEmpty(this);
    }

    @Override
    public void onConfirm(boolean z, String str) {
        MarketExtraInfoListenerDefaults.onConfirm(this, z, str);
    }

    @Override
    public void onQueryChanged(String str) {
        MarketExtraInfoListenerDefaults.onQueryChanged(this, str);
    }

    @Override
    public void onLinkLongPress(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLinkLongPress(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onEventChanged(Event event) {
        MarketExtraInfoListenerDefaults.onEventChanged(this, event);
    }

    @Override
    public void onExpanded(PageType pageType) {
        MarketExtraInfoListenerDefaults.onExpanded(this, pageType);
    }

    @Override
    public void onUserMenuChanged(UserMenuItemId userMenuItemId) {
        MarketExtraInfoListenerDefaults.onUserMenuChanged(this, userMenuItemId);
    }

    @Override
    public void onEventSelected(Event event, ValtaRenPageType valtaRenPageType) {
        MarketExtraInfoListenerDefaults.onEventSelected(this, event, valtaRenPageType);
    }

    @Override
    public void onStop() {
        MarketExtraInfoListenerDefaults.onStop(this);
    }

    @Override
    public void setTitle(String str) {
        // setTitle is the only callback here that does more than forward. The two getData() calls
        // run first, then the text is stored, and scheduling comes last. That way getSubtitle
        // already returns the new text by the time scheduleIfEligible runs.
        getData().setEnabled(true);
        getData().reopen();
        // The text given to setTitle becomes the step's subtitle, not its title, because
        // getSubtitle returns this field. getDescription stays null.
        message = str;
        // Runs on every setTitle call, so each new text triggers another scheduling attempt with
        // the delay from getDelayMillis.
        scheduleIfEligible();
    }

    @Override
    public void onBetAccepted(MenuTabsFragment menuFragment) {
        MarketExtraInfoListenerDefaults.onBetAccepted(this, menuFragment);
    }

    @Override
    public void onEventClicked(Event event, int adapterPosition) {
        MarketExtraInfoListenerDefaults.onEventClicked(this, event, adapterPosition);
    }

    @Override
    public void onEventStateChanged(boolean z, Event event) {
        MarketExtraInfoListenerDefaults.onEventStateChanged(this, z, event);
    }

    @Override
    public void onNavigate(PageType pageType, boolean refresh, String newTitle) {
        MarketExtraInfoListenerDefaults.onNavigate(this, pageType, refresh, newTitle);
    }

    @Override
    public void onReset() {
        MarketExtraInfoListenerDefaults.onReset(this);
    }

    @Override
    public void onRefreshRequested() {
        MarketExtraInfoListenerDefaults.onRefreshRequested(this);
    }

    @Override
    public void onRefresh() {
        MarketExtraInfoListenerDefaults.onRefresh(this);
    }

    @Override
    public CharSequence getSubtitle() {
        return message;
    }

    @Override
    public void onItemLinkClicked(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onItemLinkClicked(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onPageLoaded() {
        MarketExtraInfoListenerDefaults.onPageLoaded(this);
    }

    @Override
    public void onBetChanged(MenuTabsFragment menuFragment) {
        MarketExtraInfoListenerDefaults.onBetChanged(this, menuFragment);
    }

    @Override
    public void onElementsCleared() {
        MarketExtraInfoListenerDefaults.onElementsCleared(this);
    }

    @Override
    public void onLinkTap(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLinkTap(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onAttach() {
        MarketExtraInfoListenerDefaults.onAttach(this);
    }

    @Override
    public void onPageChanged(int i) {
        MarketExtraInfoListenerDefaults.onPageChanged(this, i);
    }

    @Override
    public void onDismiss() {
        MarketExtraInfoListenerDefaults.onDismiss(this);
    }

    @Override
    public void onSectionChanged(PageType pageType, String str) {
        MarketExtraInfoListenerDefaults.onSectionChanged(this, pageType, str);
    }

    @Override
    public void onVideoSelected(VideoContainer.ContentType contentType, VideoContainer.UiElement uiElement, boolean z) {
        MarketExtraInfoListenerDefaults.onVideoSelected(this, contentType, uiElement, z);
    }

    @Override
    public void onMessage(String str) {
        MarketExtraInfoListenerDefaults.onMessage(this, str);
    }

    @Override
    public void onHide() {
        MarketExtraInfoListenerDefaults.onHide(this);
    }

    @Override
    public void onStateChange(String str, String str2, boolean z) {
        MarketExtraInfoListenerDefaults.onStateChange(this, str, str2, z);
    }

    @Override
    public void onEventUpdated(Event event, boolean z, String str) {
        MarketExtraInfoListenerDefaults.onEventUpdated(this, event, z, str);
    }

    @Override
    public void onDelayed(long j) {
        MarketExtraInfoListenerDefaults.onDelayed(this, j);
    }

    @Override
    public void onRetry() {
        MarketExtraInfoListenerDefaults.onRetry(this);
    }

    @Override
    public void onNavigationCleared() {
        MarketExtraInfoListenerDefaults.onNavigationCleared(this);
    }

    @Override
    public void onLinkPressed(String str, String str2) {
        MarketExtraInfoListenerDefaults.onLinkPressed(this, str, str2);
    }

    @Override
    public void onPageSelected(PageType pageType) {
        MarketExtraInfoListenerDefaults.onPageSelected(this, pageType);
    }

    @Override
    public void onLinkShown(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLinkShown(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onNotice(String str) {
        MarketExtraInfoListenerDefaults.onNotice(this, str);
    }
}
