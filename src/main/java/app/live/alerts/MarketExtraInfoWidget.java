/*
 * Defines a tutorial step for the bet browser page that points at a market row's extra-info view
 * and shows a caller-supplied text as its subtitle. It meets the wide MarketExtraInfoListener
 * interface by forwarding nearly every callback to a static helper in
 * MarketExtraInfoListenerDefaults, with this widget passed as the first argument and the other
 * arguments passed unchanged. Only onStringTitle acts on its own: it enables and reopens the
 * step's data item, stores the text in message, and asks the base step to schedule itself.
 * getSubtitle then reports that stored text. The nested RecyclerItemFinder, returned by getExtras,
 * finds the on-screen view the step points at.
 */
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
 * The only state this class adds is the message field; everything else it depends on lives in the
 * base step and the data item built in the constructor.
 */
public class MarketExtraInfoWidget extends TutorialStep<TutorialItem> implements MarketExtraInfoListener {
    /**
     * Public and mutable. It holds the latest string passed to onStringTitle and is returned as is
     * by getSubtitle. It starts as an empty string, so getSubtitle returns that rather than null
     * until a title arrives or the field is written directly.
     */
    public String message = "";

    /**
     * The eligibility JSON and the change listener go into a TutorialItem keyed "MarketExtraInfo",
     * and the step is tied to PageType.BET_BROWSER. Both arguments are handed straight to the
     * super constructor with no null check here.
     */
    public MarketExtraInfoWidget(Context context, ObjectNode jsonIfEligible, ItemHost.ChangeListener<TutorialItem> listener) {
        super(context, new TutorialItem("MarketExtraInfo", jsonIfEligible, listener), PageType.BET_BROWSER);
    }

    /**
     * Like most callbacks below, this override adds no logic of its own. It only passes this
     * widget to a fixed helper in MarketExtraInfoListenerDefaults, so changing how one event is
     * handled means changing the helper call on that callback's line.
     */
    @Override
    public void onExpanded() {
        MarketExtraInfoListenerDefaults.onPause(this);
    }

    @Override
    public void onWebPage(WebPage2 webPage, String str) {
        MarketExtraInfoListenerDefaults.onWebNavigate(this, webPage, str);
    }

    @Override
    public void onMenuTabsSelected(MenuTabsFragment menuFragment) {
        MarketExtraInfoListenerDefaults.onBetUpdated(this, menuFragment);
    }

    @Override
    public void onReload() {
        MarketExtraInfoListenerDefaults.onRestore(this);
    }

    @Override
    public void onPageIndexChanged(PageType pageType, int i) {
        MarketExtraInfoListenerDefaults.onSelectionMade(this, pageType, i);
    }

    @Override
    public void onClear() {
        MarketExtraInfoListenerDefaults.onHelpClicked(this);
    }

    @Override
    public void onPageFlagChanged(PageType pageType, boolean z, String str) {
        MarketExtraInfoListenerDefaults.onNavigateEvent(this, pageType, z, str);
    }

    @Override
    public void onPageTypeChanged(PageType pageType) {
        MarketExtraInfoListenerDefaults.onRefreshed(this, pageType);
    }

    @Override
    public void onBackPressed() {
        MarketExtraInfoListenerDefaults.onBack(this);
    }

    @Override
    public void onCancel() {
        MarketExtraInfoListenerDefaults.onSave(this);
    }

    @Override
    public void onStringFinished(String str) {
        MarketExtraInfoListenerDefaults.onTitleRequested(this, str);
    }

    @Override
    public void onStringLoaded(String str, int i, List list) {
        MarketExtraInfoListenerDefaults.onListUpdated(this, str, i, list);
    }

    /**
     * All five arguments, including the adapter position i, are forwarded in the order received,
     * after this widget.
     */
    @Override
    public void onValtaRenItemClick(ValtaRenNewContract valtaRenNewContract, RecyclerView recyclerView, View view, CategoryListItemData categoryListItemData, int i) {
        MarketExtraInfoListenerDefaults.onCategoryItemClicked(this, valtaRenNewContract, recyclerView, view, categoryListItemData, i);
    }

    @Override
    public void onPageStringUpdated(PageType pageType, String str) {
        MarketExtraInfoListenerDefaults.onTabChanged(this, pageType, str);
    }

    @Override
    public void onPairShown(String str, String str2) {
        MarketExtraInfoListenerDefaults.onUpdateItem(this, str, str2);
    }

    @Override
    public void onStringChanged(String str) {
        MarketExtraInfoListenerDefaults.onTextChanged(this, str);
    }

    @Override
    public void onFlagStringChanged(boolean z, String str) {
        MarketExtraInfoListenerDefaults.onStatusChanged(this, z, str);
    }

