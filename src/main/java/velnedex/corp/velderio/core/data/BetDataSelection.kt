/*
 * Builds the display model for one bet selection row from three sources: a placed bet and its
 * selection with the live event (create), a race cast bet (fromMyBet), and a selection from the
 * bet placement summary (fromPick). The create path gets its odds, BOG label and extra-places text
 * from the helper functions at the bottom of the companion. It filters promotions against a
 * configured set and resolves the participant only in the event states it checks. Each factory
 * sets source so the row records which screen built it, and any field a path does not fill keeps
 * its default.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.betting.BetType as BetPlacementType
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData
import velnedex.corp.velderio.core.my_bets.data.Bet
import velnedex.corp.velderio.core.my_bets.data.BetStatus
import velnedex.corp.velderio.core.my_bets.data.BetType
import velnedex.corp.velderio.core.my_bets.data.SettlementStatus

import java.math.BigDecimal
import java.util.Locale

/**
 * The fields source, isLastLeg, promotions and appliedAdvert have no default, so every factory
 * must pass them; settlementStatus defaults to OPEN.
 */
data class BetDataSelection(
    val id: String,
    val eventId: String,
    val selectionName: String,
    val odds: String? = null,
    val boostedOdds: String? = null,
    val boostPercentage: BigDecimal = BigDecimal.ZERO,
    val marketName: String? = null,
    val marketAdditionalInfo: String? = null,
    val eWTerms: String? = null,
    val source: BetItemData.Source,
    val isLastLeg: Boolean,
    val isRaceCast: Boolean = false,
    val settlementStatus: BetStatus = BetStatus.OPEN,
    val bogText: String? = null,
    val extraPlaces: String? = null,
    val raceWinner: String? = null,
    val newBogOdds: String? = null,
    val rule4Deduction: String? = null,
    val betProgressData: BetBuilderSummary? = null,
    val promotions: Collection<BetFeature>,
    val xUpScoreLead: String? = null,
    val appliedAdvert: BoostType?,
    val participant: Participant? = null,
    val sport: SportType? = null,
    val substitutionsData: BetBuilderFactory? = null
) {
    companion object {
        /**
         * Builds a row for a placed bet from My Bets or bet details. isFromDetails sets the source
         * and decides two fields: raceWinner is filled only in the list and only once a result
         * exists, and rule4Deduction only in details. Market extra info is hidden for YOURBET bets
         * and for BOG-eligible selections.
         */
        fun create(
            context: ClientContext,
            betData: Bet,
            data: Bet.Selection,
            event: Event?,
            raceCast: Boolean,
            lastLeg: Boolean,
            isFromDetails: Boolean,
            availableConfigPromotions: Set<BetFeature>,
            isBetProgressEnabled: Boolean
        ): BetDataSelection {
            // Computed before the constructor call because its nullness is passed to
            // BetBuilderSummary.create as the last argument, and the same object is stored as
            // substitutionsData.
            val substitutionData = BetBuilderFactory.create(context, event, data)
            // Keeps only the selection's feature types that also appear in
            // availableConfigPromotions, in their original order; the list is mutable so X_UP can
            // be appended below.
            val promotions = data.getAvailableTypes(context, betData)
                .filter { it in availableConfigPromotions }
                .toMutableList()
            val xUp = data.findScoreLeadUp(context)
            // X_UP is added whenever a score lead is found, even when availableConfigPromotions
            // lacks it; the contains check keeps it from appearing twice.
            if (xUp != null && !promotions.contains(BetFeature.X_UP))
                promotions.add(BetFeature.X_UP)
            // The id joins jalvedor id and selection id, so the same selection in two bets gets
            // distinct ids, e.g. "B1" and "S9" give "B1_S9".
            return BetDataSelection(
                id = betData.jalvedorId + "_" + data.selectionId,
                eventId = data.eventId,
                selectionName = data.selectionDisplayName,
                odds = getDisplayName(context, betData, data),
                boostedOdds = getBetName(betData),
                boostPercentage = betData.boostAmount,
                marketName = data.marketDisplayName,
                marketAdditionalInfo = if (betData.betType != BetType.YOURBET && !data.isBogEligible(context)) data.marketExtraInfo else null,
                eWTerms = data.getEachWayTerms(context),
                source = if (isFromDetails) BetItemData.Source.BET_DETAILS else BetItemData.Source.MY_BETS,
                isLastLeg = lastLeg,
                isRaceCast = raceCast,
                settlementStatus = data.settlementStatus,
                bogText = getBogLabel(context, data, betData),
                extraPlaces = if (data.hasExtraPlaces()) context.textProvider.getEnumText(UiStringKey.MY_BETS_EP) else null,
                raceWinner = if (!isFromDetails && data.isResultAvailable) data.firstParticipant else null,
                newBogOdds = getAlternateName(context, data, betData),
                rule4Deduction = if (isFromDetails) data.rule4Deduction else null,
                betProgressData = BetBuilderSummary.create(context, isBetProgressEnabled, event, betData, data, substitutionData != null),
                promotions = promotions,
                xUpScoreLead = xUp?.scoreLead,
                appliedAdvert = data.getSettlementType(context, betData),
                // the participant is only resolved for unsettled bets; closed or live events need a virtual sport
                participant = if (betData.status != SettlementStatus.UNSETTLED || event == null) null
                else if (!event.isClosed && !event.isLive) event.findParticipant { matchesParticipant(data, it) }
                else if (event.sportType?.isVirtual == true) event.findParticipant { matchesParticipant(data, it) }
                else null,
                sport = event?.sportType,
                substitutionsData = substitutionData
            )
        }

        /**
         * Row for a race cast: the id is the bare jalvedor id, it is always the last leg and a race
         * cast, and it carries no promotions or odds.
         */
        fun fromMyBet(
            myBetData: Bet,
            eventData: BetItemData,
            selectionName: String,
            marketName: String,
            winner: String?,
            isFromDetails: Boolean,
        ) = BetDataSelection(myBetData.jalvedorId,
                eventData.getEventId(),
                selectionName,
                marketName = marketName,
                source = if (isFromDetails) BetItemData.Source.BET_DETAILS else BetItemData.Source.MY_BETS,
                isLastLeg = true,
                isRaceCast = true,
                settlementStatus = myBetData.settlementStatus,
                raceWinner = winner,
                promotions = emptySet(),
                appliedAdvert = null
        )

        /**
         * Builds a row for the bet placement summary. Unlike create, it copies preformatted odds
         * straight from the pick and sets no settlement status, so the row stays OPEN.
         */
        fun fromPick(
            context: ClientContext,
            pickData: BetPlacementSummaryData.Selection
        ): BetDataSelection {
            val xUp = pickData.xUpItem
            // The extra places label needs both the EXTRA_PLACES feature and an each-way pick; a
            // win-only pick with the feature gets null.
            val extraPlaces =
                if (pickData.betPromotionTypes.contains(BetFeature.EXTRA_PLACES) && pickData.isEachWay) context.textProvider.getEnumText(UiStringKey.MY_BETS_EP) else null
            // Summary rows can only show the guaranteed label, never the applied one, and unlike
            // getBogLabel the text is not uppercased.
            val bog =
                if (pickData.betPromotionTypes.contains(BetFeature.BOG)) context.textProvider.getEnumText(UiStringKey.MY_BETS_BOG_GUARANTEED) else null
            // Additional market info is dropped for racing picks and for YOUR_BET placement,
            // matching the YOURBET check in create.
            val marketInfo = if (!pickData.isRacing && pickData.betPlacementMode != BetPlacementType.YOUR_BET) pickData.marketAdditionalInfo else null
            // Each-way terms are kept only for each-way picks, so a pick that has terms but
            // isEachWay false shows none.
            val ewTerms = if (pickData.isEachWay) pickData.ewTerms else null
            // Here id is the bare selection id, without the jalvedor prefix used by create.
            return BetDataSelection(
                id = pickData.selectionId,
                eventId = pickData.eventId,
                selectionName = pickData.selectionName,
                odds = pickData.odds,
                boostedOdds = pickData.boostedOdds,
                boostPercentage = pickData.boostPercentage,
                marketName = pickData.marketName,
                marketAdditionalInfo = marketInfo,
                eWTerms = ewTerms,
                source = BetItemData.Source.SUMMARY,
                isLastLeg = pickData.isLastLeg,
                isRaceCast = pickData.isRaceCast,
                bogText = bog,
                extraPlaces = extraPlaces,
                promotions = pickData.betPromotionTypes,
                xUpScoreLead = xUp?.scoreLead,
                appliedAdvert = null,
                participant = pickData.participant,
                sport = pickData.sport,
            )
        }

        /**
         * Participants match on id alone; names are not compared.
         */
        private fun matchesParticipant(bet: Bet.Selection, participant: Participant): Boolean {
            return participant.id == bet.participantId
        }

        /**
         * Returns the boosted odds only for a SINGLE bet with no active profit boost; every other
         * bet gets null.
         */
        fun getBetName(betData: Bet): String? {
            return if (betData.betType == BetType.SINGLE && !betData.isProfitBoostActive) {
                betData.boostedDisplayOdds
            } else null
        }

        /**
         * Works with getDisplayName. When the BOG odds differ, getDisplayName gives effectiveOdds
         * as the main odds and this returns displayOdds as newBogOdds. Otherwise this returns null
         * and displayOdds becomes the main odds.
         */
        fun getAlternateName(context: ClientContext, selection: Bet.Selection, data: Bet): String? {
            return if (selection.isBogOddsDifferent(context, data)) {
                selection.displayOdds
            } else null
        }

        /**
         * Both branches hinge on isBogOddsDifferent, the same check getAlternateName uses, so the
         * two never both return displayOdds for one selection.
         */
        fun getDisplayName(context: ClientContext, betData: Bet, selection: Bet.Selection): String? {
            return if (selection.isBogOddsDifferent(context, betData)) {
                selection.effectiveOdds
            } else {
                selection.displayOdds
            }
        }

        /**
         * Returns null when BOG is unavailable. Otherwise it returns the applied text if
         * settlement applied BOG, else the guaranteed text, so a missing bogData falls back to
         * guaranteed.
         */
        fun getBogLabel(context: ClientContext, selection: Bet.Selection, betData: Bet): String? {
            // The label is uppercased with Locale.ROOT, which keeps it independent of the device
            // locale's case rules.
            return if (selection.isBogAvailable(context, betData)) {
                context.textProvider.getEnumText(
                    if (selection.bogData?.isAppliedInSettlement == true) {
                        UiStringKey.MY_BETS_BOG_APPLIED
                    } else {
                        UiStringKey.MY_BETS_BOG_GUARANTEED
                    }
                ).uppercase(Locale.ROOT)
            } else {
                null
            }
        }
    }
}
