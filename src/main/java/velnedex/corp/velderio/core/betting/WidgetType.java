/*
 * Names the widget or entry point a pick came from, each with a display name returned by getName.
 * Constants given a string use that string. The LSM_ constants use the no-argument constructor and
 * take their own constant name. NONE and SKIP_TRACKING share the empty name, so a name does not
 * map back to a single constant. all() repeats every constant by hand.
 */
package velnedex.corp.velderio.core.betting;

public enum WidgetType {
    NONE(""),
    COUPON_WIDGET("Coupon Widget"),
    ACCA_WIDGET("Acca Widget"),
    TOP_EVENTS_WIDGET("Top Events Widget"),
    MARQUEE_WIDGET("Marquee Widget"),
    PRICE_BOOST_WIDGET("Price Boost Widget"),
    BANNER_WIDGET("Banner Widget"),
    DEEPLINK("Deeplink"),
    MEV("MEV"),
    POPULAR_SELECTIONS_WIDGET("Popular selections widget"),
    SEV("SEV"),
    FORECAST("Forecast"),
    TRICAST("Tricast"),
    EASY_PICK("Easy Pick"),
    MATCH_SPECIALS("Match Specials"),
    QUICK_BETS("Quick Bets"),
    BET_CODE("Bet Code"),
    UPSELL("Upsell"),
    RETAIN_SELECTIONS("Retain selections"),
    BET_ITEM("Bet Item"),
    TOP_SELECTIONS("Top Selections"),
    PICK6("Pick6"),
    TIPS("Tips"),
    TIPS_PRICE_MATCHED("Tips Price Matched"),
    TIPS_BETTER_ODDS("Tips Better Odds"),
    SKIP_TRACKING(""),
    LSM_MEV(),
    LSM_SEV(),
    LSM_SEV_BET_BUILDER_ACCA(),
    LSM_SEV_PRICE_BOOST(),
    LSM_SEV_SUPER_BOOST(),
    LSM_HORSE_RACING_MEV(),
    LSM_HORSE_RACING_SEV(),
    LSM_BETTING_TIPS_ACCA_WIDGET(),
    LSM_OUTRIGHT(),
    LSM_SPECIAL(),
    LSM_ODDS_WIDGET_SUB_TYPE_1(),
    LSM_ODDS_WIDGET_SCOUT_REPORT(),
    LSM_ODDS_WIDGET_SUB_TYPE_2(),
    LSM_BET_BUILDER_ACCA_LIST_WIDGET(),
    LSM_BET_BUILDER_ACCA_CAROUSEL_WIDGET(),
    LSM_BET_BUILDER_ACCA_SINGLE_WIDGET(),
    LSM_BET_BUILDER_ACCA_WC_WIDGET(),
    LSM_LEAGUE_TABLE_WIDGET();

    /**
     * Display text, separate from Enum.name(). It is the same as the constant name only for
     * constants built without a string.
     */
    private final String name;

    /**
     * name() works here because Enum's own constructor has already stored the constant name, so
     * LSM_MEV gets "LSM_MEV".
     */
    WidgetType() {
        this.name = name();
    }

    WidgetType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * A new array is built on each call and written out by hand, so any new constant must also be
     * added here in order.
     */
    public static WidgetType[] all() {

        return new WidgetType[] {
                NONE,
                COUPON_WIDGET,
                ACCA_WIDGET,
                TOP_EVENTS_WIDGET,
                MARQUEE_WIDGET,
                PRICE_BOOST_WIDGET,
                BANNER_WIDGET,
                DEEPLINK,
                MEV,
                POPULAR_SELECTIONS_WIDGET,
                SEV,
                FORECAST,
                TRICAST,
                EASY_PICK,
                MATCH_SPECIALS,
                QUICK_BETS,
                BET_CODE,
                UPSELL,
                RETAIN_SELECTIONS,
                BET_ITEM,
                TOP_SELECTIONS,
                PICK6,
                TIPS,
                TIPS_PRICE_MATCHED,
                TIPS_BETTER_ODDS,
                SKIP_TRACKING,
                LSM_MEV,
                LSM_SEV,
                LSM_SEV_BET_BUILDER_ACCA,
                LSM_SEV_PRICE_BOOST,
                LSM_SEV_SUPER_BOOST,
                LSM_HORSE_RACING_MEV,
                LSM_HORSE_RACING_SEV,
                LSM_BETTING_TIPS_ACCA_WIDGET,
                LSM_OUTRIGHT,
                LSM_SPECIAL,
                LSM_ODDS_WIDGET_SUB_TYPE_1,
                LSM_ODDS_WIDGET_SCOUT_REPORT,
                LSM_ODDS_WIDGET_SUB_TYPE_2,
                LSM_BET_BUILDER_ACCA_LIST_WIDGET,
                LSM_BET_BUILDER_ACCA_CAROUSEL_WIDGET,
                LSM_BET_BUILDER_ACCA_SINGLE_WIDGET,
                LSM_BET_BUILDER_ACCA_WC_WIDGET,
                LSM_LEAGUE_TABLE_WIDGET
        };
    }
}
