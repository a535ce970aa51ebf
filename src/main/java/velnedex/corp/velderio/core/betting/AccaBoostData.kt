/*
 * Works out whether an accumulator profit boost applies to the current slip and how much it adds
 * to the winnings. createBoostData in the companion reads the brand feature flag, the acca level
 * config and the calculated bet data, picks a status message, and returns an AccaBoostData or null
 * when no boost message should show. Along the way resolveNotSuitReason tags unsuitable picks and
 * multi-pick selections with blocked reasons, so it changes those objects as well as reporting a
 * reason. The instance methods then classify the chosen message and, given the same bet data and a
 * stake, compute the extra winnings the boost gives.
 */
package velnedex.corp.velderio.core.betting

import app.permission.CollectionUtils
import velnedex.corp.velderio.core.bean.BetSelection
import velnedex.corp.velderio.core.betting.BetType.ACCA
import velnedex.corp.velderio.core.betting.BetType.YOUR_BET
import velnedex.corp.velderio.core.betting.BetRestriction.AccaBoostStatus
import velnedex.corp.velderio.core.betting.BetRestriction.AccaBoostStatus.CONGRATS_YOU_HAVE_ACCA_BOOST
import velnedex.corp.velderio.core.betting.BetRestriction.AccaBoostStatus.CONGRATS_YOU_HAVE_ACCA_BOOST_LIVE_ALLOWED
import velnedex.corp.velderio.core.betting.BetRestriction.AccaBoostStatus.CONGRATS_YOU_HAVE_MAX_ACCA_BOOST
import velnedex.corp.velderio.core.betting.BetRestriction.AccaBoostStatus.HAS_NOT_ENOUGH_PICKS_NUMBER
import velnedex.corp.velderio.core.betting.BetRestriction.AccaBoostStatus.HAS_NOT_ENOUGH_PICKS_NUMBER_LIVE_ALLOWED
import velnedex.corp.velderio.core.betting.BetRestriction.AccaBoostStatus.HAS_NOT_SUIT_PICKS
import velnedex.corp.velderio.core.betting.BetRestriction.AccaBoostStatus.HAS_NOT_SUIT_PICKS_LIVE_ALLOWED
import velnedex.corp.velderio.core.betting.BetRestriction.AccaBoostStatus.HAS_NO_ENTERED_STAKE
import velnedex.corp.velderio.core.betting.BetRestriction.AccaBoostStatus.HAS_NO_PERCENTAGE
import velnedex.corp.velderio.core.betting.JalvedorState3.BetTypeData
import velnedex.corp.velderio.core.data.BetStake
import velnedex.corp.velderio.core.data.Odds
import velnedex.corp.velderio.core.data.VelderioConstants
import velnedex.corp.velderio.core.data.view_config.ViewConfig.AccaConfig
import velnedex.corp.velderio.core.data.view_config.ViewConfig.AccaConfig.AccaLevel
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.EnumSet

/**
 * Holds one boost evaluation: the status message, the level's minimum odds, whether a positive
 * boost percentage was found, the reason picks were rejected, the boost itself and how many picks
 * are still missing. The defaults describe no boost, with an empty ProfitBoostData at zero
 * percent.
 */
