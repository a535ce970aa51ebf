/*
 * Tutorial tile on the LOBBY page that highlights a free bet anchor when the logged-in user holds
 * a cash bonus or free bet close to expiry. The condition lambda reads the user, login state and
 * navigation from the VelderioClient singleton each time it is evaluated. Display is driven by
 * onSportSelected, which calls tryShow with the selected lobby view, while onPageResumed does
 * nothing. The remaining sports callbacks pass their arguments, with this tile, to
 * SportsViewNotifier.
 */
package app.live.alerts;

import app.analytics.events.SportsViewListener;
import app.analytics.events.SportsViewNotifier;

import app.permission.CollectionUtils;

import app.tutorial.CountingItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import android.content.Context;
import android.view.View;

import bonus.UserBonuses;
import bonus.BonusCash;
import bonus.BonusInfo;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsLobbyView;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.AnimalRacingSingleEventView;
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewFreebetTile extends TutorialStep<CountingItem> implements SportsViewListener {

    /**
     * Target finder that only resolves a target while the freebet_tutorial_anchor view exists and
     * is shown. In that case it defers to the base lookup using the id given to the constructor;
     * otherwise it returns null, so no target is found.
     */
    public static class FreebetViewHolder extends TutorialTargetFinder {

        public FreebetViewHolder(int id) {
            super(id);
        }

        @Override
        public View findTarget(View view) {
            View result = view.findViewById(ResourceIds3.freebet_tutorial_anchor);
            if (result != null && result.isShown()) {
                return super.findTarget(view);
            } else {
                return null;
            }
        }
    }

    public NewFreebetTile(final Context context,
                          final ObjectNode json,
                          final ItemHost.ChangeListener<TutorialItem> changeListener) {

        super(context, new CountingItem("NewFreebetAvailable", json, changeListener), PageType.LOBBY);

        // shown when a cash bonus or free bet expires within the next 4 days
        addCondition(() -> {
            VelderioClient client = VelderioClient.getInstance();
            GatewayUserInfo user = client.getUserDataManager().getUserInfo();
            // If any of these checks fails (logged out, no user info, no navigation, or navigation
            // busy), the condition is false and bonuses are never read.
            if (client.getLoginManager().isLoggedIn() && user != null && client.getNavigation() != null && !client.getNavigation().isBusy()) {
                UserBonuses bonuses = user.getUserBonuses();
                // A null bonuses object is treated as two empty lists, so findFirst matches
                // nothing and the condition is false.
                List<BonusCash> cashBonuses = bonuses != null ? bonuses.getBonusCash() : Collections.emptyList();
                List<BonusInfo> evdeNix = bonuses != null ? bonuses.getEvdeNix() : Collections.emptyList();
                // The cutoff is now plus 4 days (345600000 ms) and is recomputed for each element.
                // Any date before the cutoff matches, including dates already in the past, and a
                // non-null findFirst result counts as a match.
                boolean hasExpiringCashBonus = CollectionUtils.findFirst(cashBonuses, e -> e.getExpiryDate().before(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(4)))) != null;
                boolean hasExpiringFreeBet = CollectionUtils.findFirst(evdeNix, e -> e.getValidDate().before(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(4)))) != null;
                return hasExpiringCashBonus || hasExpiringFreeBet;
            }
            return false;
        });
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.tutorial_new_freebet_subtitle);
    }

    @Override
    public void onEventClosed(NavigationEntry navigationEntry) {
        SportsViewNotifier.dispatchEventOpened(this, navigationEntry);
    }

    @Override
    public void onEventOpened(NavigationEntry navigationEntry) {
        SportsViewNotifier.dispatchEventRefreshed(this, navigationEntry);
    }

    @Override
    public void onEventRefreshed(NavigationEntry navigationEntry) {
        SportsViewNotifier.dispatchEventClosed(this, navigationEntry);
    }

    @Override
    public void onSportSelected(SportsLobbyView sportsLobbyView) {
        // Shows from the navigation of the selected lobby view, passing that view as the second
        // argument to tryShow.
        tryShow(sportsLobbyView.getNavigation(), sportsLobbyView);
    }

    @Override
    public void onFilterChanged(LobbyTab lobbyTab, boolean b) {
        SportsViewNotifier.dispatchFilterChanged(this, lobbyTab, b);
    }

    @Override
    public void onMarketUpdated(SingleEventNavigationView singleEventNavigationView, AnimalRacingSingleEventView animalRacingSingleEventView) {
        SportsViewNotifier.dispatchMarketUpdated(this, singleEventNavigationView, animalRacingSingleEventView);
    }

    @Override
    public void onSportDeselected(SportsLobbyView sportsLobbyView) {
        SportsViewNotifier.dispatchSportDeselected(this, sportsLobbyView);
    }

    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry current) {
        // shown from onSportSelected instead
    }

    @Override
    public TutorialTargetFinder getExtras() {
        // The finder targets freebet_tutorial_target, but only when the anchor check in
        // FreebetViewHolder passes.
        return new FreebetViewHolder(ResourceIds3.freebet_tutorial_target);
    }
}
