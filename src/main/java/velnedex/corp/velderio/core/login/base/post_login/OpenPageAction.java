/*
 * Runs one post-login navigation step: execute registers the action as a navigation listener, then
 * asks the Navigator to show a dialog or run openPage under a key built from the requested page
 * type. openPage reads the PageRequest's string parameters and calls the matching Navigator
 * method. Some branches finish the action at once; the rest leave it running until onPageClosed
 * sees the same page type, or an error popup, close. finish reports to the stored callback,
 * detaches the listener and drops the Navigator, so execute must run before finish.
 */
package velnedex.corp.velderio.core.login.base.post_login;

import app.analytics.events.AlertsListener;

import app.permission.CollectionUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.live_alerts.AlertsTab;
import velnedex.corp.velderio.core.my_bets.BetFilter2;
import velnedex.corp.velderio.core.my_bets.MyBetTab;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.Objects;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class OpenPageAction implements PostLoginAction, Navigator.NavigationListener {

    /**
     * Equality and hashing depend only on this request, so two actions for the same PageRequest
     * are equal whatever context or navigator they hold.
     */
    protected final PageRequest mData;
    protected final ClientContext mContext;
    /**
     * Set by execute; finish calls it, so finish before execute has no callback to report to.
     */
    protected PostLoginAction.PostLoginCallback mCallback;
    /**
     * Cleared by finish, which is also how a repeated finish skips removing the listener a second
     * time.
     */
    protected Navigator mNavigation;

    public OpenPageAction(ClientContext context, Navigator navigation, PageRequest data) {
        mContext = context;
        mNavigation = navigation;
        mData = data;
    }

    @Override
    public void prepare() {
        PostLoginUtil.prepare(this);
    }


    @Override
    public void execute(PostLoginAction.PostLoginCallback callback) {
        mCallback = callback;
        final Navigator navigator = mNavigation;
        // The listener is added before the page opens, so a close of the opened page reaches
        // onPageClosed and ends the action.
        navigator.addNavigationListener(this);
        // For a SETTINGS request the key is "VeldeRioOpenPageAction:SETTINGS". The lambda uses the
        // local navigator, so it still has one even if finish later clears mNavigation.
        navigator.showDialogOrRun("VeldeRioOpenPageAction:" + mData.getPageType(), ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> openPage(navigator));
    }

    public final void openPage(Navigator navigation) {
        switch (mData.getPageType()) {

            // The "description" parameter is turned into a PageDescriptor. A checked IOException
            // from that path is rethrown unchecked. With no description the top page is popped,
            // and the action does not finish here.
            case BET_BROWSER: {
                String url = mData.getPageParameters().get("description");
                if (url != null) {
                    try {
                        navigation.navigateTo(new PageDescriptor(url), Navigator.TransitionDirection.NEXT, Navigator.StackPosition.ABOVE, null);
                    } catch (java.io.IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                } else {
                    navigation.popPage();
                }
                return;
            }
            // A bet id opens that bet directly. Otherwise the tab name is matched against MyBetTab
            // names: "HISTORY" gives HISTORY, an unknown name such as "FOO" falls back to OPEN,
            // and a missing name leaves the tab null.
            case MY_BETS: {
                String betId = mData.getPageParameters().get("param_jalvedor_id");
                if (betId != null) {
                    navigation.openJalveDorById(betId);
                } else {
                    final String tab = mData.getPageParameters().get(MyBetTab.class.getName());
                    MyBetTab myBetTab = null;
                    if (tab != null) {
                        myBetTab = CollectionUtils.findFirst(Arrays.asList(MyBetTab.values()), t -> t.name().equals(tab));
                        if (myBetTab == null) {
                            myBetTab = MyBetTab.OPEN;
                        }
                    }
                    // Keys are the tab name plus a suffix, e.g. "HISTORYselected_filter",
                    // "OPENselected_bet_id" and "OPENcash_out". A filter name that matches no
                    // BetFilter2 value is passed as null.
                    final String betFilter = mData.getPageParameters().get(MyBetTab.HISTORY.name() + "selected_filter");
                    final String jalveDorId = mData.getPageParameters().get(MyBetTab.OPEN.name() + "selected_bet_id");
                    final String cashOutBetId = mData.getPageParameters().get(MyBetTab.OPEN.name() + "cash_out");
                    navigation.openEvtaVio(
                            myBetTab,
                            betFilter != null ? CollectionUtils.findFirst(Arrays.asList(BetFilter2.values()), candidate -> candidate.name().equals(betFilter)) : null,
                            jalveDorId,
                            cashOutBetId);
                }
                return;
            }
            case SETTINGS: {
                navigation.openSettings();
                return;
            }
            case JALVEDOR_SETTINGS_BOTTOM_SHEET: {
                navigation.openJalvedorSettings();
                return;
            }
            case USER_MENU: {
                final String menuId = mData.getPageParameters().get(UserMenuItemId.class.getName());
                // UserMenuItemId.valueOf throws for a name that is not one of its constants. A
                // missing id finishes the action at once.
                if (menuId != null) {
                    navigation.openUserMenu(UserMenuItemId.valueOf(menuId));
                } else {
                    finish();
                }
                return;
            }
            case BROWSER: {
                String link = mData.getPageParameters().get("link");
                navigation.openWebPage(link, PageType.LayerType.BROWSER_WITH_FOOTER);
                return;
            }
            // transactionID is copied whenever present, even if empty, while source and label are
            // copied only when non-empty. The query_params_map JSON object is merged last, so its
            // keys win: with source "app" and {"source":"push"}, the page receives source=push.
            case PORTAL_BROWSER: {

                String path = mData.getPageParameters().get("path");

                WebPage2 page = WebPage2.fromPath(path);
                String transactionId = mData.getPageParameters().get("transactionID");
                Map<String, String> parameters = new HashMap<>();
                if (transactionId != null) {
                    parameters.put("transactionID", transactionId);
                }

                String source = mData.getPageParameters().get("source");
                if (!StringUtils.isEmpty(source)) {
                    parameters.put("source", source);
                }
                String label = mData.getPageParameters().get("label");
                if (!StringUtils.isEmpty(label)) {
                    parameters.put("label", label);
                }
                String queryParams = mData.getPageParameters().get("query_params_map");
                if (!StringUtils.isEmpty(queryParams)) {
                    Gson gson = new Gson();
                    Map<String, String> queryMap = gson.fromJson(queryParams, new TypeToken<Map<String, String>>() {}.getType());
                    parameters.putAll(queryMap);
                }
                navigation.openWebPageWithParams(page, parameters);
                return;
            }
            case DOCUMENT_UPLOAD: {
                navigation.openDocumentUpload();
                return;
            }

            // If PICK6 resolves to null the action finishes. Otherwise break leaves the switch,
            // and the action waits for the page to close.
            case PICK6: {
                if (navigation.resolvePick6(mContext) == null) {
                    finish();
                }
                break;
            }

            case VIRTUAL_GAMES: {
                navigation.openVirtualGames();
                return;
            }

            // Same pattern as PICK6: a null resolution finishes the action, anything else leaves
            // it open until the FIVES page closes.
            case FIVES: {
                if (navigation.resolveFives(mContext) == null) {
                    finish();
                    return;
                }
                break;
            }

            // A missing userBonusId, or a null resolution for it, finishes the action. Otherwise
            // it stays open for onPageClosed.
            case MEGA_BOX: {
                String maxInterval = mData.getPageParameters().get("userBonusId");
                if (maxInterval != null) {
                    if (navigation.resolveMegaBox(mContext, maxInterval) == null) {
                        finish();
                        return;
                    }
                } else {
                    finish();
                    return;
                }
                break;
            }
            // Unlike most branches, LOBBY finishes right after opening, so its page close is never
            // awaited.
            case LOBBY: {
                navigation.openLobby();
                finish();
                return;
            }

            case MORE: {
                navigation.openMore(Navigator.TransitionDirection.DEFAULT);
                return;
            }

            case CASINO_GAME: {
                String gameCountryCode = mData.getPageParameters().get("countryCode");
                String userCountryCode = this.mContext.getGeoLocaleManager().getNormalizedCountry();
                // The game opens only when the user's country is unknown or matches the game's.
                // The action finishes in both cases, which is why onPageClosed ignores
                // CASINO_GAME.
                if (userCountryCode == null || userCountryCode.equals(gameCountryCode)) {
                    navigation.openCasinoGame(mData.getPageParameters().get("gameId"), mData.getPageParameters().get("category"), mData.getPageParameters().get("lobby"));
                }
                finish();
                return;
            }
            case LIVE_MATCH_ALERTS:{
                Gson gson = new Gson();
                String eventAlertRequest = mData.getPageParameters().get("live_alert_event");
                String alertTab = mData.getPageParameters().get("source");
                // valueOf throws if "source" is missing or names no AlertsListener.AlertTab.
                navigation.subscribeEvent(gson.fromJson(eventAlertRequest, AlertsSubscriptions.EventAlertRequest.class), AlertsListener.AlertTab.valueOf(alertTab), true);
                return;
            }
            case MY_ALERTS:{
                // AlertsTab.valueOf and LayerType.valueOf both throw when their parameter is
                // missing or names no constant.
                String alertTab = mData.getPageParameters().get("default_tab");
                String displayMode = mData.getPageParameters().get("layer_arg");
                navigation.openMyAlerts(AlertsTab.valueOf(alertTab), PageType.LayerType.valueOf(displayMode));
                return;
            }

            case INBOX_MESSAGES:{
                String campaignId = mData.getPageParameters().get("campaignIdArg");
                navigation.openInboxMessages(campaignId);
                return;
            }
            case BET_REQUESTS:{
                String eventID = mData.getPageParameters().get("eventID");
                String eventName = mData.getPageParameters().get("eventName");
                navigation.openBetRequests(eventID, eventName);
                return;
            }
            // Page types with no case here finish immediately without navigating.
            default: {
                finish();
                return;
            }
        }
    }

    /**
     * Defers finish by posting it through mNavigation, so it relies on finish not having cleared
     * that field yet.
     */
    public void finishLater() {
        mNavigation.post2(this::finish);
    }

    /**
     * The callback is told first, then the listener is removed. A second call still invokes the
     * callback but skips the removal, because mNavigation is already null.
     */
    public void finish() {
        mCallback.onFinished(OpenPageAction.this);
        final Navigator navigation = this.mNavigation;
        if (navigation != null) {
            navigation.removeNavigationListener(this);
            mNavigation = null;

        }
    }

    //<editor-fold desc="Hash code and equals">
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals an OpenPageAction
        // with the same request.
        if (o == null || getClass() != o.getClass()) return false;
        OpenPageAction that = (OpenPageAction) o;
        return Objects.equals(mData, that.mData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mData);
    }
    //</editor-fold>

    @Override
    public void onPageClosed(Navigator navigation, NavigationEntry entry) {
        // Closing a common error popup ends the action whatever page was requested. Closes of
        // other, unrelated page types are ignored.
        if (entry.getType() == PageType.COMMON_POPUP_ERROR) {
            finishLater();
        } else if (entry.getType() == mData.getPageType()) {
            if (mData.getPageType() != PageType.CASINO_GAME) {
                finishLater();
            }
        }
    }

    /**
     * Resuming a page has no effect on the action; only closes matter.
     */
    @Override
    public void onPageResumed(Navigator navigation, NavigationEntry entry) {
    }
}
