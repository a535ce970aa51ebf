/*
 * Casino jackpot lobby widget that keeps a fixed list of games and attaches jackpot feeds to them.
 * updateWith finds the incoming widget with the same id and links its feeds, which sets feed data
 * on each game whose jackpot id equals a feed's progressive id. Only games with feed data are
 * counted and offered. The widget is available when casino is enabled and at least one such game
 * exists.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class JackpotWidget extends LobbyWidget {
    private List<JackpotFeed> feedJackpots;
    private final List<LobbyGame> jackpotGameData;

    public JackpotWidget(String id, String title, String iconUrl, List<LobbyGame> gameData) {
        super(id, title, iconUrl);
        jackpotGameData = gameData;
    }

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.JACKPOT;
    }

    @Override
    public boolean isAvailable(ClientContext clientContext) {
        AppConfig appConfig = clientContext.getAppConfigManager().getAppConfig();
        return appConfig != null && appConfig.features.casino.isEnabled(clientContext) && !CollectionUtils.isNullOrEmpty(getAvailableJackpotGames());
    }

    @Override
    public void updateWith(ClientContext clientContext, List<LobbyWidget> list) {
        super.updateWith(clientContext, list);
        // matchesWidget checks both id and type, so the cast cannot fail for a match.
        JackpotWidget jackpotWidget = (JackpotWidget) CollectionUtils.findFirst(list, this::matchesWidget);
        if (jackpotWidget != null) {
            linkFeedJackpots(jackpotWidget.getFeedJackpots());
        }
    }

    public List<JackpotFeed> getFeedJackpots() {
        return feedJackpots;
    }

    public List<LobbyGame> getAvailableJackpotGames() {
        return CollectionUtils.filterInto(jackpotGameData, new ArrayList<>(), game -> game.getFeedData() != null);
    }

    public List<LobbyGame> getJackpotGameData() {
        return jackpotGameData;
    }

    /**
     * Example: with three games carrying feed data this returns "(3)".
     */
    public String getCountLabel() {
        return "(" + getAvailableJackpotGames().size() + ")";
    }

    public final boolean matchesWidget(LobbyWidget lobbyWidget) {
        return lobbyWidget.id.equals(id) && (lobbyWidget instanceof JackpotWidget);
    }

    /**
     * A null list clears the stored feeds but leaves each game's feed data as it was, and games
     * that match no feed also keep earlier feed data. A feed links only when its amount is above
     * zero and its progressive id is non-empty and equal to the game's jackpot id, so a feed with
     * amount 0 never attaches. When several feeds match, each is set in turn.
     */
    public void linkFeedJackpots(List<JackpotFeed> list) {
        feedJackpots = list;
        if (feedJackpots != null) {
            for (final LobbyGame lobbyGame : jackpotGameData) {
                LobbyGame.JackpotData jackpotData = lobbyGame.getJackpotData();
                if (jackpotData != null && !StringUtils.isEmpty(jackpotData.getId())) {
                    CollectionUtils.forEachMatching(list,
                            jackpotFeed -> jackpotFeed.getAmount().compareTo(BigDecimal.ZERO) > 0
                                    && !StringUtils.isEmpty(jackpotFeed.getProgressiveId())
                                    && jackpotFeed.getProgressiveId().equals(jackpotData.getId()),
                            jackpotFeed -> lobbyGame.setFeedData(jackpotFeed));
                }
            }
        }
    }
}
