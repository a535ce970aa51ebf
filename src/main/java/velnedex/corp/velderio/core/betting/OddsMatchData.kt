/*
 * Parses a boosted-odds result from JSON and computes a bet slip's profit at those boosted odds.
 * parse returns null unless id, trueOddsBoosted and displayOddsBoosted are all present.
 * calculateProfit multiplies the boosted odds by the slip's returns and subtracts the stake.
 */
package velnedex.corp.velderio.core.betting

import com.fasterxml.jackson.core.JsonParser
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import app.json.JsonStreamParser

data class OddsMatchData(
    val id: String,
    val trueOddsBoosted: BigDecimal,
    val displayOddsBoosted: String,
    val possibleWinnings: BigDecimal?,
) {
    companion object OddsMatchDataParser {
        @Throws(IOException::class)
        fun parse(json: JsonParser): OddsMatchData? {
            var possibleWinnings: BigDecimal? = null
            var id: String? = null
            var trueOddsBoosted: BigDecimal? = null
            var displayOddsBoosted: String? = null
            JsonStreamParser.forEachField(json) { name, parser ->
                when (name) {
                    "id" -> id = parser.getText()
                    "trueOddsBoosted" ->
                        trueOddsBoosted = parser.getText()?.toBigDecimalOrNull()

                    "possibleWinnings" -> possibleWinnings =
                        parser.getText()?.toBigDecimalOrNull()

                    "displayOddsBoosted" -> displayOddsBoosted = parser.getText()
                    else -> return@forEachField false
                }
                return@forEachField true
            }
            return id?.let {
                OddsMatchData(
                    it,
                    trueOddsBoosted ?: return null,
                    displayOddsBoosted ?: return null,
                    possibleWinnings
                )
            }
        }

        fun calculateProfit(
            jalvedor: JalveDor,
            oddsMatchData: OddsMatchData,
            round: Boolean,
        ): BigDecimal {
            val singleBoostApplied: Boolean
            // In SINGLE mode the flag needs a free bet attached to the first selection. In any
            // other mode it needs a non-empty selectionId.
            if (jalvedor.mode == BetType.SINGLE) {
                singleBoostApplied = jalvedor.selections.firstOrNull()?.state?.freeBetInfo?.isAttached() == true
            } else {
                singleBoostApplied = !jalvedor.selectionId.isNullOrEmpty()
            }
            val potentialReturn = oddsMatchData.trueOddsBoosted.multiply(jalvedor.getTotalReturns(singleBoostApplied))
            val stake = jalvedor.getStake(round)
            // Both sides are rounded to two places, half up, before subtracting. For example, odds
            // of 1.5 and total returns of 3.333 give 4.9995, which rounds to 5.00; a stake of
            // 2.004 rounds to 2.00, so the profit is 3.00.
            return potentialReturn.setScale(2, RoundingMode.HALF_UP)
                .subtract(stake.setScale(2, RoundingMode.HALF_UP))

        }

    }
}
