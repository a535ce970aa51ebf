/*
 * Builds and navigates a small tree of user-menu pages. On binding, it reads a stored
 * UserMenuItemId name from the view's arguments, fills that entry's children according to feature
 * flags and brand config, and shows them as a root MenuPage. openSubmenu pushes a child page whose
 * parent is the current one, and navigateUp pops back to that parent. Leaf items run their own
 * action, mostly through postViewLockedAction into the view's navigation. Performance traces for
 * MY_ACCOUNT and HELP_AND_INFO start on bind and stop on unbind.
 */
package velnedex.corp.velderio.core.user_menu;

import app.analytics.AnalyticsEventHub;

import menu.MenuData;
import menu.MenuItem;
import menu.MenuPage;

import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.FirebasePerformanceData;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserMenuPresenter extends BasePresenter<UserMenuView> {
    /**
     * Shared static trace handles, so the start in startPerformanceTrace and the stop in
     * onViewUnbound refer to the same object.
     */
    private static final FirebasePerformanceData MY_ACCOUNT_PERFORMANCE = new FirebasePerformanceData("profile");
    private static final FirebasePerformanceData HELP_AND_INFO_PERFORMANCE = new FirebasePerformanceData("help_and_info");

    /**
     * The page now shown; it is null until onViewBound runs, and each child page links back to the
     * page it was opened from.
     */
    private MenuPage mCurrentDisplayingItems;

    public UserMenuPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    /**
     * The page is captured in the item's action, so choosing the item later calls openWebPage with
     * it.
     */
    public void addNavItem(List<MenuData> items, UserMenuItemId title, WebPage2 page) {
        items.add(new MenuItem(title, () -> openWebPage(page)));
    }

    /**
     * Ids without a case here, such as DEPOSIT, add nothing and leave the list empty. For example,
     * HISTORY with maintenance off, casino history disabled and bonuses enabled yields
     * BETTING_HISTORY, TRANSACTION_HISTORY and BONUS_INFORMATION, in that order.
     */
    public void populateItems(UserMenuItemId item, List<MenuData> items, UserMenuView view) {
        boolean sbMaintenance = mClientContext.getAppConfigManager().getConfig().features.sbMaintenance.isEnabled(mClientContext);
        switch (item) {
            case HISTORY:
                // Betting history is hidden while velderio maintenance is enabled.
                if (!sbMaintenance) {
                    items.add(new MenuItem(UserMenuItemId.BETTING_HISTORY, this::openBettingHistory));
                }
                if (mClientContext.getAppConfigManager().getConfig().features.casino.enableHistory) {
                    items.add(new MenuItem(UserMenuItemId.CASINO_HISTORY, () -> view.getNavigation().openCasinoHistory()));
                }
                addNavItem(items, UserMenuItemId.TRANSACTION_HISTORY, WebPage2.TRANSACTION_HISTORY);
                if (mClientContext.getBrandConfig().getFeatures().isBonusesEnabled()) {
                    addNavItem(items, UserMenuItemId.BONUS_INFORMATION, WebPage2.BONUS_HISTORY);
                }
                break;
            // The same five legal links as TERMS_PRIVACY, preceded by FAQ and, when the brand has
            // contact chat, CONTACT_US.
            case HELP_AND_INFO:
                items.add(new MenuItem(UserMenuItemId.FAQ, () -> view.getNavigation().openFaq()));
                if (mClientContext.getBrandConfig().getFeatures().hasContactChat(mClientContext)) {
                    items.add(new MenuItem(UserMenuItemId.CONTACT_US, () -> view.getNavigation().openContactUs()));
                }
                addNavItem(items, UserMenuItemId.TERM_CONDITIONS, WebPage2.TERMS_CONDITIONS);
                addNavItem(items, UserMenuItemId.SPORTS_RULES, WebPage2.BETTING_RULES);
                addNavItem(items, UserMenuItemId.PRIVACY_POLICY, WebPage2.PRIVACY_POLICY);
                addNavItem(items, UserMenuItemId.COOKIE_POLICY, WebPage2.COOKIE_POLICY);
                addNavItem(items, UserMenuItemId.BONUS_RULES, WebPage2.BONUS_RULES);
                break;
            case TERMS_PRIVACY:
                addNavItem(items, UserMenuItemId.TERM_CONDITIONS, WebPage2.TERMS_CONDITIONS);
                addNavItem(items, UserMenuItemId.SPORTS_RULES, WebPage2.BETTING_RULES);
                addNavItem(items, UserMenuItemId.PRIVACY_POLICY, WebPage2.PRIVACY_POLICY);
                addNavItem(items, UserMenuItemId.COOKIE_POLICY, WebPage2.COOKIE_POLICY);
                addNavItem(items, UserMenuItemId.BONUS_RULES, WebPage2.BONUS_RULES);
                break;
            case MY_ACCOUNT:
                // ACCOUNT_DETAILS opens the PERSONAL_DETAILS web page.
                addNavItem(items, UserMenuItemId.ACCOUNT_DETAILS, WebPage2.PERSONAL_DETAILS);
                items.add(new MenuItem(UserMenuItemId.ACCOUNT_VERIFICATION, () -> view.getNavigation().openAccountVerification()));
                break;
        }
    }

    /**
     * The menu is dismissed only for DEPOSIT_FUNDS, before the page is shown; other pages open
     * with the menu still present.
     */
    public final void openWebPage(WebPage2 page) {
        postViewLockedAction(uiEntry -> {
            if (page == WebPage2.DEPOSIT_FUNDS) {
                uiEntry.dismissMenu();
            }
            uiEntry.getNavigation().showWebPage(page);
        });
    }

    /**
     * Returns false at the root page so the caller can handle back itself. onViewBound must have run
     * first, since it sets the current page.
     */
    public boolean navigateUp(UserMenuView view) {
        if (mCurrentDisplayingItems.getParent() != null) {
            mCurrentDisplayingItems = mCurrentDisplayingItems.getParent();
            view.showItems(mCurrentDisplayingItems);
            return true;
        }
        return false;
    }

    public final void openBettingHistory() {
        postViewLockedAction(uiEntry -> uiEntry.getNavigation().openBettingHistory());
    }

    /**
     * A non-null child list, even an empty one, opens a new page keyed by the item's id; otherwise
     * the item's action runs and the current page stays as it is.
     */
    public void openSubmenu(UserMenuView view, MenuData item) {
        if (item.getChildren() != null) {
            mCurrentDisplayingItems = new MenuPage(mCurrentDisplayingItems, item.getChildren(), item.getId());
            view.showItems(mCurrentDisplayingItems);
        } else {
            item.performAction();
        }
    }

    /**
     * A null id is ignored, keeping any id stored earlier; the key is the enum's class name, which
     * is the same key onViewBound and onViewUnbound read.
     */
    public void saveItemId(UserMenuView view, String itemId) {
        if (itemId != null) {
            view.putStringArgument(UserMenuItemId.class.getName(), itemId);
        }
    }

    @Override
    public void onViewBound(UserMenuView view) {
        super.onViewBound(view);

        // valueOf throws NullPointerException when no id was saved and IllegalArgumentException
        // for a name that is not a constant, so saveItemId must have stored a valid name before
        // binding.
        String itemId = view.getStringArgument(UserMenuItemId.class.getName());
        UserMenuItemId item = UserMenuItemId.valueOf(itemId);

        List<MenuData> items = new ArrayList<>();
        populateItems(item, items, view);
        // The root page has a null parent, so navigateUp returns false while it is shown.
        mCurrentDisplayingItems = new MenuPage(null, items, item);
        view.showItems(mCurrentDisplayingItems);

        startPerformanceTrace(item);
    }

    @Override
    public void onViewUnbound(@NotNull UserMenuView view) {
        super.onViewUnbound(view);

        String itemId = view.getStringArgument(UserMenuItemId.class.getName());
        UserMenuItemId item = UserMenuItemId.valueOf(itemId);

        // Only these two ids have traces, matching startPerformanceTrace; every other id stops
        // nothing.
        switch (item) {
            case MY_ACCOUNT:
                AnalyticsEventHub.IMPL.stopTrace(MY_ACCOUNT_PERFORMANCE);
                break;
            case HELP_AND_INFO:
                AnalyticsEventHub.IMPL.stopTrace(HELP_AND_INFO_PERFORMANCE);
                break;
        }
    }

    public final void startPerformanceTrace(UserMenuItemId item) {
        // The PhaseTimer obtained from getLoginManager is passed to the zone-viewed and
        // upgrade-viewed events.
        PhaseTimer phaseTimer = getLoginManager();

        switch (item) {
            case HELP_AND_INFO:
                AnalyticsEventHub.IMPL.startTrace(HELP_AND_INFO_PERFORMANCE);
                AnalyticsEventHub.IMPL.onZoneViewed(phaseTimer);
                break;
            case MY_ACCOUNT:
                AnalyticsEventHub.IMPL.startTrace(MY_ACCOUNT_PERFORMANCE);
                AnalyticsEventHub.IMPL.onUpgradeViewed(phaseTimer);
                break;
        }
    }
}
