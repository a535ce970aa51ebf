package app.market;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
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

/**
 * User click, menu, ribbon, page and video callbacks that EventBus fans out to the trackers registered for them.
 */
public interface MarketExtraInfoListener {

    void onMenuTabsSelected(MenuTabsFragment fragment);

    void onMenuTabsAttached(MenuTabsFragment fragment);

    void onMenuTabsVisible(MenuTabsFragment fragment);

    void onMenuTabsHidden(MenuTabsFragment fragment);

    void onMenuTabsClosed(MenuTabsFragment fragment);

    void onMenuTabsShown(MenuTabsFragment fragment);

    void onRibbonPageShown(PageType pageType, int index, SportsRibbonLink sportsRibbonLink);

    void onRibbonPageClosed(PageType pageType, int index, SportsRibbonLink sportsRibbonLink);

    void onRibbonPageOpenedAgain(PageType pageType, int index, SportsRibbonLink sportsRibbonLink);

    void onRibbonPageChanged(PageType pageType, int index, SportsRibbonLink sportsRibbonLink);

    void onRibbonPageIndexChanged(SportsRibbonLink sportsRibbonLink, PageDescriptor pageDescriptor, int index);

    void onRibbonSelected(PageType pageType, int index, SportsRibbonLink sportsRibbonLink);

    void onRibbonPageOpened(PageType pageType, int index, SportsRibbonLink sportsRibbonLink);

    void onEventFlagChanged(Event event, boolean flag, String trackingEvent);

    void onFlagChanged(boolean isFlag);

    void onPairChangedAgain(String pairKey, String flagName);

    void onFlagPairChanged(String key, String flag, boolean value);

    void onStringCommand(String flag);

    void onPairShownAgain(String pairKey, String flagName);

    void onStringChanged(String username);

    void onPairOpened(String key, String flag);

    void onPageIndexChanged(PageType pageType, int index);

    void onPageChanged(PageType pageType, boolean isFlag, String string);

    void onPageSportCategory(PageType pageType, int index, SportsCategory category);

    void onPageTypeChanged(PageType pageType);

    void onPageCleared(String key, String tag);

    void onPageRemoved(PageType pageType);

    void onPageClosed(PageType pageType);

    void onUserMenuItem(UserMenuItemId id);

    void onPageOpened(PageType pageType);

    void onSwitchChanged();

    void onLinkClicked(String link);

    void onNavigationEntry(NavigationEntry navigationEntry);

    void onWebPage(WebPage2 webPage, String block);

    void onLobbyTab(LobbyTab lobbyTab);

    void onReset();

    void onStringFinished(String string);

    void onStringOpened(String string);

    void onStringHandled(String string);

    void onTextSubmitted(String string);

    void onFlagPageSelected();

    void onTabSelected();

    void onPageSelected(PageType pageType);

    void onPageStringUpdated(PageType pageType, String string);

    void onStringTitle(String string);

    void onPageStringChanged(PageType pageType, String title);

    void onPageFlagChanged(PageType pageType, boolean isFlag, String string);

    void onPageReady();

    void onPairResult(String id, String token);

    void onReload();

    void onDurationChanged(long duration);

    void onEventIndexChanged(Event event, int index);

    void onFlagStringUpdated(boolean isFlag, String title);

    void onEventPageType(Event event, ValtaRenPageType valtaRenPageType);

    void onValtaRenItemClick(ValtaRenNewContract viewModel, RecyclerView view, View itemView, CategoryListItemData itemData, int index);

    void onTimeChanged(long time);

    void onEventSelected(Event event);

    void onStringUpdate(String string);

    void onPageIndexUpdated(PageType pageType, int index);

    void onEventStart();

    void onEnd();

    void onPairUpdated(String sport, String level);

    void onRefreshed();

    void onStringLoaded(String key, int event, List<String> string);

    void onStringRemoved(String string);

    void onIndexChanged(int index);

    void onRequiredDocument(KycStatus.RequiredDocumentType type);

    void onPairChanged(String eventId, String value);

    void onBackPressed();

    void onRetry();

    void onHide();

    void onEventFlagUpdated(boolean isFlag, Event event);

    void onClear();

    void onRefresh();

    void onShown();

    void onExpanded();

    void onCollapsed();

    void onCancel();

    void onConfirm();

    void onSubmit();

    void onFlagStringChanged(boolean isFlag, String title);

    void onLongEvent(long duration);

    void onStringSignal(String string);

    void onRibbonIndexChanged(PageType pageType, int index, SportsRibbonLink sportsRibbonLink);

    void onDismissed();

    void onPairShown(String eventId, String url);

    void onDismiss();

    void onVideoContent(VideoContainer.ContentType contentType, VideoContainer.UiElement element, boolean success);
}