    @Override
    public void onPairUpdated(String str, String str2) {
        MarketExtraInfoListenerDefaults.onPairUpdated(this, str, str2);
    }

    @Override
    public void onConfirm() {
        MarketExtraInfoListenerDefaults.onLoading(this);
    }

    /**
     * The ribbon link, page descriptor and index go through unchanged. No bounds check is made on
     * i here.
     */
    @Override
    public void onRibbonPageIndexChanged(SportsRibbonLink sportsRibbonLink, PageDescriptor pageDescriptor, int i) {
        MarketExtraInfoListenerDefaults.onRibbonItemClicked(this, sportsRibbonLink, pageDescriptor, i);
    }

    @Override
    public void onMenuTabsClosed(MenuTabsFragment fragment) {
        MarketExtraInfoListenerDefaults.onBetRemoved(this, fragment);
    }

    @Override
    public void onPairChanged(String str, String str2) {
        MarketExtraInfoListenerDefaults.onFilterChanged(this, str, str2);
    }

    @Override
    public void onMenuTabsHidden(MenuTabsFragment menuFragment) {
        MarketExtraInfoListenerDefaults.onBetAdded(this, menuFragment);
    }

    @Override
    public void onPairShownAgain(String str, String str2) {
        MarketExtraInfoListenerDefaults.onElementUnsubscribed(this, str, str2);
    }

