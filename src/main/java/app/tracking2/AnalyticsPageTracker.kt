/*
 * Turns listener callbacks into page-view reports. Each overridden TrackingListener method builds
 * a new map with a fixed page_name and page_id, then hands it with the caller's PhaseTimer to
 * sendPage or sendPageWithEntity. sendPageWithEntity first adds optional entity_id and entity_name
 * keys, then defers to sendPage. sendPage reports through trackPageView, calls markPageViewTracked
 * on the timer, and skips later calls whose timer already reports isPageViewTracked, except for
 * the Registration page. sendEntityPage serves the one callback that has no timer and reports on
 * every call, and the companion's tipsPageProperties maps each TipsPage value to its own name and
 * id pair.
 */
package app.tracking2

import app.analytics.events.TrackingListener
import app.tracking.AnalyticsTracker
import velnedex.corp.velderio.core.PhaseTimer
import velnedex.corp.velderio.core.betting_tips.TipsPage

/**
 * Takes the AnalyticsTracker only to pass it to BaseTracker and keeps no fields of its own, so
 * whether a page is reported again depends only on the PhaseTimer each callback receives; several
 * callbacks sharing one timer yield a single report, won by whichever runs first.
 */
class AnalyticsPageTracker(tracker: AnalyticsTracker) : BaseTracker(tracker), TrackingListener {
    /**
     * Reports Update Password through sendPage, so a second call with a timer that sendPage has
     * already marked sends nothing.
     */
    override fun onAccountViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Update Password",
                "page_id" to "update_pswd",
            ),
            data,
        )
    }

    /**
     * Reports Bet Responsibly; like every timer-only callback here, it adds no entity keys, so the
     * map holds exactly page_name and page_id.
     */
    override fun onAppStarted(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Bet Responsibly",
                "page_id" to "bet_responsibly",
            ),
            data,
        )
    }

    /**
     * The map is built new on each call, so nothing a previous report added can carry over into
     * this one.
     */
    override fun onReportViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Settings Autoplay sounds on video",
                "page_id" to "settings_auto_sound",
            ),
            data,
        )
    }

    /**
     * Reports Sports Home; the timer passed in decides whether it is sent, not how often this
     * callback fires.
     */
    override fun onBannerClicked(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Sports Home",
                "page_id" to "sports_home",
            ),
            data,
        )
    }

    /**
     * The offer id becomes entity_id, and entityName is fixed to null, so this page never carries
     * entity_name. Example: bonusOfferId "" adds no key, leaving just page_name and page_id.
     */
    override fun onBonusClaimed(data: PhaseTimer, bonusOfferId: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Bonus Switch",
                "page_id" to "bonus_switch",
            ),
            data = data,
            entityId = bonusOfferId,
            entityName = null,
        )
    }

    /**
     * Uses the same entity handling as onBonusClaimed with its own page_id, so the confirmation
     * and switch pages stay distinct even for the same offer id.
     */
    override fun onBonusOfferViewed(data: PhaseTimer, bonusOfferId: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Bonus Switch Confirmation",
                "page_id" to "bonus_switch_confirmation",
            ),
            data = data,
            entityId = bonusOfferId,
            entityName = null,
        )
    }

    /**
     * Reports Live Casino Home with no entity keys.
     */
    override fun onCalendarViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Live Casino Home",
                "page_id" to "livecasino_home",
            ),
            data,
        )
    }

    /**
     * Reports Login; with a timer already marked by any other page, this call returns without
     * sending.
     */
    override fun onCashoutViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Login",
                "page_id" to "login",
            ),
            data,
        )
    }

    /**
     * categoryId becomes entity_id and sportName becomes entity_name. The Sport pages that follow
     * repeat this pairing and differ only in page_name and page_id.
     */
    override fun onCategoryChanged(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Outright",
                "page_id" to "sport_outrights",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * Example: categoryId "7" and sportName "Tennis" give entity_id 7 and entity_name Tennis
     * beside the Sport Meetings keys.
     */
    override fun onCategoryFiltered(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Meetings",
                "page_id" to "sport_meetings",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * The page name contains an ampersand; it is sent as written, and sendPage only compares it
     * against Registration.
     */
    override fun onCategoryJoined(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Leagues & Competitions",
                "page_id" to "sport_leagues_competitions",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * A null sportName just omits entity_name, and the report still goes out if the timer allows
     * it.
     */
    override fun onCategoryOpened(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Virtuals",
                "page_id" to "sport_virtuals",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * Same category-and-sport mapping as the pages above, under Sport Specials.
     */
    override fun onCategorySearched(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Specials",
                "page_id" to "sport_specials",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * Same mapping, under Sport A-Z Horses.
     */
    override fun onCategoryShared(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport A-Z Horses",
                "page_id" to "sport_az_horses",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * couponId fills entity_id and couponName fills entity_name, each only when non-empty.
     */
    override fun onCouponOpened(data: PhaseTimer, couponId: String?, couponName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Coupon",
                "page_id" to "coupon",
            ),
            data = data,
            entityId = couponId,
            entityName = couponName,
        )
    }

    /**
     * Same coupon mapping as onCouponOpened, under Market Mover Coupon.
     */
    override fun onCouponSelected(data: PhaseTimer, couponId: String?, couponName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Market Mover Coupon",
                "page_id" to "market_mover_coupon",
            ),
            data = data,
            entityId = couponId,
            entityName = couponName,
        )
    }

    /**
     * Same coupon mapping, under Easy Pick Coupon.
     */
    override fun onCouponShared(data: PhaseTimer, couponId: String?, couponName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Easy Pick Coupon",
                "page_id" to "easy_pick_coupon",
            ),
            data = data,
            entityId = couponId,
            entityName = couponName,
        )
    }

    /**
     * Reports the Settings page with no entity keys.
     */
    override fun onDepositViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Settings",
                "page_id" to "settings",
            ),
            data,
        )
    }

    /**
     * eventId and eventName become entity_id and entity_name, following the same rules as the
     * other entity pages.
     */
    override fun onEventOpened(data: PhaseTimer, eventId: String?, eventName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Match Info",
                "page_id" to "matchinfo",
            ),
            data = data,
            entityId = eventId,
            entityName = eventName,
        )
    }

    /**
     * Shares the event mapping of onEventOpened but reports SEV Home.
     */
    override fun onEventSelected(data: PhaseTimer, eventId: String?, eventName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "SEV Home",
                "page_id" to "sev_home",
            ),
            data = data,
            entityId = eventId,
            entityName = eventName,
        )
    }

    /**
     * Adds the same optional entity keys as sendPageWithEntity but calls trackPageView directly,
     * with no PhaseTimer. Nothing suppresses repeats, so two calls send two reports. It writes
     * into the caller's map, so that map must be mutable and not reused across calls.
     */
    fun sendEntityPage(properties: MutableMap<String, Any>, entityId: String?, entityName: String?) {
        // isNullOrEmpty skips both null and "", but a blank such as " " is not empty and is sent
        // as it stands.
        if (!entityId.isNullOrEmpty()) {
            properties["entity_id"] = entityId
        }
        if (!entityName.isNullOrEmpty()) {
            properties["entity_name"] = entityName
        }
        // Reached on every call, whatever the entity values were.
        trackPageView(properties)
    }

    /**
     * Reports More with no entity keys.
     */
    override fun onExitViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "More",
                "page_id" to "more",
            ),
            data,
        )
    }

    /**
     * sportId becomes entity_id and sportName becomes entity_name under Sport Home.
     */
    override fun onExpandedSport(data: PhaseTimer, sportId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Home",
                "page_id" to "sport_home",
            ),
            data = data,
            entityId = sportId,
            entityName = sportName,
        )
    }

    /**
     * Reports Settings Default Stake; like the other no-entity callbacks, it depends only on the
     * timer's tracked flag.
     */
    override fun onHeaderViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Settings Default Stake",
                "page_id" to "settings_default_stake",
            ),
            data,
        )
    }

    /**
     * Reports Cookies policy with no entity keys.
     */
    override fun onHelpViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Cookies policy",
                "page_id" to "cookies_policy",
            ),
            data,
        )
    }

    /**
     * Reports Inbox Details with no entity keys.
     */
    override fun onHistoryViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Inbox Details",
                "page_id" to "inbox_details",
            ),
            data,
        )
    }

    /**
     * Reports Privacy Policy with no entity keys.
     */
    override fun onHomeViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Privacy Policy",
                "page_id" to "privacy_policy",
            ),
            data,
        )
    }

    /**
     * Reports the settings_default_bstab page with no entity keys.
     */
    override fun onInboxViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Settings Default Jalvedor tab",
                "page_id" to "settings_default_bstab",
            ),
            data,
        )
    }

    /**
     * Reports Terms And Conditions; the page_id here is spelled term_and_conditions.
     */
    override fun onJackpotViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Terms And Conditions",
                "page_id" to "term_and_conditions",
            ),
            data,
        )
    }

    /**
     * Reports Golden Race with no entity keys.
     */
    override fun onJoinViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Golden Race",
                "page_id" to "golden_race",
            ),
            data,
        )
    }

    /**
     * Reports Account Verification with no entity keys.
     */
    override fun onJourneyViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Account Verification",
                "page_id" to "account_verification",
            ),
            data,
        )
    }

    /**
     * Reports Deposit with no entity keys.
     */
    override fun onKeyViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Deposit",
                "page_id" to "deposit",
            ),
            data,
        )
    }

    /**
     * Reports InPlay with no entity keys.
     */
    override fun onKeyboardUsed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "InPlay",
                "page_id" to "inplay",
            ),
            data,
        )
    }

    /**
     * Reports My Bets Open with no entity keys.
     */
    override fun onKioskViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "My Bets Open",
                "page_id" to "evtavio_open",
            ),
            data,
        )
    }

    /**
     * No timer comes with this callback, so it goes through sendEntityPage and reports on every
     * call. lastUserId "u1" gives page_id maintenance with entity_id u1, while null gives just the
     * two page keys.
     */
    override fun onLastUserTracked(lastUserId: String?) {
        sendEntityPage(
            properties = mutableMapOf(
                "page_name" to "Maintenance",
                "page_id" to "maintenance",
            ),
            entityId = lastUserId,
            entityName = null,
        )
    }

    /**
     * Here entity_name holds a league name rather than a sport name, but it goes into the same
     * key.
     */
    override fun onLeagueNamed(data: PhaseTimer, categoryId: String?, leagueName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "League Matches",
                "page_id" to "league_matches",
            ),
            data = data,
            entityId = categoryId,
            entityName = leagueName,
        )
    }

    /**
     * Same league mapping as onLeagueNamed, under League Outright & Specials.
     */
    override fun onLeagueSelected(data: PhaseTimer, categoryId: String?, leagueName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "League Outright & Specials",
                "page_id" to "league_outright_specials",
            ),
            data = data,
            entityId = categoryId,
            entityName = leagueName,
        )
    }

    /**
     * Reports the in-play timeframe settings page with no entity keys.
     */
    override fun onLiveViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Settings Default timeframe for in-play events",
                "page_id" to "settings_default_timeframe_inplay",
            ),
            data,
        )
    }

    /**
     * Reports the cash-out settings page with no entity keys.
     */
    override fun onLoginViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Settings Accept value changes during cash out",
                "page_id" to "settings_accept_cashout",
            ),
            data,
        )
    }

    /**
     * Reports AZ Find with no entity keys.
     */
    override fun onLogoutViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "AZ Find",
                "page_id" to "az_find",
            ),
            data,
        )
    }

    /**
     * Reports Casino Home with no entity keys.
     */
    override fun onMenuViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Casino Home",
                "page_id" to "casino_home",
            ),
            data,
        )
    }

    /**
     * Reports Mega Box with no entity keys.
     */
    override fun onMessageViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Mega Box",
                "page_id" to "megabox",
            ),
            data,
        )
    }

    /**
     * Reports Promotions with no entity keys; the single promotion page with entity keys is sent
     * by onPromotionOpened.
     */
    override fun onNavigationUsed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Promotions",
                "page_id" to "promotions",
            ),
            data,
        )
    }

    /**
     * Reports Bet Slip Empty with no entity keys.
     */
    override fun onNewsViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Bet Slip Empty",
                "page_id" to "jalvedor_empty",
            ),
            data,
        )
    }

    /**
     * Reports Responsible Gambling with no entity keys.
     */
    override fun onNoticeViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Responsible Gambling",
                "page_id" to "responsible_gambling",
            ),
            data,
        )
    }

    /**
     * Reports Betting rules with no entity keys.
     */
    override fun onNotificationViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Betting rules",
                "page_id" to "betting_rules",
            ),
            data,
        )
    }

    /**
     * Same category-and-sport mapping, under Sport Outright&Specials.
     */
    override fun onOddsViewed(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Outright&Specials",
                "page_id" to "sport_outright_specials",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * Like the other bonus pages, it sets only entity_id from the offer id and never entity_name.
     */
    override fun onOfferOpened(data: PhaseTimer, bonusOfferId: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Bonus Offer",
                "page_id" to "bonus_offer",
            ),
            data = data,
            entityId = bonusOfferId,
            entityName = null,
        )
    }

    /**
     * Reports Inbox with no entity keys.
     */
    override fun onOfferViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Inbox",
                "page_id" to "inbox",
            ),
            data,
        )
    }

    /**
     * Same category-and-sport mapping, under Sport Matches.
     */
    override fun onOptionSelected(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Matches",
                "page_id" to "sport_matches",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * Reports Bonus rules with no entity keys.
     */
    override fun onOptionsViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Bonus rules",
                "page_id" to "bonus_rules",
            ),
            data,
        )
    }

    /**
     * Reports Forgot Password with no entity keys.
     */
    override fun onOutcomeViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Forgot Password",
                "page_id" to "forgot_password",
            ),
            data,
        )
    }

    /**
     * Reports Bet Slip Quick with no entity keys.
     */
    override fun onOverviewViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Bet Slip Quick",
                "page_id" to "jalvedor_quick",
            ),
            data,
        )
    }

    /**
     * pageNumber becomes entity_id and pageName becomes entity_name. Because page_name is
     * Registration, this is the one page that sendPage still sends after the timer is marked.
     * Example: steps "1" then "2" with the same timer give two reports.
     */
    override fun onPageOpened(data: PhaseTimer, pageNumber: String?, pageName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Registration",
                "page_id" to "registration",
            ),
            data = data,
            entityId = pageNumber,
            entityName = pageName,
        )
    }

    /**
     * Reports the Jalvedor page with no entity keys.
     */
    override fun onPaymentViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Jalvedor",
                "page_id" to "jalvedor",
            ),
            data,
        )
    }

    /**
     * Reports Help and Info with no entity keys.
     */
    override fun onProfileViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Help and Info",
                "page_id" to "help_and_info",
            ),
            data,
        )
    }

    /**
     * Reports Transaction History with no entity keys.
     */
    override fun onPromoViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Transaction History",
                "page_id" to "transaction_history",
            ),
            data,
        )
    }

    /**
     * promotionId and promotionName become entity_id and entity_name when non-empty.
     */
    override fun onPromotionOpened(data: PhaseTimer, promotionId: String?, promotionName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Promotion",
                "page_id" to "promotion",
            ),
            data = data,
            entityId = promotionId,
            entityName = promotionName,
        )
    }

    /**
     * Reports the in-play odds settings page with no entity keys.
     */
    override fun onQrViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Settings Accept odds changes during in-play bet placement",
                "page_id" to "settings_accept_odds",
            ),
            data,
        )
    }

    /**
     * Reports My Bets Bonuses with no entity keys.
     */
    override fun onQuestionViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "My Bets Bonuses",
                "page_id" to "evtavio_bonuses",
            ),
            data,
        )
    }

    /**
     * Same category-and-sport mapping, under Sport Competitions.
     */
    override fun onQuickBetUsed(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Competitions",
                "page_id" to "sport_competitions",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * Reports My Bets Cash Out with no entity keys.
     */
    override fun onRulesViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "My Bets Cash Out",
                "page_id" to "evtavio_cashout",
            ),
            data,
        )
    }

    /**
     * Reports Reset Password with no entity keys.
     */
    override fun onSearchViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Reset Password",
                "page_id" to "reset_pswd",
            ),
            data,
        )
    }

    /**
     * Reports My Bets Bet Details with no entity keys.
     */
    override fun onSettingsViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "My Bets Bet Details",
                "page_id" to "evtavio_betdetails",
            ),
            data,
        )
    }

    /**
     * Takes a read-only map and a nullable timer. The callbacks above always pass a non-null
     * timer, so the null return matters only for other callers. trackPageView runs before
     * markPageViewTracked, so if reporting throws, the timer stays unmarked and a later call can
     * send again.
     */
    fun sendPage(properties: Map<String, Any>, data: PhaseTimer?) {
        // With no timer there is nothing to check or mark, so the page is dropped rather than sent
        // unguarded.
        if (data == null) {
            return
        }
        // Registration steps are reported even after a page view was already tracked.
        if (data.isPageViewTracked && properties["page_name"] != "Registration") {
            // Example: a timer already marked by Match Info makes a later Sport Home call return
            // here, while a Registration call with that timer continues.
            return
        }
        trackPageView(properties)
        // Registration is marked too, which has no effect on later Registration calls because the
        // check above ignores the flag for that page.
        data.markPageViewTracked()
    }

    /**
     * Writes the entity keys straight into the caller's map before sendPage decides anything, so
     * the keys are added even when the report is then dropped. Each callback passes a newly built
     * map, so these writes do not leak between calls.
     */
    fun sendPageWithEntity(
        properties: MutableMap<String, Any>,
        data: PhaseTimer?,
        entityId: String?,
        entityName: String?,
    ) {
        // Example: entityId "42" with entityName null gives entity_id 42 and no entity_name; the
        // reverse gives only entity_name.
        if (!entityId.isNullOrEmpty()) {
            properties["entity_id"] = entityId
        }
        if (!entityName.isNullOrEmpty()) {
            properties["entity_name"] = entityName
        }
        // The timer is used only from here on. The duplicate check reads page_name, so the
        // Registration exemption depends on the page, not on the entity values.
        sendPage(properties, data)
    }

    /**
     * sportId and sportName become the entity keys under Virtual Sports.
     */
    override fun onSportSelected(data: PhaseTimer, sportId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Virtual Sports",
                "page_id" to "sport_home",
            ),
            data = data,
            entityId = sportId,
            entityName = sportName,
        )
    }

    /**
     * Same sport mapping, under Price Boosts Home.
     */
    override fun onSportViewed(data: PhaseTimer, sportId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Price Boosts Home",
                "page_id" to "sport_home",
            ),
            data = data,
            entityId = sportId,
            entityName = sportName,
        )
    }

    /**
     * Reports Modern Slavery Policy with no entity keys.
     */
    override fun onStatsViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Modern Slavery Policy",
                "page_id" to "modern_slavery_policy",
            ),
            data,
        )
    }

    /**
     * Reports My Bets History with no entity keys.
     */
    override fun onSupportViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "My Bets History",
                "page_id" to "evtavio_history",
            ),
            data,
        )
    }

    /**
     * Reports Search with no entity keys; the sport-scoped search with entity keys is sent by
     * onUnderlyingSelected.
     */
    override fun onTermsViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Search",
                "page_id" to "search",
            ),
            data,
        )
    }

    /**
     * Same category-and-sport mapping, under Sport Popular.
     */
    override fun onTournamentViewed(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Popular",
                "page_id" to "sport_popular",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * Same category-and-sport mapping, under Sport Search.
     */
    override fun onUnderlyingSelected(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Search",
                "page_id" to "sport_search",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * Reports Bet Slip Settings with no entity keys.
     */
    override fun onUpdateViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Bet Slip Settings",
                "page_id" to "jalvedor_settings",
            ),
            data,
        )
    }

    /**
     * Reports Account Details with no entity keys.
     */
    override fun onUpgradeViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Account Details",
                "page_id" to "account_details",
            ),
            data,
        )
    }

    /**
     * Reports Bet Confirmation with no entity keys.
     */
    override fun onUserViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Bet Confirmation",
                "page_id" to "jalvedor_confirmation",
            ),
            data,
        )
    }

    /**
     * Reports Settings Odds Format with no entity keys.
     */
    override fun onWalletViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Settings Odds Format",
                "page_id" to "settings_odds_format",
            ),
            data,
        )
    }

    /**
     * Reports Withdrawal with no entity keys.
     */
    override fun onXmlViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Withdrawal",
                "page_id" to "withdrawal",
            ),
            data,
        )
    }

    /**
     * Reports Squads with no entity keys.
     */
    override fun onXtraViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Squads",
                "page_id" to "squads",
            ),
            data,
        )
    }

    /**
     * Reports LSM Favourites with no entity keys.
     */
    override fun onYearViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "LSM Favourites",
                "page_id" to "lsm_favourites",
            ),
            data,
        )
    }

    /**
     * Same category-and-sport mapping, under Sport Future Races.
     */
    override fun onYourBetsViewed(data: PhaseTimer, categoryId: String?, sportName: String?) {
        sendPageWithEntity(
            properties = mutableMapOf(
                "page_name" to "Sport Future Races",
                "page_id" to "sport_future_races",
            ),
            data = data,
            entityId = categoryId,
            entityName = sportName,
        )
    }

    /**
     * Reports Profile with no entity keys.
     */
    override fun onZoneViewed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Profile",
                "page_id" to "profile",
            ),
            data,
        )
    }

    /**
     * Reports Pick6 with no entity keys.
     */
    override fun onZoomUsed(data: PhaseTimer) {
        sendPage(
            mutableMapOf(
                "page_name" to "Pick6",
                "page_id" to "pick6",
            ),
            data,
        )
    }

    companion object {
        /**
         * Builds the name and id pair for one tips page without touching any timer or calling
         * trackPageView, so the caller must send the result itself.
         */
        fun tipsPageProperties(tipsPage: TipsPage): Map<String, Any> {
            // The when is an expression over an enum, so it must cover every TipsPage value;
            // adding a value fails to compile until a pair is added here.
            val (pageName, pageId) = when (tipsPage) {
                TipsPage.POSTS_NEXT_UP -> "Tips Posts Next up" to "tips_posts_next_up"
                TipsPage.POSTS_FOLLOWING -> "Tips Posts Following" to "tips_posts_following"
                TipsPage.POSTS_TRENDING -> "Tips Posts Trending" to "tips_posts_trending"
                TipsPage.POSTS_LATEST -> "Tips Posts Latest" to "tips_posts_latest"
                TipsPage.TOPICS -> "Tips Topics" to "tips_topics"
                TipsPage.TOPIC_DETAILS_NEXT_UP -> "Tips Topic Details Next up" to "tips_topic_details_next_up"
                TipsPage.TOPIC_DETAILS_TRENDING -> "Tips Topic Details Trending" to "tips_topic_details_trending"
                TipsPage.TOPIC_DETAILS_LATEST -> "Tips Topic Details Latest" to "tips_topic_details_latest"
            }
            // The result holds only page_id and page_name and is returned as a read-only Map.
            // sendPageWithEntity takes a MutableMap, so adding entity keys needs a mutable copy.
            return mutableMapOf(
                "page_id" to pageId,
                "page_name" to pageName,
            )
        }
    }
}
