/*
 * Keeps the bottom menu in step with login, app config, balance, unsettled bets and navigation.
 * Most callbacks end in refresh, which posts updateBottomMenu to the view; that rebuilds
 * currentBottomMenuTypes, sends the list and home title only when it changed, then reapplies
 * highlight, lobby tab, enabled items and the my-bets badge. Unsettled-bets, app config, login and
 * balance listeners are added in onViewBound and removed in onViewUnbound. Clicks go through
 * onBottomMenuItemClicked, which blocks sportsbook items during maintenance and otherwise opens
 * the matching page. Highlight state is shared with LobbyPresenter through its static currentTab
 * and currentMenuItems.
 */
package velnedex.corp.velderio.core.float_menu;

import app.tabs.TabsView;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection;
import velnedex.corp.velderio.core.data.user.Balance;
import velnedex.corp.velderio.core.data.user.Favorites2;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.lobby.LobbyPage;
import velnedex.corp.velderio.core.lobby.LobbyPresenter;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.Collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BottomMenuPresenter
        extends BasePresenter<BottomMenuView>
        implements Favorites2.FavoritesListener,
        UserDataManager.UnsettledBetsCountListener,
        AppConfigManager.AppConfigListener,
        Navigator.NavigationListener,
        UserDataManager.BalanceListener
{
    /**
     * Items greyed out by updateMenuVisibility and refused by onBottomMenuItemClicked while the
     * sbMaintenance feature is enabled; the set is read-only.
     */
    public static final Set<BottomMenuItem> SB_MAINTENANCE_DISABLED_ICONS =
            Collections.unmodifiableSet(new HashSet<BottomMenuItem>()
            {
                {
                    add(BottomMenuItem.JALVEDOR);
                    add(BottomMenuItem.BET_BROWSER);
                    add(BottomMenuItem.IN_PLAY);
                }
            });

    /**
     * Navigation entry argument holding a BottomMenuItem ordinal; highlightForNavigation reads it
     * with -1 meaning none, so a value of 2 highlights VEGAS.
     */
    public static final String HIGHLIGHT_BOTTOM = "highlight_bottom";

    /**
     * Items currently shown, in menu order; rebuildBottomMenuTypes replaces the contents as a
     * whole, and the list is empty until the first rebuild.
     */
    protected final List<BottomMenuItem> currentBottomMenuTypes = new ArrayList<>();
    /**
     * In this class it changes through setHighlightedItem and in updateBottomMenu, which resets it
     * to LOBBY once the item is no longer shown.
     */
    protected BottomMenuItem currentlyHighlightedItem = BottomMenuItem.LOBBY;

    public BottomMenuPresenter(final ClientContext clientContext)
    {
        super(clientContext);
    }

    @Override
    public void onBalanceChanged(final Balance newBalance)
    {
        // The home title changes only while the login manager reports busy and a non-null balance
        // arrives; otherwise it is left as it is.
        if (mClientContext.getLoginManager().isBusy() && newBalance != null) {
            String title = formatAccountLabel(newBalance);
            postViewLockedAction(view -> setAccountTitle(title, view));
        }
    }

    /**
     * Formats total cash with the balance's currency code after converting it with
     * OddsFormatter.toUnits; the balance must not be null.
     */
    private String formatAccountLabel(final Balance newBalance)
    {
        return OddsFormatter.formatBalance(
                mClientContext,
                newBalance.getCurrency().getCurrencyCode(),
                OddsFormatter.toUnits(newBalance.getTotalCash())
        );
    }

    private void setAccountTitle(final String title, final BottomMenuView view)
    {
        view.setTitle(getHomeMenuItem(), title);
    }

    /**
     * Runs on the view through refresh. Visible items and title are sent only when the rebuilt
     * list differs, but highlight, lobby tab, enabled state and badge are reapplied on every call.
     */
    private void updateBottomMenu(BottomMenuView view)
    {
        if (rebuildBottomMenuTypes()) {
            view.setVisibleItems(currentBottomMenuTypes);
            view.setTitle(getHomeMenuItem(), getAccountTitle());
        }
        // The highlight follows the top navigation entry; highlightForNavigation posts the change,
        // so it lands after this method returns.
        final NavigationEntry entry = view.getNavigation().getTopEntry();
        if (entry != null) {
            highlightForNavigation(entry);
        }
        // If the highlighted item left the menu, as when the login state swaps MORE for MY_BETS,
        // fall back to LOBBY and show that at once.
        if (!currentBottomMenuTypes.contains(currentlyHighlightedItem)) {
            currentlyHighlightedItem = BottomMenuItem.LOBBY;
            view.highlightItem(currentlyHighlightedItem);
        }
        final TabsView<LobbyTab> tabs = view.getTabs();
        if (tabs != null) {
            // Keeps the menu's tab strip on the lobby's shared current tab, selecting only on a
            // mismatch.
            if (tabs.getCurrentTab() != LobbyPresenter.currentTab) {
                tabs.selectTab(LobbyPresenter.currentTab);
            }
        }

        updateMenuVisibility(view);
    }

    private void updateTitle(BottomMenuView view)
    {
        view.setTitle(getHomeMenuItem(), getAccountTitle());
    }

    private void updateMenuVisibility(final BottomMenuView view)
    {
        // Expects an app config to be loaded, since its features are read directly; all three
        // items in SB_MAINTENANCE_DISABLED_ICONS get the same enabled value.
        final boolean enabled = !mClientContext.getAppConfigManager().getAppConfig().features.sbMaintenance.isEnabled(mClientContext);
        view.setItemEnabled(BottomMenuItem.BET_BROWSER, enabled);
        view.setItemEnabled(BottomMenuItem.IN_PLAY, enabled);
        view.setItemEnabled(BottomMenuItem.JALVEDOR, enabled);

        updateEvtaVioBadge(view);
    }

    private void updateEvtaVioBadge(BottomMenuView view)
    {
        // The count is 0 while findPage finds a MY_BETS page or sportsbook maintenance is on,
        // otherwise the unsettled bets count; for example 3 unsettled bets and no MY_BETS page
        // gives 3.
        @SuppressWarnings("ConstantConditions") final int count = view.getNavigation().findPage(
                PageType.MY_BETS) != null || mClientContext.getAppConfigManager().getAppConfig().features.sbMaintenance.isEnabled(mClientContext) ?
                0 : mClientContext.getUserDataManager().getUnsettledBetsCount();
        // Skipped when MY_BETS is not shown, as when the login manager is not busy and MORE takes
        // its slot.
        if (currentBottomMenuTypes.contains(BottomMenuItem.MY_BETS)) {
            view.setBadgeCount(BottomMenuItem.MY_BETS, count);
        }
    }

    @Override
    public void onViewBound(BottomMenuView view)
    {
        super.onViewBound(view);
        mClientContext.getUserDataManager().removeFavourite(this);
        mClientContext.getUserDataManager().addUnsettledBetsCountListener(this);
        mClientContext.getAppConfigManager().addListener(this, AppConfigChangeFilter.notEqualFilter(), false);
        mClientContext.getLoginManager().addListener(mAuthorizationListener);
        mClientContext.getUserDataManager().addBalanceListener(this);
        // The view gets every constant once; setVisibleItems later picks the shown subset.
        view.setMenuItems(Arrays.asList(BottomMenuItem.values()));
        // The first updateBottomMenu fills currentBottomMenuTypes from empty, so
        // rebuildBottomMenuTypes reports a change and the items are sent.
        refresh();
    }

    @Override
    public void onViewUnbound(@NotNull final BottomMenuView view)
    {
        super.onViewUnbound(view);
        mClientContext.getUserDataManager().isFavourite(this);
        // Removes the unsettled-bets, app config, login and balance listeners that onViewBound
        // added.
        mClientContext.getUserDataManager().removeUnsettledBetsCountListener(this);
        mClientContext.getAppConfigManager().removeListener(this);
        mClientContext.getLoginManager().removeListener(mAuthorizationListener);
        mClientContext.getUserDataManager().removeBalanceListener(this);
    }

    @Override
    public void onEventsChanged()
    {

    }

    @Override
    public void onMarketsChanged()
    {

    }

    @Override
    public void onAppConfigChanged(final AppConfig oldConfig, final AppConfig newConfig)
    {
        final boolean casinoEnabled = newConfig.features.casino.isEnabled(mClientContext);
        final boolean liveCasinoEnabled = newConfig.features.liveCasino.isEnabled(mClientContext);
        final boolean sbMaintenanceEnabled = newConfig.features.sbMaintenance.isEnabled(mClientContext);
        // oldConfig is null on the first delivery, which always refreshes; after that only a flip
        // in casino, live casino or maintenance state refreshes, for example casino turning on
        // rebuilds the menu with JALVEDOR and the casino item.
        if (oldConfig == null ||
                oldConfig.features.casino.isEnabled(mClientContext) != casinoEnabled ||
                oldConfig.features.liveCasino.isEnabled(mClientContext) != liveCasinoEnabled ||
                oldConfig.features.sbMaintenance.isEnabled(mClientContext) != sbMaintenanceEnabled) {
            refresh();
        }
    }

    /**
     * Created during construction, so it exists before onViewBound registers it.
     */
    private final LoginManager.LoginListener mAuthorizationListener = new LoginManager.LoginListenerAdapter()
    {
        @Override
        public void onLoginStarted(final LoginSession session,
                final LoginManager.LoginReason reason, final LoginManager.GatewayErrorCode error)
        {
            super.onLoginStarted(session, reason, error);
            // Login start rebuilds the menu and resets the home title to the RACING_HOME text, the
            // same text getAccountTitle gives when no balance applies.
            refresh();
            final String title = mClientContext.getTextProvider().getEnumText(ValtaRenSection.RACING_HOME);
            postViewLockedAction((view) -> showTitle(title, view));
        }

        @Override
        public void onLoginSuccess(LoginManager.LoginMode mode, final LoginSession session)
        {
            super.onLoginSuccess(mode, session);
            // After success the menu is rebuilt and the title recomputed, which shows the
            // formatted balance once the login manager is busy and a balance exists.
            refresh();
            updateTitleAsync();
        }
    };

    /**
     * Posts updateTitle so the title is computed when the view runs the action.
     */
    private void updateTitleAsync()
    {
        postViewLockedAction(this::updateTitle);
    }

    private void showTitle(final String title, final BottomMenuView view)
    {
        view.setTitle(getHomeMenuItem(), title);
    }

    @Override
    public void onUnsettledBetsCountChanged(final int count)
    {
        // The count argument is not used; updateEvtaVioBadge reads the current count itself.
        postViewAction(this::updateEvtaVioBadge);
    }

    @Override
    public void onCategoriesChanged()
    {

    }

    @Override
    public void onCategoryOrderChanged()
    {

    }

    /**
     * Navigation events other than resume and pause are handed to NavigationListenerCommands along
     * with this presenter.
     */
    @Override
    public void onPageReplaced(final Navigator navigator, final NavigationEntry oldEntry, final NavigationEntry newEntry)
    {
        NavigationListenerCommands.onPageReplaced(this, navigator, oldEntry, newEntry);
    }

    @Override
    public void onPagePushed(final Navigator navigator, final NavigationEntry entry)
    {
        NavigationListenerCommands.onPagePushed(this, navigator, entry);
    }

    @Override
    public void onPagePopped(final Navigator navigator, final NavigationEntry entry)
    {
        NavigationListenerCommands.onPagePopped(this, navigator, entry);
    }

    @Override
    public void onVisibilityChanged(final boolean enabled)
    {
        NavigationListenerCommands.onVisibilityChanged(this, enabled);
    }

    @Override
    public void onPageResumed(final Navigator navigator, final NavigationEntry entry)
    {
        // Every resumed page triggers a full refresh, which also updates the highlight; MY_BETS
        // pages also redraw the badge because its count depends on whether that page is found.
        refresh();
        if (entry.getType() == PageType.MY_BETS) {
            postViewLockedAction(this::updateEvtaVioBadge);
        }
    }

    @Override
    public void onPagePaused(final Navigator navigator, final NavigationEntry entry)
    {
        // Pausing MY_BETS redraws the badge as well, so it can show the unsettled count again once
        // findPage no longer finds the page.
        if (entry.getType() == PageType.MY_BETS) {
            postViewLockedAction(this::updateEvtaVioBadge);
        }
    }

    @Override
    public void onPageFocused(final Navigator navigator, final PageType type)
    {
        NavigationListenerCommands.onPageFocused(this, navigator, type);
    }

    @Override
    public void onOrientationChanged(final Navigator.Orientation event)
    {
        NavigationListenerCommands.onOrientationChanged(this, event);
    }

    @Override
    public void onPageClosed(final Navigator navigator, final NavigationEntry entry)
    {
        NavigationListenerCommands.onPageClosed(this, navigator, entry);
    }

    public void onBottomMenuItemClicked(final BottomMenuItem item)
    {
        // During maintenance a click on a disabled item shows the ITEM_NOT_AVAILABLE text with
        // {item} replaced by the item label, and nothing is opened or highlighted.
        if (mClientContext.getAppConfigManager().getAppConfig().features.sbMaintenance.isEnabled(mClientContext)
                && SB_MAINTENANCE_DISABLED_ICONS.contains(item)) {
            // Maps BET_BROWSER and IN_PLAY to their labels. The only other item in the set,
            // JALVEDOR, gets the jalvedor label.
            String itemText = mClientContext.getTextProvider().getEnumText(item == BottomMenuItem.BET_BROWSER
                    ? UiStringKey.BOTTOM_MENU_AZ
                    : item == BottomMenuItem.IN_PLAY ? UiStringKey.BOTTOM_MENU_IN_PLAY : UiStringKey.BOTTOM_MENU_JALVEDOR);

            final String message = mClientContext.getTextProvider().getEnumText(UiStringKey.ITEM_NOT_AVAILABLE).replace("{item}", itemText);
            postViewLockedAction(view -> view.getNavigation().showMessage(message, true));
            return;
        }

        // JALVEDOR and the casino category items are not handled here, so they only trigger the
        // highlight below.
        switch (item) {
            case LOBBY:
                // LOBBY opens the home tab and highlights LOBBY inside the same locked action.
                runViewLockedAction("openLobby", ScreenHost.ACTION_PRIORITY_NAVIGATION, view ->
                {
                    view.getNavigation().openTab(LobbyTab.HomeTab.INSTANCE, true);
                    view.highlightItem(BottomMenuItem.LOBBY);
                });
                break;
            // VEGAS and CASINO_LOBBY share the openLobby action name and highlight whichever one
            // was clicked.
            case VEGAS:
            case CASINO_LOBBY:
                runViewLockedAction("openLobby", ScreenHost.ACTION_PRIORITY_NAVIGATION, view ->
                {
                    view.getNavigation().showCasinoLobby();
                    view.highlightItem(item);
                });
                break;
            // BET_BROWSER, MY_BETS and IN_PLAY open their page without a direct highlight; the
            // posted highlightCurrentNavigation below takes it from the new top entry.
            case BET_BROWSER:
                runViewLockedAction("openAZ", ScreenHost.ACTION_PRIORITY_NAVIGATION, view -> view.getNavigation().openValtaRen());
                break;
            case MY_BETS:
                runViewLockedAction("openEvtaVio", ScreenHost.ACTION_PRIORITY_NAVIGATION, view -> view.getNavigation().openEvtaVio());
                break;
            case IN_PLAY:
                runViewLockedAction("openInPlay", ScreenHost.ACTION_PRIORITY_NAVIGATION, view -> view.getNavigation().openSection("", PageType.IN_PLAY));
                break;
            case MORE:
                runViewLockedAction("openMore", ScreenHost.ACTION_PRIORITY_NAVIGATION, view ->
                {
                    view.getNavigation().openMore(Navigator.TransitionDirection.DEFAULT);
                    view.highlightItem(BottomMenuItem.MORE);
                });
                break;
        }
        // Posted for every click that was not blocked, so the highlight is taken from whatever
        // entry ends up on top.
        postViewLockedAction(view -> highlightCurrentNavigation(view));
    }

    private void highlightCurrentNavigation(BottomMenuView view)
    {
        NavigationEntry entry = view.getNavigation().getTopEntry();
        if (entry != null) {
            highlightForNavigation(entry);
        }
    }

    /**
     * Lobby pages with tabs use HIGHLIGHT_BOTTOM when new navigation is on, otherwise the current
     * tab: casino or live casino gives VEGAS or CASINO_LOBBY, any other tab LOBBY. A lobby page
     * without tabs highlights nothing. Other pages use HIGHLIGHT_BOTTOM, where -1 or a missing
     * argument highlights nothing. currentlyHighlightedItem is not changed here.
     */
    private void highlightForNavigation(final NavigationEntry entry)
    {
        BottomMenuItem currentHighlight = null;
        if (entry instanceof LobbyPage) {
            AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
            boolean useNewNavigation = appConfig != null && appConfig.features.navigation.isEnabled(mClientContext);
            TabsView<LobbyTab> tabs = ((LobbyPage) entry).getTabs();
            if (tabs != null) {
                if (useNewNavigation) {
                    final int highlight = entry.getIntArgument(HIGHLIGHT_BOTTOM, -1);
                    if (highlight != -1) {
                        // The stored value indexes values(), for example 7 gives MORE, so it must
                        // lie between 0 and 14.
                        currentHighlight = BottomMenuItem.values()[highlight];
                    }
                } else {
                    LobbyTab currentTab = tabs.getCurrentTab();
                    if (currentTab == LobbyTab.CasinoTab.INSTANCE ||
                            currentTab == LobbyTab.LiveCasinoTab.INSTANCE) {
                        currentHighlight = BottomMenuItem.getCasinoLobbyItem(mClientContext);
                    } else {
                        currentHighlight = BottomMenuItem.LOBBY;
                    }
                }
            }
        } else {
            final int highlight = entry.getIntArgument(HIGHLIGHT_BOTTOM, -1);
            if (highlight != -1) {
                currentHighlight = BottomMenuItem.values()[highlight];
            }
        }

        if (currentHighlight != null) {
            // Copied into a final local so the lambda can capture it.
            final BottomMenuItem highlight = currentHighlight;
            postViewLockedAction(view -> view.highlightItem(highlight));
        }
    }

    /**
     * Records the item here and in LobbyPresenter.currentMenuItems under the current lobby tab, so
     * the stored item is kept per tab.
     */
    public void setHighlightedItem(final BottomMenuItem item)
    {
        currentlyHighlightedItem = item;
        LobbyPresenter.currentMenuItems.put(LobbyPresenter.currentTab, item);
    }

    /**
     * Every change source funnels here; the work happens in updateBottomMenu once the posted view
     * callback runs.
     */
    public void refresh()
    {
        postViewCallback(this::updateBottomMenu);
    }

    public boolean rebuildBottomMenuTypes()
    {
        // Example: casino on and login busy gives LOBBY, BET_BROWSER, JALVEDOR, the casino item,
        // MY_BETS. Casino off and login not busy gives LOBBY, BET_BROWSER, IN_PLAY, JALVEDOR, MORE.
        List<BottomMenuItem> newList = new ArrayList<>();
        newList.add(BottomMenuItem.LOBBY);
        newList.add(BottomMenuItem.BET_BROWSER);

        final AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();

        // A null app config counts as casino off.
        if (appConfig != null && appConfig.features.casino.isEnabled(mClientContext)) {
            newList.add(BottomMenuItem.JALVEDOR);
            newList.add(BottomMenuItem.getCasinoLobbyItem(mClientContext));
        } else {
            newList.add(BottomMenuItem.IN_PLAY);
            newList.add(BottomMenuItem.JALVEDOR);
        }

        if (!mClientContext.getLoginManager().isBusy()) {
            newList.add(BottomMenuItem.MORE);
        } else {
            newList.add(BottomMenuItem.MY_BETS);
        }

        // Returns true only when contents or order differ, letting updateBottomMenu skip sending
        // an unchanged list to the view.
        if (!newList.equals(currentBottomMenuTypes)) {
            currentBottomMenuTypes.clear();
            currentBottomMenuTypes.addAll(newList);
            return true;
        }
        return false;
    }

    public String getAccountTitle()
    {
        final Balance balance = mClientContext.getUserDataManager().getBalance();
        // Gives the formatted total cash when the login manager is busy and a balance exists, else
        // the RACING_HOME text; busy with no balance yet still gives RACING_HOME.
        return mClientContext.getLoginManager().isBusy() && balance != null ?
                formatAccountLabel(balance) :
                mClientContext.getTextProvider().getEnumText(ValtaRenSection.RACING_HOME);
    }

    public BottomMenuItem getCurrentlyHighlightedItem()
    {
        return currentlyHighlightedItem;
    }

    /**
     * Lists built by rebuildBottomMenuTypes always start with LOBBY, so this returns LOBBY;
     * CASINO_LOBBY or CASINO_HOME come back only for a list without LOBBY, and an empty list
     * before the first rebuild also gives LOBBY.
     */
    public BottomMenuItem getHomeMenuItem()
    {
        if (!currentBottomMenuTypes.contains(BottomMenuItem.LOBBY)) {
            if (currentBottomMenuTypes.contains(BottomMenuItem.CASINO_LOBBY)) {
                return BottomMenuItem.CASINO_LOBBY;
            } else if (currentBottomMenuTypes.contains(BottomMenuItem.CASINO_HOME)) {
                return BottomMenuItem.CASINO_HOME;
            }
        }

        return BottomMenuItem.LOBBY;
    }

}
