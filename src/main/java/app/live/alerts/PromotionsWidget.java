/*
 * Tutorial step on the lobby that points the user at the Promotions tab. It may show only while
 * the login manager reports busy and the brand has promotions enabled, and the lobby page is not
 * already on that tab. Scheduling is attempted when the user switches to another lobby tab and
 * after a successful login. The step completes when the user selects the Promotions tab or a
 * promotions web page is pushed. PromotionsTabFinder locates the view the hint points at.
 */
package app.live.alerts;

import app.analytics.events.LoginListener;
import app.analytics.events.SportsViewListener;

import com.fasterxml.jackson.databind.node.ObjectNode;

import app.resources.TabsBase;

import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.ResourceIds;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.TabsLayout;
import velnedex.corp.velderio.core.lobby.LobbyPage;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebPage;
import velnedex.corp.velderio.core.web.WebPage2;

public class PromotionsWidget extends TutorialStep<TutorialItem> implements SportsViewListener, LoginListener {

    public PromotionsWidget(final Context context, final ObjectNode config, final ItemHost.ChangeListener<TutorialItem> changeListener) {
        super(context, new TutorialItem("Promotions", config, changeListener), PageType.LOBBY);

        // The client singleton is read on every evaluation, so the condition reflects the login
        // and brand state at the time of the check.
        addCondition(() -> {
            final VelderioClient instance = VelderioClient.getInstance();
            return instance.getLoginManager().isBusy() && instance.getBrandConfig().getFeatures().isPromotionsEnabled();
        });
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.TUTORIAL_PROMOTIONS_SUBTITLE);
    }

    @NonNull
    @Override
    public TutorialTargetFinder getExtras() {
        return new PromotionsTabFinder();
    }

    @Override
    public void onPagePushed(@NonNull final Navigator navigator, @NonNull final NavigationEntry entry) {
        super.onPagePushed(navigator, entry);

        if(entry instanceof WebPage) {
            // Only web pages are examined, and the check runs 500 ms later against the same entry.
            entry.postDelayed2(() -> onPromotionsPageLoaded(entry), 500L);
        }
    }

    /**
     * Casts without a type check, so callers must pass a WebPage; onPagePushed guarantees this
     * through its instanceof test, and any other entry throws ClassCastException.
     */
    public final void onPromotionsPageLoaded(final NavigationEntry entry) {
        if (((WebPage) entry).getPageType() == WebPage2.PROMOTIONS) {
            getData().complete();
        }
    }

    @Override
    public void onFilterChanged(@NonNull final LobbyTab tab, final boolean withBets) {
        // Selecting any other tab is a chance to show the hint; selecting Promotions itself means
        // the user found it, so the step completes.
        if (tab != LobbyTab.PromotionsTab.INSTANCE) {
            scheduleIfEligible();
        } else {
            getData().complete();
        }
    }

    @Override
    public void onLoginSuccess(@NonNull LoginManager.LoginMode mode, @NonNull LoginSession loginSession) {
        // The superclass handles the login first; scheduling afterwards lets the condition see the
        // new session.
        super.onLoginSuccess(mode, loginSession);
        scheduleIfEligible();
    }

    @Override
    public boolean isEligible(int pageIndex, @NonNull NavigationEntry entry) {
        // The instanceof test comes before both casts, and short-circuiting keeps the casts from
        // running on other entries. A lobby with null extra data, or one already showing
        // Promotions, is not eligible.
        return super.isEligible(pageIndex, entry) && entry instanceof LobbyPage && ((LobbyPage) entry).getExtraData() != null &&
                ((LobbyPage) entry).getTabs().getCurrentTab() != LobbyTab.PromotionsTab.INSTANCE;
    }

    /**
     * Two lookups in order: the dedicated Promotions view id first, then a scan of the lobby tab
     * strip.
     */
    public static class PromotionsTabFinder extends TutorialTargetFinder {

        @Nullable
        @Override
        public View findTarget(@NonNull View root) {
            View view = root.findViewById(ResourceIds.PROMOTIONS_TAB);

            if (view != null) {
                return view;
            }

            // Fallback for layouts without that id: finds the tab whose key is the Promotions tab
            // instance and returns its view, skipping null tab items.
            final TabsLayout tabsLayout = root.findViewById(ResourceIds.LOBBY_TABS);

            if (tabsLayout != null && tabsLayout.getTabCount() > 0) {
                for (int i = 0; i < tabsLayout.getTabCount(); i++) {
                    TabsBase.TabItem tabItem = tabsLayout.getTab(i);
                    if (tabItem != null && LobbyTab.PromotionsTab.INSTANCE == tabItem.getTabKey()) {
                        return tabItem.getTabView();
                    }
                }
            }

            // Null when neither lookup finds a view.
            return null;
        }
    }
}
