/*
 * Tutorial step for the slider casino entry on the lobby home tab. It stays locked until a casino
 * game page is opened while the step is enabled. That push is counted and consumed, and later
 * pushes go to the base handling. Selecting the home tab triggers scheduling, and the hint is
 * anchored on the slider handle view, which is looked up through the hosting context.
 */
package app.live.alerts;

import app.analytics.events.SportsViewListener;
import com.fasterxml.jackson.databind.node.ObjectNode;
import navigation.NavigationDrawerHost;
import app.tutorial.CountingItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velnedex.slidergamelib.SliderGames;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.lobby.LobbyPage;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

public class SliderCasinoTab extends TutorialStep<CountingItem> implements SportsViewListener {
    public final TutorialStep.Condition visibilityCheck;

    public SliderCasinoTab(@NonNull Context ctx, @Nullable ObjectNode data, @Nullable ItemHost.ChangeListener<TutorialItem> hostListener) {
        super(ctx, new CountingItem("OpenSliderCasino", data, hostListener), PageType.LOBBY);
        visibilityCheck = this::isNotLocked;
        // Both conditions must hold: the feature flag check and the open count.
        addCondition(new TutorialStep.FeatureEnabledCondition());
        addCondition(visibilityCheck);
    }

    private boolean isNotLocked() {
        // A single counted casino game opening is enough to unlock the step.
        return getData().getCount() >= 1;
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry page) {
        // Opening a casino game while the step is still locked counts towards unlocking it.
        if (page.getType() == PageType.CASINO_GAME && isEnabled()) {
            // Once unlocked, the push is no longer counted and falls through to the base handler
            // below.
            if (!visibilityCheck.isSatisfied()) {
                getData().increment();
                return;
            }
        }
        super.onPagePushed(navigator, page);
    }

    @Override
    public void onFilterChanged(LobbyTab tab, boolean isCasinoEligible) {
        // Only a change to the home tab schedules the step. Other tabs do nothing here, and
        // isEligible then rejects any page whose current tab is not home.
        if (tab == LobbyTab.HomeTab.INSTANCE) {
            scheduleIfEligible();
        }
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.tutorial_open_slider_casino);
    }

    @Nullable
    @Override
    public TutorialTargetFinder getExtras() {
        return new SliderViewFinder();
    }

    @Override
    public boolean isEligible(int position, NavigationEntry page) {
        // The instanceof test guards both casts. A lobby page with no extra data, or one showing
        // another tab, is not eligible.
        return super.isEligible(position, page)
                && page instanceof LobbyPage
                && ((LobbyPage) page).getExtraData() != null
                && ((LobbyPage) page).getTabs().getCurrentTab() == LobbyTab.HomeTab.INSTANCE;
    }

    public static class SliderViewFinder extends TutorialTargetFinder {
        @Nullable
        @Override
        public View findTarget(@NonNull View view) {
            // The slider games object is reachable only when the view's context implements
            // NavigationDrawerHost.
            Context context = view.getContext();
            if (context instanceof NavigationDrawerHost) {
                SliderGames sliderGames = ((NavigationDrawerHost) context).getSliderGames();
                if (sliderGames != null) {
                    // The handle view is found by its id from the slider games object.
                    return ((NavigationDrawerHost) context).findViewById(sliderGames.getHandlerViewId());
                }
            }
            // Returns null when the context is not a drawer host or it has no slider games.
            return null;
        }
    }

}
