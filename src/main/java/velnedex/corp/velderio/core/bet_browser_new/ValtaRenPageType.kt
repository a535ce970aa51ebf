package velnedex.corp.velderio.core.bet_browser_new

/**
 * The kinds of bet browser page. The name is what PageDescriptor stores under KEY_PAGE_TYPE.
 */
enum class ValtaRenPageType {
    AZ,
    SPORT_OVERVIEW,
    SPORT_OVERVIEW_POPULAR,
    SPORT_OVERVIEW_GROUPED_H2H,
    SPORT_OVERVIEW_GROUPED_OUTRIGHTS,
    SPORT_HOME_SEARCH,
    SPORT_SEARCH,
    LEAGUE_OVERVIEW,
    LEAGUE_OVERVIEW_GROUPED_H2H,
    LEAGUE_OVERVIEW_GROUPED_OUTRIGHTS,
    LEAGUE_OVERVIEW_SPECIALS_RACES,
    COUPON_OVERVIEW,
    COUPON_EASY_PICKS,
    PRICE_BOOSTS,
    RACING_OVERVIEW,
    RACING_AZ_SEARCH,
    ALL_RACES,
    VIRTUAL_SPORTS_OVERIVEW,
    SINGLE_SPECIAL_EVENT,
    SINGLE_OUTRIGHT_EVENT,
    SINGLE_ACCA_SPECIAL_EVENT,
    SINGLE_RACING_SPECIAL_EVENT,
    SEV,
    SEV_RACING_HORSES,
    SEV_RACING_DOGS;

    companion object {
        /**
         * The overview pages of a whole sport (as opposed to one league of it).
         */
        @JvmStatic
        fun isSportBased(type: ValtaRenPageType?): Boolean = when (type) {
            SPORT_OVERVIEW, SPORT_OVERVIEW_POPULAR, SPORT_OVERVIEW_GROUPED_H2H, SPORT_OVERVIEW_GROUPED_OUTRIGHTS -> true
            else -> false
        }

        /**
         * The overview pages of one league.
         */
        @JvmStatic
        fun isLeague(type: ValtaRenPageType?): Boolean = when (type) {
            LEAGUE_OVERVIEW, LEAGUE_OVERVIEW_GROUPED_H2H, LEAGUE_OVERVIEW_GROUPED_OUTRIGHTS, LEAGUE_OVERVIEW_SPECIALS_RACES -> true
            else -> false
        }

        /**
         * Pages that belong to one sport: its overviews and its leagues.
         */
        @JvmStatic
        fun isSportPage(type: ValtaRenPageType?): Boolean = isSportBased(type) || isLeague(type)

        /**
         * Pages whose id is a sport id that the in-play page can be opened with.
         */
        @JvmStatic
        fun hasInPlay(type: ValtaRenPageType?): Boolean = isSportBased(type)

        /**
         * Pages that list leagues: A-Z and the sport overviews.
         */
        @JvmStatic
        fun isSupported(type: ValtaRenPageType?): Boolean = type == AZ || isSportBased(type)

        @JvmStatic
        fun isVirtual(type: ValtaRenPageType?): Boolean = type == VIRTUAL_SPORTS_OVERIVEW
    }
}
