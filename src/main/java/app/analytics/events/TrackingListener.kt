/*
 * Declares the callbacks an implementation receives when the app starts, screens are viewed and
 * user actions such as opening, sharing, filtering or selecting take place. Every callback except
 * onLastUserTracked receives a PhaseTimer as its first argument, and many also carry a nullable id
 * and name pair. Unlike DataEventHandler, none of these methods has a default body, so any
 * implementation must override every one of them. No implementation or caller appears here, so the
 * order of calls is left to whoever drives the listener.
 */
package app.analytics.events

import velnedex.corp.velderio.core.PhaseTimer

interface TrackingListener {
    fun onAppStarted(data: PhaseTimer)
    fun onHomeViewed(data: PhaseTimer)
    fun onSearchViewed(data: PhaseTimer)
    fun onBannerClicked(data: PhaseTimer)
    /**
     * The id and name arrive as separate nullable strings, so an implementation must handle either
     * one being null on its own, for example a categoryId with a null sportName.
     */
    fun onCategoryOpened(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onDepositViewed(data: PhaseTimer)
    /**
     * onBonusOfferViewed, onOfferOpened and onBonusClaimed all take only a bonusOfferId, so the
     * method called is what tells them apart.
     */
    fun onBonusOfferViewed(data: PhaseTimer, bonusOfferId: String?)
    fun onCategoryFiltered(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onCategoryShared(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onEventOpened(data: PhaseTimer, eventId: String?, eventName: String?)
    fun onCouponOpened(data: PhaseTimer, couponId: String?, couponName: String?)
    fun onHelpViewed(data: PhaseTimer)
    fun onHistoryViewed(data: PhaseTimer)
    /**
     * This is the only callback without a PhaseTimer, so an implementation gets nothing but the
     * nullable user id here.
     */
    fun onLastUserTracked(lastUserId: String?)
    fun onInboxViewed(data: PhaseTimer)
    fun onCategoryJoined(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onJackpotViewed(data: PhaseTimer)
    fun onKeyboardUsed(data: PhaseTimer)
    fun onLoginViewed(data: PhaseTimer)
    fun onLogoutViewed(data: PhaseTimer)
    fun onNotificationViewed(data: PhaseTimer)
    /**
     * The second string here is a leagueName rather than a sportName, even though the first is
     * still a categoryId; onLeagueSelected uses the same pairing.
     */
    fun onLeagueNamed(data: PhaseTimer, categoryId: String?, leagueName: String?)
    fun onOddsViewed(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onOfferOpened(data: PhaseTimer, bonusOfferId: String?)
    fun onOptionsViewed(data: PhaseTimer)
    fun onPromoViewed(data: PhaseTimer)
    fun onProfileViewed(data: PhaseTimer)
    fun onPaymentViewed(data: PhaseTimer)
    fun onSportSelected(data: PhaseTimer, sportId: String?, sportName: String?)
    fun onQuickBetUsed(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onQuestionViewed(data: PhaseTimer)
    fun onReportViewed(data: PhaseTimer)
    fun onLeagueSelected(data: PhaseTimer, categoryId: String?, leagueName: String?)
    fun onSettingsViewed(data: PhaseTimer)
    fun onSupportViewed(data: PhaseTimer)
    fun onTournamentViewed(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onUpdateViewed(data: PhaseTimer)
    fun onXmlViewed(data: PhaseTimer)
    /**
     * pageNumber is typed as a nullable String, not a number, so an implementation that needs it
     * as a number must parse it and handle failure.
     */
    fun onPageOpened(data: PhaseTimer, pageNumber: String?, pageName: String?)
    fun onExitViewed(data: PhaseTimer)
    fun onZoneViewed(data: PhaseTimer)
    fun onBonusClaimed(data: PhaseTimer, bonusOfferId: String?)
    fun onAccountViewed(data: PhaseTimer)
    fun onCalendarViewed(data: PhaseTimer)
    fun onCashoutViewed(data: PhaseTimer)
    fun onEventSelected(data: PhaseTimer, eventId: String?, eventName: String?)
    fun onCategoryChanged(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onPromotionOpened(data: PhaseTimer, promotionId: String?, promotionName: String?)
    fun onSportViewed(data: PhaseTimer, sportId: String?, sportName: String?)
    fun onCouponShared(data: PhaseTimer, couponId: String?, couponName: String?)
    fun onCouponSelected(data: PhaseTimer, couponId: String?, couponName: String?)
    fun onCategorySearched(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onHeaderViewed(data: PhaseTimer)
    fun onJoinViewed(data: PhaseTimer)
    fun onJourneyViewed(data: PhaseTimer)
    fun onKioskViewed(data: PhaseTimer)
    fun onKeyViewed(data: PhaseTimer)
    fun onLiveViewed(data: PhaseTimer)
    fun onMenuViewed(data: PhaseTimer)
    fun onMessageViewed(data: PhaseTimer)
    fun onNewsViewed(data: PhaseTimer)
    fun onNavigationUsed(data: PhaseTimer)
    fun onNoticeViewed(data: PhaseTimer)
    fun onOverviewViewed(data: PhaseTimer)
    fun onOutcomeViewed(data: PhaseTimer)
    fun onOfferViewed(data: PhaseTimer)
    fun onOptionSelected(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onQrViewed(data: PhaseTimer)
    fun onRulesViewed(data: PhaseTimer)
    fun onStatsViewed(data: PhaseTimer)
    fun onTermsViewed(data: PhaseTimer)
    fun onUserViewed(data: PhaseTimer)
    fun onUpgradeViewed(data: PhaseTimer)
    fun onUnderlyingSelected(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onWalletViewed(data: PhaseTimer)
    fun onXtraViewed(data: PhaseTimer)
    fun onExpandedSport(data: PhaseTimer, sportId: String?, sportName: String?)
    /**
     * Although named as a view callback, this one carries a categoryId and sportName like the
     * action callbacks do.
     */
    fun onYourBetsViewed(data: PhaseTimer, categoryId: String?, sportName: String?)
    fun onYearViewed(data: PhaseTimer)
    fun onZoomUsed(data: PhaseTimer)
}
