/*
 * Turns the outcome of placing bets into summary data for display. Each override walks the request
 * map's values in iteration order and pairs the n-th request with the n-th entry of bsPicks. It
 * then branches on whether that request's response has status SUCCEEDED. Successful entries are
 * built from the response's first selection and the server's amounts. Failed entries are built
 * from the pick and the request, plus an error message. buildPlacementLines yields one BetSummary
 * per request, buildResults groups selections into a succeeded section and a failed section,
 * getSlipId gives an id only for a single successful request, and buildLegs returns null.
 */
package velnedex.corp.velderio.core.betting.data.bet_placement_summary

import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.DecimalUtils
import velnedex.corp.velderio.core.bean.BetRequest
import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.betting.Bet2
import velnedex.corp.velderio.core.betting.BetType
import velnedex.corp.velderio.core.betting.OddsMatchData
import java.math.BigDecimal
import java.util.EnumSet
import app.permission.CollectionUtils

class BetPlacementSummaryProvider : PlacementSummaryFactory() {
    /**
     * Gives the response's jalvedorId only when the map holds exactly one request and that
     * response succeeded. An empty or multi-request map, a missing response or a failed status
     * gives null.
     */
    override fun getSlipId(requestMap: Map<String, BetRequest>): String? {
        if (requestMap.size == 1) {
            val betRequest = requestMap.values.iterator().next()
            val response = betRequest.response
            return if (response != null && response.status === BetRequest.BetResponse.ResponseStatus.SUCCEEDED) {
                response.jalvedorId
            } else null
        }
        return null
    }

    override fun buildLegs(
        context: ClientContext,
        requests: Map<String, BetRequest>,
    ): List<BetPlacementSummaryData.SystemSummaryInfo>? {
        // No system leg info is built here, so callers always get null rather than an empty list.
        return null
    }

    /**
     * Gives exactly one BetSummary per request. bsPicks must list the picks in the same order as
     * requests.values and have at least as many entries, or the positional lookup below pairs the
     * wrong pick or throws IndexOutOfBoundsException.
     */
    override fun buildPlacementLines(
        context: ClientContext,
        bsPicks: List<Bet2>,
        requests: Map<String, BetRequest>,
        betPlacementMode: BetType,
    ): List<BetSummary> {
        val betSummaries: MutableList<BetSummary> = ArrayList()
        var entryCount = 0
        for (request in requests.values) {
            val pick = bsPicks[entryCount++]
            val response = request.response
            val currencySymbol = request.currencySymbol
            // Only forecast or tricast picks get a market name as betTypeLegend; every other pick
            // gets null.
            val marketName = if (pick.isForecastOrTricast) pick.marketName else null
            // Only the success branch fills this set: PRICE_MATCH when odds-match data exists, one
            // boost kind from the profit boost, and any promotion-derived types. Failed bets
            // therefore carry an empty set, and duplicate types collapse because it is an EnumSet.
            val betBoosts = EnumSet.noneOf(
                BoostType::class.java
            )
            val priceBoost: BetRequest.ProfitBoost?
            val summary: BetPlacementSummaryData.Selection
            val info: OddsMatchData?
            val errorMessage: String?
            if (response != null && response.status === BetRequest.BetResponse.ResponseStatus.SUCCEEDED) {
                priceBoost = response.profitBoost
                // Only the response's first selection is used, so it must be non-empty and hold a
                // BetRequest.BetSelection, or this line throws.
                val selection = response.selections[0] as BetRequest.BetSelection
                // Event and market ids are copied from the pick onto the response selection before
                // createSelectionSummary reads it.
                selection.eventId = pick.eventID
                selection.marketId = pick.marketID
                summary = createSelectionSummary(
                    context, selection.selectionId, selection, pick, betPlacementMode, response.jalvedorId, request,
                )
                summary.setStake(currencySymbol + DecimalUtils.formatDecimal(response.totalStake.stake))
                summary.isFreeBet = request.freeBet != null
                // Race casts and SP picks show a dash instead of an amount for possible winnings.
                if (summary.isRaceCast || pick.isSpKind) {
                    summary.setPossibleWinnings("-")
                } else {
                    // The success path joins the symbol with formatDecimal, while the failure path
                    // uses formatCurrency with the context.
                    summary.setPossibleWinnings(currencySymbol + DecimalUtils.formatDecimal(response.possibleWinnings))
                }
                info = response.oddsMatchData
                if (info != null) {
                    betBoosts.add(BoostType.PRICE_MATCH)
                }
                if (priceBoost != null) {
                    val boostType: BoostType
                    // A winnings boost takes precedence. Otherwise a missing percentage counts as
                    // zero, and PriceBoost.boostTypeFor classifies the value as SUPER_BOOST or,
                    // failing that, PRICE_BOOST.
                    if (priceBoost.hasWinningsBoost()) {
                        boostType = BoostType.WINNING_BOOST
                    } else {
                        val perc = priceBoost.percentage ?: BigDecimal.ZERO
                        boostType =
                            if (PriceBoost.boostTypeFor(perc, context) === PriceBoost.BoostType.SUPER_BOOST) BoostType.SUPER_BOOST else BoostType.PRICE_BOOST
                    }
                    betBoosts.add(boostType)
                }
                betBoosts.addAll(BetFeature.toBoostTypes(summary.betPromotionTypes))
                errorMessage = null
            } else {
                // On failure, odds-match data and the profit boost come from the request, and the
                // stake comes from the pick, because the response may be null.
                info = request.oddsMatchData
                priceBoost = request.profitBoost
                summary = createBetSummary(context, pick.betID, pick, request, betPlacementMode)
                summary.isFreeBet = pick.stake.isFreeBet
                summary.setStake(currencySymbol + DecimalUtils.formatDecimal(pick.stake.stake))
                if (summary.isRaceCast || pick.isSpKind) {
                    summary.setPossibleWinnings("-")
                } else {
                    summary.setPossibleWinnings(DecimalUtils.formatCurrency(context, currencySymbol, request.possibleWinnings))
                }
                // A null response is treated as having no errors. The first error's message wins,
                // and otherwise the general message is used.
                val errors: List<BetRequest.BetResponse.BetError> = response?.errors ?: emptyList()
                summary.errorMessage = if (!CollectionUtils.isNullOrEmpty(errors)) errors[0].message else getGeneralErrorMessage(
                    context,
                )
                summary.setFailed(true)
                // The message is kept in a local so that the BetSummary below carries it, while
                // successful bets pass null.
                errorMessage = summary.errorMessage
            }
            // boostedOdds falls back to the plain odds while isBoostedOdds still reports whether a
            // boost existed. For example, odds 2.50 with no boost give boostedOdds 2.50 and
            // isBoostedOdds false.
            val boostedOddsFormatted = if (summary.boostedOdds != null) summary.boostedOdds else summary.odds
            // The stake here comes from formatAmounts, not from the stake string set on the
            // summary. possibleReturns uses the response's value even for failed bets and is zero
            // when there is no response.
            val betSummary =
                BetSummary(
                    betId = summary.betId,
                    jalveDorID = request.ref,
                    betTypeLegend = marketName,
                    betType = request.betType,
                    errorMessage = errorMessage,
                    odds = summary.odds,
                    boostedOdds = boostedOddsFormatted,
                    originalOdds = summary.originalOddsValue,
                    stake = formatAmounts(request, context),
                    isFreeBet = summary.isFreeBet,
                    isEachWay = summary.isEachWay,
                    isBoostedOdds = summary.boostedOdds != null,
                    boostedOddsPercentage = summary.boostPercentage,
                    isTrueOdds = false,
                    trueOddsBoosted = summary.trueOddsBoosted,
                    oddsMatchInfo = info,
                    boostInfo = priceBoost,
                    possibleReturns = response?.possibleWinnings ?: BigDecimal.ZERO,
                    numberOfBets = request.numberOfBets,
                    selections = listOf(summary),
                    betBoosts = betBoosts,
                    xUpItems = BetFeature.xUpItemsFor(listOf(summary.xUpItem)),
                    wasContentCloseEnough = false,
                )
            betSummaries.add(betSummary)
        }
        return betSummaries
    }

