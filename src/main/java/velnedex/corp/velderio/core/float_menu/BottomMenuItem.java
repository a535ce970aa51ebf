/*
 * Enumerates the items the bottom menu can show and maps navigation page types and casino tabs
 * onto them. fromNavigationItem returns null for page types without an item, fromCasinoTab throws
 * for tabs it does not map, and getCasinoLobbyItem chooses VEGAS or CASINO_LOBBY from brand and
 * app config.
 */
package velnedex.corp.velderio.core.float_menu;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.casino.CasinoTabType;

public enum BottomMenuItem
{
    LOBBY,

    CASINO_LOBBY,
    VEGAS,
    BET_BROWSER,
    JALVEDOR,
    IN_PLAY,
    MY_BETS,
    MORE,

    CASINO_HOME,
    CASINO_NEW,
    CASINO_JACKPOT,
    CASINO_FREE_GAMES,
    CASINO_LIVE_FREE_GAMES,
    CASINO_LIVE_BLACKJACK,
    CASINO_LIVE_ROULETTE;

    /**
     * Returns a new array with every constant in declaration order, so index i matches
     * values()[i], the ordinal form stored under HIGHLIGHT_BOTTOM.
     */
    public static BottomMenuItem[] getAll()
    {
        return new BottomMenuItem[]{
                LOBBY,
                CASINO_LOBBY, VEGAS, BET_BROWSER, JALVEDOR, IN_PLAY, MY_BETS, MORE,
                CASINO_HOME, CASINO_NEW, CASINO_JACKPOT, CASINO_FREE_GAMES, CASINO_LIVE_FREE_GAMES,
                CASINO_LIVE_BLACKJACK, CASINO_LIVE_ROULETTE
        };
    }

    /**
     * Only LOBBY, BET_BROWSER, IN_PLAY, MY_BETS and MORE map to the item of the same name; every
     * other page type gives null, so callers must check the result.
     */
    public static BottomMenuItem fromNavigationItem(PageType type)
    {
        switch (type) {
            case LOBBY:
                return LOBBY;
            case BET_BROWSER:
                return BET_BROWSER;
            case IN_PLAY:
                return IN_PLAY;
            case MY_BETS:
                return MY_BETS;
            case MORE:
                return MORE;
            default:
                return null;
        }
    }

    /**
     * VEGAS needs both the brand feature and the app config toggle; while the app config is still
     * null the result is CASINO_LOBBY.
     */
    public static BottomMenuItem getCasinoLobbyItem(ClientContext clientContext)
    {
        final AppConfig appConfig = clientContext.getAppConfigManager().getAppConfig();
        return clientContext.getBrandConfig().getFeatures().isVegasAllowed() && appConfig != null &&
                appConfig.featureToggles.enableVegas ? VEGAS : CASINO_LOBBY;
    }

    /**
     * Six tabs map to casino items, CASINO_LIVE_FREE_GAMES is never returned here, and any other
     * tab throws an error instead of returning null.
     */
    public static BottomMenuItem fromCasinoTab(CasinoTabType category)
    {
        switch (category) {
            case NEW:
                return CASINO_NEW;
            case JACKPOTS:
                return CASINO_JACKPOT;
            case DFG:
                return CASINO_FREE_GAMES;
            case FOR_YOU:
                return CASINO_HOME;
            case LIVE_ROULETTE:
                return CASINO_LIVE_ROULETTE;
            case LIVE_BLACKJACK:
                return CASINO_LIVE_BLACKJACK;
            default:
                throw new IncompatibleClassChangeError();
        }
    }
}