data class AccaBoostData(
    val message: BetRestriction<*>,
    val minOdds: Odds,
    val hasBoost: Boolean = false,
    val pickNotSuitReason: BetRestriction.BlockedReason? = null,
    val profitBoost: ProfitBoostData = ProfitBoostData("", "", BigDecimal.ZERO, null, null, emptyList(), null, null),
    val picksNumberToAdd: Int = 0
) {

    /**
     * True when the boost cannot be reached: either no percentage was found, or the picks are
     * unsuitable and picksNumberToAdd below 1 shows that adding picks would not help.
     */
    fun isNoBoostPossible(): Boolean {
        return isNoPercentage() || (isHasNotSuitPicks() && picksNumberToAdd < 1)
    }

    fun isNoPercentage(): Boolean {
        return HAS_NO_PERCENTAGE == message
    }

    /**
     * Both the plain and the live-allowed variants count.
     */
    fun isHasNotSuitPicks(): Boolean {
        return HAS_NOT_SUIT_PICKS == message || HAS_NOT_SUIT_PICKS_LIVE_ALLOWED == message
    }

    /**
     * Splits statuses into success and error ones. A message that is not an AccaBoostStatus
     * becomes null through the safe cast and counts as no error.
     */
    fun isMessageError(): Boolean {
        return when (message.asEnum() as? AccaBoostStatus) {
            CONGRATS_YOU_HAVE_ACCA_BOOST,
            CONGRATS_YOU_HAVE_ACCA_BOOST_LIVE_ALLOWED,
            CONGRATS_YOU_HAVE_MAX_ACCA_BOOST,
            null -> false
            HAS_NO_ENTERED_STAKE,
            HAS_NO_PERCENTAGE,
            HAS_NOT_ENOUGH_PICKS_NUMBER,
            HAS_NOT_ENOUGH_PICKS_NUMBER_LIVE_ALLOWED,
            HAS_NOT_SUIT_PICKS,
            HAS_NOT_SUIT_PICKS_LIVE_ALLOWED -> true
        }
    }

    /**
     * Returns how much more the boosted bet pays than possibleWinnings. Example: stake 10 with
     * picks at 2.0 and 3.0 gives odds of 6.0. At 10% these become 6.0 + 5.0 × 10 / 100 = 6.5, so
     * winnings of 65 against possible winnings of 60 give 5.
     */
    fun calculateWinningsDifference(
        jalvedor: JalveDor,
        calculateBetsData: JalvedorState3,
        stake: BetStake,
        ewChecked: Boolean,
        possibleWinnings: BigDecimal
    ): BigDecimal {
        // ACCA bet details are preferred, and the YOUR_BET ones are used when ACCA has none. With
        // neither, the difference is zero.
        val betDetail: BetTypeData? = calculateBetsData.getBetDetails(ACCA)
            ?: calculateBetsData.getBetDetails(YOUR_BET)
        if (betDetail == null) {
            return BigDecimal.ZERO
        }
        var totalOdds: BigDecimal = BigDecimal.ONE
        // Starts at one so the loop below multiplies in every pick's each-way odds. Without
        // each-way it stays zero and goes unused.
        var eachWayOdds: BigDecimal = if (ewChecked) totalOdds else BigDecimal.ZERO
        // Outside YOUR_BET mode the odds are rebuilt as the product of each pick's current odds.
        // In YOUR_BET mode the total odds come from the bet details instead.
        if (betDetail.betPlacementMode != YOUR_BET) {
            for (pick in jalvedor.selections) {
                totalOdds = totalOdds * pick.oddsState.current.value
                eachWayOdds = eachWayOdds * pick.eachWayOdds.value
            }
        } else {
            totalOdds = betDetail.totalOdds.value
        }
        // Only the profit part of the odds is boosted. For example, odds of 5.0 at 10% give 5.0 +
        // (4.0 × 10 / 100) = 5.4. This division uses 4 places, like the each-way one.
        val boosted: BigDecimal = totalOdds + (totalOdds.minus(VelderioConstants.ONE) *
                profitBoost.percentage).divide(VelderioConstants.ONE_HUNDRED, 4, RoundingMode.HALF_DOWN)
        var expectedWinnings: BigDecimal = stake.stake * boosted
        // With each-way, both legs are rounded to 2 places half-up before they are added. Without
        // it, the winnings keep their full scale.
        if (ewChecked) {
            val boostedEachWayOdds: BigDecimal = eachWayOdds + (eachWayOdds.minus(VelderioConstants.ONE) *
                    profitBoost.percentage).divide(VelderioConstants.ONE_HUNDRED, 4, RoundingMode.HALF_DOWN)
            val eachWayWinnings: BigDecimal = stake.stake * boostedEachWayOdds
            expectedWinnings = expectedWinnings.setScale(2, RoundingMode.HALF_UP) +
                    eachWayWinnings.setScale(2, RoundingMode.HALF_UP)
        }
        return expectedWinnings - possibleWinnings
    }

    companion object {
        /**
         * Returns null when no boost message should show: the brand feature is off, combo
         * prevention is among the errors, all picks share one event, there are fewer picks than
         * ACCA.mMinNumber, there are more bets than getCountFor(ACCA), or the minimum picks
         * number, its level or the level's minimum odds are missing.
         */
        fun createBoostData(
            jalvedor: JalveDor,
            stake: BetStake,
            calculateBetsData: JalvedorState3,
            generalErrors: Collection<BetError>
        ): AccaBoostData? {
            if (!jalvedor.context.brandConfig.features.isAccaBoostEnabled()) {
                return null
            }
            if (generalErrors.contains(BetError.COMBO_PREVENTION)) {
                return null
            }
            // This count caps the number of bets, and when the bet count matches it exactly, it
            // earns the maximum boost message.
            val picksNumberAddedToApplyBoost: Int = jalvedor.getCountFor(ACCA)
            val selections: List<Bet2> = jalvedor.selections
            val firstEventId: String? = selections.firstOrNull()?.eventID
            // The boost only applies when the picks come from more than one event
            if (selections.isNotEmpty() && selections.any { it.eventID != firstEventId }) {
                val bets: Collection<BetSelection> = jalvedor.bets2
                val accaConfig: AccaConfig? = jalvedor.context.viewConfig.accaConfig()
                val minPicks: Int? = accaConfig?.minPicksNumber()
                // Counts the bets built from the picks when there are any, otherwise the picks
                // themselves.
                val betsCount: Int = if (bets.isEmpty()) selections.size else bets.size
                if (selections.size >= ACCA.mMinNumber && betsCount <= picksNumberAddedToApplyBoost) {
                    var profitBoostValues = findProfitBoost(calculateBetsData)
                    val levelsConfig: AccaConfig? = jalvedor.context.viewConfig.accaConfig()
                    val accaLevelInfo: AccaLevel
                    // Above the minimum picks number the level of the actual count is used
                    if (minPicks != null && betsCount > minPicks) {
                        accaLevelInfo = levelsConfig?.levelFor(betsCount) ?: return null
                    } else {
                        // Otherwise the level for the minimum picks number is used. Example: with
                        // a minimum of 3, five bets use level 5 and two bets use level 3.
                        if (minPicks == null) {
                            return null
                        }
                        accaLevelInfo = levelsConfig?.levelFor(minPicks) ?: return null
                    }
                    val supportInPlay: Boolean = accaLevelInfo.isInPlaySupported()
                    val minOddsInfo = accaLevelInfo.minOdds()
                    if (minOddsInfo == null) {
                        return null
                    }
                    val minOdds = Odds(jalvedor.context, minOddsInfo)
                    // This runs whatever the stake, so its side effects on pick and selection
                    // messages happen on every pass that reaches here.
                    val votePickMessage: BetRestriction.BlockedReason? =
                        resolveNotSuitReason(
                            selections, bets, supportInPlay, minOdds,
                            jalvedor.mode === ACCA
                        )
                    // With too few picks and no unsuitable pick, the message asks for more. For
                    // example, a minimum of 4 with 2 bets gives picksNumberToAdd 2. When a pick is
                    // unsuitable, its blocked reason is reported instead.
                    if (minPicks != null && minPicks > betsCount) {
                        if (votePickMessage == null) {
                            return AccaBoostData(
                                if (supportInPlay)
                                    BetRestriction.AccaBoostStatus.HAS_NOT_ENOUGH_PICKS_NUMBER_LIVE_ALLOWED
                                else BetRestriction.AccaBoostStatus.HAS_NOT_ENOUGH_PICKS_NUMBER,
                                minOdds,
                                picksNumberToAdd = minPicks - betsCount
                            )
                        }
                        return AccaBoostData(
                            if (supportInPlay)
                                BetRestriction.AccaBoostStatus.HAS_NOT_SUIT_PICKS_LIVE_ALLOWED
                            else BetRestriction.AccaBoostStatus.HAS_NOT_SUIT_PICKS,
                            minOdds,
                            false,
                            votePickMessage
                        )
                    }
                    val message: BetRestriction.AccaBoostStatus
                    // Only a valid stake surfaces an unsuitable-pick reason. Without one, the
                    // congratulation message is chosen by in-play support alone.
                    if (stake.isValidStake) {
                        if (votePickMessage != null) {
                            return AccaBoostData(
                                if (supportInPlay)
                                    BetRestriction.AccaBoostStatus.HAS_NOT_SUIT_PICKS_LIVE_ALLOWED
                                else BetRestriction.AccaBoostStatus.HAS_NOT_SUIT_PICKS,
                                minOdds,
                                false,
                                votePickMessage
                            )
                        }
                        // The maximum boost message is shown when the bet count equals the count
                        // that getCountFor(ACCA) returned.
                        message = if (picksNumberAddedToApplyBoost == betsCount) {
                            BetRestriction.AccaBoostStatus.CONGRATS_YOU_HAVE_MAX_ACCA_BOOST
                        } else if (supportInPlay) {
                            BetRestriction.AccaBoostStatus.CONGRATS_YOU_HAVE_ACCA_BOOST_LIVE_ALLOWED
                        } else {
                            BetRestriction.AccaBoostStatus.CONGRATS_YOU_HAVE_ACCA_BOOST
                        }
                    } else {
                        message = if (supportInPlay) {
                            BetRestriction.AccaBoostStatus.CONGRATS_YOU_HAVE_ACCA_BOOST_LIVE_ALLOWED
                        } else {
                            BetRestriction.AccaBoostStatus.CONGRATS_YOU_HAVE_ACCA_BOOST
                        }
                    }
                    // compareTo returns -1, 0 or 1, so this needs a strictly positive percentage.
                    // A missing or zero boost replaces the chosen message with HAS_NO_PERCENTAGE
                    // and leaves hasBoost false.
                    return if (profitBoostValues != null && profitBoostValues.percentage.compareTo(
                            BigDecimal.ZERO
                        ) >= 1
                    ) {
                        AccaBoostData(message, minOdds, true, null, profitBoostValues)
                    } else {
                        AccaBoostData(
                            BetRestriction.AccaBoostStatus.HAS_NO_PERCENTAGE,
                            minOdds
                        )
                    }
                }
            }
            return null
        }

        /**
         * Takes the first ACCA-boost entry among the ACCA combo boosts, falling back to the
         * YOUR_BET ones. Returns null if neither has one.
         */
        fun findProfitBoost(calculateBetsData: JalvedorState3): ProfitBoostData? {
            var profitBoostValues: ProfitBoostData? = calculateBetsData.getComboProfitBoosts(ACCA)
                .firstOrNull { it.isAccaBoost() }
            if (profitBoostValues == null) {
                profitBoostValues = calculateBetsData.getComboProfitBoosts(YOUR_BET)
                    .firstOrNull { it.isAccaBoost() }
            }
            return profitBoostValues
        }

        fun resolveNotSuitReason(
            selectedPicks: List<Bet2>,
            betSelection: Collection<BetSelection>,
            isInPlayAllowed: Boolean,
            minOdds: Odds,
            isAcca: Boolean
        ): BetRestriction.BlockedReason? {
            // EnumSet iterates in the enum's declaration order. So the reason returned at the end
            // is the earliest declared one among those found, not the one from the first pick
            // checked.
            val errors: EnumSet<BetRestriction.BlockedReason> = EnumSet.noneOf(BetRestriction.BlockedReason::class.java)
            // Gives each pick at most one reason, tried in this order: in-play when in-play is not
            // allowed, virtual sport, odds below the minimum (only when requested), then a
            // boost-blocked event. A pick with no reason has its messages cleared. A found reason
            // is added to the pick's messages only in ACCA mode.
            val toError: (Bet2, Boolean) -> BetRestriction.BlockedReason? = { it, minOddsCheck ->
                val reqReason: BetRestriction.BlockedReason?
                if (!isInPlayAllowed && it.isInPlay()) {
                    reqReason = BetRestriction.BlockedReason.BLOCKED_IN_PLAY
                } else if (it.sport.isVirtual()) {
                    reqReason = BetRestriction.BlockedReason.BLOCKED_VIRTUAL
                } else if (minOddsCheck && it.oddsState.current.value
                        .compareTo(minOdds.value) < 0
                ) {
                    reqReason = BetRestriction.BlockedReason.BLOCKED_ODDS_BELOW_MIN
                } else if (it.getEvent().isBoostBlocked()) {
                    reqReason = BetRestriction.BlockedReason.BLOCKED_DEFAULT
                } else {
                    reqReason = null
                }
                if (reqReason == null) {
                    it.messages.clear()
                } else if (isAcca) {
                    it.messages.add(reqReason)
                }
                reqReason
            }

            // When CollectionUtils.isNullOrEmpty holds for the bet selections, every pick is
            // checked, including the minimum odds test.
            if (CollectionUtils.isNullOrEmpty(betSelection)) {
                for (pick in selectedPicks) {
                    val errorFromPick: BetRestriction.BlockedReason? = toError(pick, true)
                    if (errorFromPick != null) {
                        errors.add(errorFromPick)
                    }
                }
            } else {
                CollectionUtils.forEachItem(
                    betSelection
                ) { selection ->
                    if (selection.selections.size == 1) {
                        val pick = CollectionUtils.findFirst(
                            selectedPicks
                        ) { bet -> bet.getState().id == selection.selections[0] }
                        // Selection ids that match no selected pick's state id are skipped.
                        if (pick != null) {
                            val errorFromPick: BetRestriction.BlockedReason? =
                                toError(pick, true)
                            if (errorFromPick != null) {
                                errors.add(errorFromPick)
                                return@forEachItem
                            }
                        }
                    } else {
                        // In a multi-pick selection, the picks skip the minimum odds test and the
                        // selection's combined odds are compared instead. Falling short only marks
                        // the selection's betMessages and does not affect the returned reason.
                        for (pickId in selection.selections) {
                            val pick: Bet2? = CollectionUtils.findFirst(
                                selectedPicks
                            ) { bet -> bet.getState().id == pickId }
                            if (pick != null) {
                                val errorFromPick: BetRestriction.BlockedReason? =
                                    toError(pick, false)
                                if (errorFromPick != null) {
                                    errors.add(errorFromPick)
                                }
                            }
                        }
                        if (selection.odds != null && selection.odds!!
                                .compareTo(minOdds.value) < 0
                        ) {
                            selection.betMessages.add(BetRestriction.BlockedReason.BLOCKED_ODDS_BELOW_MIN)
                        }
                    }
                }
            }
            // Null when every checked pick passed.
            return errors.firstOrNull()
        }
    }

}