    /**
     * Uses the same positional pairing as buildPlacementLines. It returns at most two sections:
     * the succeeded one (true) first, then the failed one (false). Empty sections are left out, so
     * an empty request map gives an empty list.
     */
    override fun buildResults(
        context: ClientContext,
        bsPicks: List<Bet2>,
        requests: Map<String, BetRequest>,
        betPlacementMode: BetType,
    ): List<BetPlacementSummaryData.SectionData> {
        val successedSelections: MutableList<BetPlacementSummaryData.Selection> = ArrayList()
        val failedSelections: MutableList<BetPlacementSummaryData.Selection> = ArrayList()
        val results: MutableList<BetPlacementSummaryData.SectionData> = ArrayList()
        val isSingleRequest = requests.size == 1
        var entryCount = 0
        for (request in requests.values) {
            val pick = bsPicks[entryCount++]
            val response = request.response
            val currencySymbol = request.currencySymbol
            val summary: BetPlacementSummaryData.Selection
            if (response != null && response.status === BetRequest.BetResponse.ResponseStatus.SUCCEEDED) {
                val selection = response.selections[0] as BetRequest.BetSelection
                selection.eventId = pick.eventID
                selection.marketId = pick.marketID
                summary = createSelectionSummary(
                    context, selection.selectionId, selection, pick, betPlacementMode, response.jalvedorId, request,
                )
                summary.setStake(currencySymbol + DecimalUtils.formatDecimal(response.totalStake.stake))
                summary.isFreeBet = request.freeBet != null
                if (summary.isRaceCast || pick.isSpKind) {
                    summary.setPossibleWinnings("-")
                } else {
                    summary.setPossibleWinnings(currencySymbol + DecimalUtils.formatDecimal(response.possibleWinnings))
                }
                // With exactly one request, a successful selection's betId is cleared.
                // Multi-request results keep theirs.
                if (isSingleRequest) {
                    summary.betId = null
                }
                successedSelections.add(summary)
            } else {
                summary = createBetSummary(context, pick.betID, pick, request, betPlacementMode)
                summary.isFreeBet = pick.stake.isFreeBet
                summary.setStake(currencySymbol + DecimalUtils.formatDecimal(pick.stake.stake))
                if (summary.isRaceCast || pick.isSpKind) {
                    summary.setPossibleWinnings("-")
                } else {
                    summary.setPossibleWinnings(DecimalUtils.formatCurrency(
                        context, currencySymbol,
                        request.possibleWinnings,
                    ))
                }
                val errors: List<BetRequest.BetResponse.BetError> = response?.errors ?: emptyList()
                // Unlike buildPlacementLines, this branch sets only the error message and does not
                // call setFailed. The section flag marks the failure instead.
                summary.errorMessage = if (!CollectionUtils.isNullOrEmpty(errors)) errors[0]
                    .message else getGeneralErrorMessage(context)
                failedSelections.add(summary)
            }
        }
        // Adding in this order keeps the succeeded section ahead of the failed one.
        if (!successedSelections.isEmpty()) {
            results.add(BetPlacementSummaryData.SectionData(true, successedSelections))
        }
        if (!failedSelections.isEmpty()) {
            results.add(BetPlacementSummaryData.SectionData(false, failedSelections))
        }
        return results
    }
}
