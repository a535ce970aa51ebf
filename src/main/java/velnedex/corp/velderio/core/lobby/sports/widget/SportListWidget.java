/*
 * Lobby widget listing sports ribbon links, filtered on output by feature flags and in-play state.
 * The constructor trims duplicate favourite-sport links and keeps the result as the original list.
 * mItems is a working copy that applyCasinoSettings and applyLiveCasinoSettings each rebuild from
 * the originals, so neither call's effect survives the other. visitItems and getItems yield only
 * links that isItemVisible accepts, while isAvailable checks only that the working list is
 * non-empty.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import app.tabs.TabsView;
import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.bet_browser.LinkListUtils;

import java.util.ArrayList;
import java.util.List;

public class SportListWidget extends LobbyWidget {

    //region Data members

    private final List<SportsRibbonLink> mOriginalItems;
    /**
     * Replaced as a whole by the apply methods; those methods and visitItems all synchronize on
     * the widget, so a swap cannot happen during a visit.
     */
    private List<SportsRibbonLink> mItems;
    /**
     * Defaults to false, so in-play links stay hidden until setHasInPlay(true) is called.
     */
    private boolean hasInPlay;
    private String inPlayCountText;

    //endregion

    //region Lifecycle

    public SportListWidget(ClientContext clientContext, String id, String title, String iconUrl, List<SportsRibbonLink> items) {
        super(id, title, iconUrl);
        mOriginalItems = filterFavourites(clientContext, items);
        mItems = new ArrayList<>(mOriginalItems);
    }

    //endregion

    //region Favourites

    // When a favourited sports link is present, keeps only the last link of each favourite sport.
    public final List<SportsRibbonLink> filterFavourites(ClientContext clientContext, List<SportsRibbonLink> linkList) {
        // Walks backward so that removing an entry does not shift indexes still to be visited.
        // Example: a sport at indexes 2, 5 and 9 keeps 9 and removes 5, then 2. Removals change
        // the passed list itself, which is also the list returned.
        if (CollectionUtils.findFirst(linkList, link -> "FAVOURITED_SPORTS".equals(link.getDataId())) != null) {
            for (String sportId : clientContext.getUserDataManager().getFavourites().getCategoryIds()) {
                boolean found = false;
                int index = linkList.size() - 1;
                while (index >= 0) {
                    if (sportId.equals(linkList.get(index).getSportId())) {
                        if (found) {
                            linkList.remove(index);
                        } else {
                            found = true;
                        }
                    }
                    index--;
                }
            }
        }
        return linkList;
    }

    //endregion

    //region LobbyWidget implementation

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.SPORT_LIST2;
    }

    @Override
    public boolean isAvailable(ClientContext ctx) {
        return !mItems.isEmpty();
    }

    //endregion

    //region Inner logic

    public List<SportsRibbonLink> getItems(ClientContext clientContext) {
        final List<SportsRibbonLink> res = new ArrayList<>();

        visitItems(clientContext, null, res::add);

        return res;
    }

    public synchronized void visitItems(ClientContext clientContext, TabsView.Tab tab, CollectionUtils.ItemConsumer<SportsRibbonLink> consumer) {
        AppConfig appConfig = clientContext.getAppConfigManager().getAppConfig();

        // With no app config all three flags are false, and no link is hidden by feature.
        final boolean hideCasino = appConfig != null && !appConfig.features.casino.isEnabled(clientContext);
        final boolean hideLiveCasino = appConfig != null && !appConfig.features.liveCasino.isEnabled(clientContext);
        final boolean hideBetFinder = appConfig != null && !appConfig.features.betFinder.isEnabled(clientContext);

        CollectionUtils.forEachMatching(
                mItems,
                item -> isItemVisible(hideCasino, hideLiveCasino, hideBetFinder, item),
                consumer
        );
    }

    //endregion

    //region Inner logic

    public final boolean isItemVisible(boolean hideCasino, boolean hideLiveCasino, boolean hideBetFinder, SportsRibbonLink item) {
        // In-play links get the count text as a badge even when they are then hidden; the badge is
        // written onto the shared link object on every visit.
        if (item.isInplay()) {
            if (inPlayCountText != null) {
                item.setBadgeText(inPlayCountText);
            }
            if (!hasInPlay) {
                return false;
            }
        }

        // The checks run in order, and the first match hides the item: casino app-target links,
        // live casino app-target links, casino links, football search links, then in-play links.
        if (hideCasino && item.isAppTarget() && "CASINO".equalsIgnoreCase(item.getDataId())) {
            return false;
        } else if (hideLiveCasino && item.isAppTarget() && "LIVECASINO".equalsIgnoreCase(item.getDataId())) {
            return false;
        } else if (hideCasino && item.isCasino()) {
            return false;
        } else if (hideBetFinder && item.isSearchFootball()) {
            return false;
        } else if (!hasInPlay && item.isInplay()) {
            return false;
        }

        // A deep link shows only when it has a non-empty data URL; the unknown and app-target
        // checks below do not apply to it.
        if (item.isDeepLink()) {
            return !StringUtils.isEmpty(item.getDataUrl());
        }

        if (item.isUnknown()) {
            return false;
        }

        // A link that is not an app target shows; an app-target link shows only when it is a
        // special page.
        return !item.isAppTarget() || item.isSpecialPage();
    }

    //endregion

    //region Public

    public void setHasInPlay(boolean hasInPlay) {
        this.hasInPlay = hasInPlay;
    }

    public void setInPlayCountText(String inPlayCountText) {
        this.inPlayCountText = inPlayCountText;
    }

    public synchronized void applyCasinoSettings(ClientContext clientContext) {
        // Starts from a new copy of the originals, so repeated calls do not stack sorts or
        // additions made by applyLiveCasinoSettings.
        mItems = new ArrayList<>(mOriginalItems);
        LinkListUtils.sortByFavourites(clientContext, mItems);
    }

    public synchronized void applyLiveCasinoSettings(ClientContext clientContext) {
        mItems = new ArrayList<>(mOriginalItems);
        LinkListUtils.addFavouritedSports(clientContext, mItems);
    }

    //endregion
}