    @Override
    public void onRibbonPageClosed(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLink(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onPageRemoved(PageType pageType) {
        MarketExtraInfoListenerDefaults.onTap(this, pageType);
    }

    @Override
    public void onLinkClicked(String str) {
        MarketExtraInfoListenerDefaults.onSelected(this, str);
    }

    @Override
    public void onLobbyTab(LobbyTab lobbyTab) {
        MarketExtraInfoListenerDefaults.onLobbySelected(this, lobbyTab);
    }

    @Override
    public void onPairResult(String str, String str2) {
        MarketExtraInfoListenerDefaults.onSubscribed(this, str, str2);
    }

    @Override
    public void onNavigationEntry(NavigationEntry navigationEntry) {
        MarketExtraInfoListenerDefaults.onMove(this, navigationEntry);
    }

    @Override
    public void onStringOpened(String str) {
        MarketExtraInfoListenerDefaults.onElementUpdated(this, str);
    }

    /**
     * The long value j is passed through as received, with no unit conversion or range check in
     * this class.
     */
    @Override
    public void onLongEvent(long j) {
        MarketExtraInfoListenerDefaults.onTick(this, j);
    }

    @Override
    public void onPairOpened(String str, String str2) {
        MarketExtraInfoListenerDefaults.onLinkClicked(this, str, str2);
    }

    /**
     * Builds a new RecyclerItemFinder on every call. The finder has no fields, so separate
     * instances behave identically and nothing has to be cached or shared between calls.
     */
    @Override
    public RecyclerItemFinder getExtras() {
        return new RecyclerItemFinder();
    }

    @Override
    public void onStringCommand(String str) {
        MarketExtraInfoListenerDefaults.onNavigateTo(this, str);
    }

    @Override
    public void onPageClosed(PageType pageType) {
        MarketExtraInfoListenerDefaults.onSelect(this, pageType);
    }

    @Override
    public void onSwitchChanged() {
        MarketExtraInfoListenerDefaults.onDataChanged(this);
    }

    /**
     * The required document type is forwarded without being inspected or stored on this widget.
     */
    @Override
    public void onRequiredDocument(KycStatus.RequiredDocumentType requiredDocumentType) {
        MarketExtraInfoListenerDefaults.onDataLoaded(this, requiredDocumentType);
    }

    @Override
    public void onRibbonPageOpened(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLinkOpened(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onStringRemoved(String str) {
        MarketExtraInfoListenerDefaults.onMarketSelected(this, str);
    }

    @Override
    public void onTimeChanged(long j) {
        MarketExtraInfoListenerDefaults.onTimeTick(this, j);
    }

    @Override
    public void onCollapsed() {
        MarketExtraInfoListenerDefaults.onClose(this);
    }

    @Override
    public void onPageIndexUpdated(PageType pageType, int i) {
        MarketExtraInfoListenerDefaults.onItemClicked(this, pageType, i);
    }

    @Override
    public void onRibbonSelected(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLinkClick(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onPageSportCategory(PageType pageType, int i, SportsCategory sportsCategory) {
        MarketExtraInfoListenerDefaults.onItemAction(this, pageType, i, sportsCategory);
    }

    @Override
    public void onStringSignal(String str) {
        MarketExtraInfoListenerDefaults.onError(this, str);
    }

    /**
     * Locates the view the tutorial step targets by scanning the market list's rows. It holds no
     * state between calls, so each findTarget call starts a fresh scan from the given root.
     */
    public static class RecyclerItemFinder extends TutorialTargetFinder {
        // Returns the first visible extra-info view found among the list's rows.
        @Override
        public View findTarget(View root) {
            // The lookup is scoped to the given root. The result is cast to RecyclerView, so a
            // view with this id of any other type would throw a ClassCastException rather than
            // produce null.
            ViewGroup viewGroup = (RecyclerView) root.findViewById(ResourceIds3.marketList);
            View rightControls;
            // If the list is not under this root, the scan is skipped and the method falls through
            // to return null.
            if (viewGroup != null) {
                // A RecyclerView's children are only the rows currently attached, not every
                // adapter item, so off-screen rows are never examined. Example: with 20 adapter
                // items and items 5 to 9 laid out, the loop visits those five children in child
                // order and stops at the first match.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View symbolSegment = viewGroup.getChildAt(i);
                    // The search runs inside the current row only, so any match belongs to that
                    // row. A row without this view yields null and is skipped.
                    rightControls = symbolSegment.findViewById(ResourceIds3.marketExtraInfoView);
                    // Both conditions are needed. A row can contain the view while it fails
                    // isViewVisible, and then the loop moves on to the next row instead of
                    // returning a view that does not pass that check.
                    if (rightControls != null && isViewVisible(rightControls)) {
                        return rightControls;
                    }
                }
            }
            // This is reached when the list is missing, has no attached rows, or no row holds a
            // view that passes the visibility check. Callers must handle the null.
            return null;
        }

        @Override
        public boolean isEnabled() {
            // Returns false on every call, whatever the state of the list.
            return false;
        }
    }

    @Override
    public void onTabSelected() {
        MarketExtraInfoListenerDefaults.onDetach(this);
    }

    @Override
    public void onDismissed() {
        MarketExtraInfoListenerDefaults.onResumed(this);
    }

    @Override
    public void onFlagChanged(boolean z) {
        MarketExtraInfoListenerDefaults.onVisibilityChanged(this, z);
    }

    /**
     * A fixed 200 milliseconds reported to the base step. Nothing in this class varies it.
     */
    @Override
    public long getDelayMillis() {
        return 200;
    }

    /**
     * Accepts any index and any navigation entry, including null, because neither argument is
     * read.
     */
    @Override
    public boolean isEligible(int i, NavigationEntry navigationEntry) {
        return true;
    }

    @Override
    public void onMenuTabsAttached(MenuTabsFragment fragment) {
        MarketExtraInfoListenerDefaults.onBetCancelled(this, fragment);
    }

    /**
     * Returns null, so this step supplies no description, and the only text it provides comes from
     * getSubtitle.
     */
    @Override
    public CharSequence getDescription() {
        return null;
    }

    @Override
    public void onPairChangedAgain(String str, String str2) {
        MarketExtraInfoListenerDefaults.onMarketUpdated(this, str, str2);
    }

    @Override
    public void onSubmit() {
        MarketExtraInfoListenerDefaults.onEmpty(this);
    }

    @Override
    public void onFlagStringUpdated(boolean z, String str) {
        MarketExtraInfoListenerDefaults.onConfirm(this, z, str);
    }

    @Override
    public void onTextSubmitted(String str) {
        MarketExtraInfoListenerDefaults.onQueryChanged(this, str);
    }

    @Override
    public void onRibbonIndexChanged(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLinkLongPress(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onEventSelected(Event event) {
        MarketExtraInfoListenerDefaults.onEventChanged(this, event);
    }

    @Override
    public void onPageOpened(PageType pageType) {
        MarketExtraInfoListenerDefaults.onExpanded(this, pageType);
    }

    @Override
    public void onUserMenuItem(UserMenuItemId userMenuItemId) {
        MarketExtraInfoListenerDefaults.onUserMenuChanged(this, userMenuItemId);
    }

    @Override
    public void onEventPageType(Event event, ValtaRenPageType valtaRenPageType) {
        MarketExtraInfoListenerDefaults.onEventSelected(this, event, valtaRenPageType);
    }

    @Override
    public void onShown() {
        MarketExtraInfoListenerDefaults.onStop(this);
    }

    /**
     * The only callback here that does its own work instead of forwarding to
     * MarketExtraInfoListenerDefaults.
     */
    @Override
    public void onStringTitle(String str) {
        // The data item is enabled and reopened, and the new text is stored, all before
        // scheduleIfEligible runs. Whatever that call triggers therefore sees an enabled item and
        // the current subtitle, not the previous one.
        getData().setEnabled(true);
        getData().reopen();
        // Overwrites any earlier text. A null argument is stored as is and would be returned by
        // getSubtitle.
        message = str;
        // Scheduling is requested last, after all state it might read has been updated. Calling
        // this method again repeats the enable, reopen, store and schedule sequence with the new
        // string.
        scheduleIfEligible();
    }

    @Override
    public void onMenuTabsVisible(MenuTabsFragment menuFragment) {
        MarketExtraInfoListenerDefaults.onBetAccepted(this, menuFragment);
    }

    @Override
    public void onEventIndexChanged(Event event, int adapterPosition) {
        // The event and its adapter position are forwarded as received. No validation of the
        // position against the list happens here.
        MarketExtraInfoListenerDefaults.onEventClicked(this, event, adapterPosition);
    }

    @Override
    public void onEventFlagUpdated(boolean z, Event event) {
        MarketExtraInfoListenerDefaults.onEventStateChanged(this, z, event);
    }

    @Override
    public void onPageChanged(PageType pageType, boolean refresh, String newTitle) {
        MarketExtraInfoListenerDefaults.onNavigate(this, pageType, refresh, newTitle);
    }

    @Override
    public void onReset() {
        MarketExtraInfoListenerDefaults.onReset(this);
    }

    @Override
    public void onRefreshed() {
        MarketExtraInfoListenerDefaults.onRefreshRequested(this);
    }

    @Override
    public void onRefresh() {
        MarketExtraInfoListenerDefaults.onRefresh(this);
    }

    /**
     * Reads the live field on each call, so a later onStringTitle call or a direct write to
     * message changes what the next call returns.
     */
    @Override
    public CharSequence getSubtitle() {
        return message;
    }

    @Override
    public void onRibbonPageOpenedAgain(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onItemLinkClicked(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onPageReady() {
        MarketExtraInfoListenerDefaults.onPageLoaded(this);
    }

    @Override
    public void onMenuTabsShown(MenuTabsFragment menuFragment) {
        MarketExtraInfoListenerDefaults.onBetChanged(this, menuFragment);
    }

    @Override
    public void onEventStart() {
        MarketExtraInfoListenerDefaults.onElementsCleared(this);
    }

    @Override
    public void onRibbonPageChanged(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLinkTap(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onEnd() {
        MarketExtraInfoListenerDefaults.onAttach(this);
    }

    @Override
    public void onIndexChanged(int i) {
        MarketExtraInfoListenerDefaults.onPageChanged(this, i);
    }

    @Override
    public void onDismiss() {
        MarketExtraInfoListenerDefaults.onDismiss(this);
    }

    @Override
    public void onPageStringChanged(PageType pageType, String str) {
        MarketExtraInfoListenerDefaults.onSectionChanged(this, pageType, str);
    }

    /**
     * Both enum values and the boolean z are passed on unchanged.
     */
    @Override
    public void onVideoContent(VideoContainer.ContentType contentType, VideoContainer.UiElement uiElement, boolean z) {
        MarketExtraInfoListenerDefaults.onVideoSelected(this, contentType, uiElement, z);
    }

    @Override
    public void onStringHandled(String str) {
        MarketExtraInfoListenerDefaults.onMessage(this, str);
    }

    @Override
    public void onHide() {
        MarketExtraInfoListenerDefaults.onHide(this);
    }

    @Override
    public void onFlagPairChanged(String str, String str2, boolean z) {
        MarketExtraInfoListenerDefaults.onStateChange(this, str, str2, z);
    }

    @Override
    public void onEventFlagChanged(Event event, boolean z, String str) {
        MarketExtraInfoListenerDefaults.onEventUpdated(this, event, z, str);
    }

    /**
     * The duration j is forwarded as received. No unit or sign is enforced in this class.
     */
    @Override
    public void onDurationChanged(long j) {
        MarketExtraInfoListenerDefaults.onDelayed(this, j);
    }

    @Override
    public void onRetry() {
        MarketExtraInfoListenerDefaults.onRetry(this);
    }

    @Override
    public void onFlagPageSelected() {
        MarketExtraInfoListenerDefaults.onNavigationCleared(this);
    }

    @Override
    public void onPageCleared(String str, String str2) {
        MarketExtraInfoListenerDefaults.onLinkPressed(this, str, str2);
    }

    @Override
    public void onPageSelected(PageType pageType) {
        MarketExtraInfoListenerDefaults.onPageSelected(this, pageType);
    }

    @Override
    public void onRibbonPageShown(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onLinkShown(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onStringUpdate(String str) {
        // Like the other forwards, this callback returns nothing and changes no state on this
        // widget; any effect comes from the helper it calls.
        MarketExtraInfoListenerDefaults.onNotice(this, str);
    }
}
