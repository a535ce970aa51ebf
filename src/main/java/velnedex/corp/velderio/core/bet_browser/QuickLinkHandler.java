/*
 * Turns a tapped sports-ribbon link into a single navigator action. App-target links are
 * dispatched by data id, compared case-insensitively, or by link kind: casino, in-play, fives,
 * lotto, live casino, football search, coupon favourites and betting tips. Other links build
 * CategoryData for sport or coupon pages, or open a screen, a URL, a login-gated URL or a deep
 * link. Each chain is if/else, so the first matching check wins, and a link that matches none of
 * them is ignored.
 */
package velnedex.corp.velderio.core.bet_browser;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.QuickLink;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenCounts;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.navigation.UriNavigator;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QuickLinkHandler {

    public static void handleLink(BrowserHost host,
                                  ClientContext ctx,
                                  UriNavigator uriNavigator,
                                  SportsRibbonLink link) {

        if (link.isAppTarget()) {
            if ("CASINO".equalsIgnoreCase(link.getDataId())) {
                uriNavigator.openCasino();
            } else if (link.isInplay()) {
                // Passes the current page's id only when the current entry is a BET_BROWSER page
                // whose page type has in-play. In every other case an empty id is sent. The cast
                // treats any BET_BROWSER entry as a ValtaRenNewContract.
                PageDescriptor descriptor = null;
                if (uriNavigator.getCurrentEntry().getType() == PageType.BET_BROWSER) {
                    descriptor = ((ValtaRenNewContract)uriNavigator.getCurrentEntry()).getDescription();
                    if (!ValtaRenPageType.hasInPlay(descriptor.getPageType())) {
                        descriptor = null;
                    }
                }
                uriNavigator.openInPlay(descriptor != null ? descriptor.getId() : "", null);
            } else if (link.isFives()) {
                uriNavigator.openFives(ctx);
            } else if ("LOTTO".equalsIgnoreCase(link.getDataId())) {
                uriNavigator.openTab(LobbyTab.LottoTab.INSTANCE, false);
            } else if ("LIVECASINO".equalsIgnoreCase(link.getDataId())) {
                uriNavigator.openTab(LobbyTab.LiveCasinoTab.INSTANCE, false);
            } else if (link.isSearchFootball()) {
                // Football search uses the fixed category id SBTC1_1, the SOCCER sport type and a
                // localized sport name; counts and event group type are null.
                String sportName = ctx.getTextProvider().getEnumText(UiStringKey.LIVE_ALERTS_SPORT_FOOTBALL);
                SportType sportType = SportType.SOCCER;

                ValtaRenActions.Companion actions = ValtaRenActions.Companion;
                PageType pageType = actions.getCurrentPageType(uriNavigator);
                Coupon.ContentType contentType = link.getCouponContentType();
                ValtaRenActions.CategoryData category = new ValtaRenActions.CategoryData.Builder("SBTC1_1", sportName,
                        sportType, null, null, pageType, contentType)
                        .build();


                actions.openSportSearch(ctx, uriNavigator, category);

            } else if ("COUPON_FAVOURITES".equalsIgnoreCase(link.getDataId()) && link.getCouponId() != null) {
                ValtaRenActions.Companion.openSportsRibbonLink(ctx, uriNavigator, link);
            } else if ("BETTING_TIPS".equalsIgnoreCase(link.getDataId())) {
                uriNavigator.openBettingTips(uriNavigator.getCurrentEntry().getType());
            }
        } else {
            // Sport links carry their navigation counts and event group type into the category and
            // open through openMiriRa.
            if (link.isSport()) {
                String id = link.getId();
                String title = link.getTitle();
                SportType sportType = link.getSport();
                ValtaRenCounts counts = link.getNavigationData();
                ColumnSource.EventGroupType eventGroupType = link.getEventGroupType();

                ValtaRenActions.Companion actions = ValtaRenActions.Companion;
                PageType pageType = actions.getCurrentPageType(uriNavigator);
                Coupon.ContentType contentType = link.getCouponContentType();
                ValtaRenActions.CategoryData category = new ValtaRenActions.CategoryData.Builder(id, title, sportType, counts,
                        eventGroupType, pageType, contentType)
                        .build();

                actions.openMiriRa(ctx, uriNavigator, category);
            } else if (link.isCoupon() && link.getId() != null) {
                String id = link.getId();
                String title = link.getTitle();
                SportType sportType = link.getSport();
                ValtaRenCounts counts = link.getNavigationData();
                ColumnSource.EventGroupType eventGroupType = link.getEventGroupType();

                ValtaRenActions.Companion actions = ValtaRenActions.Companion;
                PageType pageType = actions.getCurrentPageType(uriNavigator);
                Coupon.ContentType contentType = link.getCouponContentType();
                // An icon URL is attached only when the link's image type is URL; otherwise it is
                // null.
                String imageUrl = link.getImageType() == QuickLink.ImageType.URL ? link.getImageUrl() : null;
                ValtaRenActions.CategoryData category = new ValtaRenActions.CategoryData.Builder(id, title, sportType, counts,
                        eventGroupType, pageType, contentType)
                        .putIconUrl(imageUrl)
                        .build();

                actions.openCoupon(ctx, uriNavigator, category);

            } else if (link.isAppTarget()) {
                uriNavigator.openScreen(link.getDataId(), null, null);
            } else if (link.isPage()) {
                uriNavigator.openUrl(link.getDataUrl(), PageType.LayerType.FULLSCREEN_WITH_FOOTER);
            } else if (link.isAuthPage()) {
                // If the user is logged out, a LOGIN entry below the top of the
                // full-screen-with-footer layer is closed, the URL opening is handed to post2 and
                // the method returns. Without such an entry, login opens with a BROWSER request
                // that holds the URL under "link" when the URL is not null. Logged-in users get
                // the URL directly.
                if (!ctx.getLoginManager().isLoggedIn()) {
                    List<NavigationEntry> layerStack = uriNavigator.getLayers().get(PageType.LayerType.FULLSCREEN_WITH_FOOTER);
                    if (layerStack != null && !layerStack.isEmpty()) {
                        // Stops before the last entry, so only LOGIN pages under the top of the
                        // stack are looked for.
                        for (int i = 0; i < layerStack.size() - 1; ++i) {
                            NavigationEntry page = layerStack.get(i);
                            if (page.getType() == PageType.LOGIN) {
                                uriNavigator.closeEntry(page, false);
                                uriNavigator.post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        uriNavigator.openUrl(link.getDataUrl(), PageType.LayerType.FULLSCREEN_WITH_FOOTER);
                                    }
                                });
                                return;
                            }
                        }
                    }

                    Map<String, String> map = new HashMap<>();
                    if (link.getDataUrl() != null) {
                        map.put("link", link.getDataUrl());
                    }
                    uriNavigator.openLogin(new PageRequest(PageType.BROWSER, map));
                } else {
                    uriNavigator.openUrl(link.getDataUrl(), PageType.LayerType.FULLSCREEN_WITH_FOOTER);
                }
            } else if (link.isDeepLink()) {
                // A null URL does nothing. URI.create throws on a malformed string, and that is
                // caught and printed, so a bad deep link opens nothing.
                if (link.getDataUrl() != null) {
                    try {
                        uriNavigator.openDeepLink(URI.create(link.getDataUrl()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
