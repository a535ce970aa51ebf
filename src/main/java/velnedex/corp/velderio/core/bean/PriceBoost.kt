package velnedex.corp.velderio.core.bean

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.PriceBoostListBuilder
import velnedex.corp.velderio.core.data.Odds
import java.io.IOException
import java.math.BigDecimal

/**
 * One price boost as the gateway sends it with a coupon, an event or the price boosts page: the
 * boosted odds of a single selection, of a bet builder acca or of a prepack.
 */
class PriceBoost() {

    /**
     * How a boost is shown: a plain boost, a super boost (from the app config's super boost
     * percentage on), or a talkSPORT boost (tagged so by the gateway).
     */
    enum class BoostType {
        DEFAULT,
        SUPER_BOOST,
        TALK_SPORT_BOOST,
    }

    /**
     * What the boosted odds belong to: one selection, a bet builder acca of an event, or a prepack.
     */
    enum class BetKind {
        SINGLE,
        BETBUILDER,
        PREPACK;

        companion object {
            fun fromValue(value: String?): BetKind? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
        }
    }

    var id: String = ""
    var name: String? = null
    var betKind: BetKind? = null
    var selectionId: String? = null

    /**
     * The event the boost belongs to; for a bet builder boost, the id of the event's acca.
     */
    var eventId: String? = null
    var prePackId: String? = null
    var odds: Odds? = null

    /**
     * How many bets were placed on the boost.
     */
    var boostCount: Int = 0

    /**
     * The max stake label shown when no price boost limit of the user matches.
     */
    var fallbackLabel: String? = null
    val tags: MutableSet<String> = HashSet()

    /**
     * Reads the fields of the current JSON object; unknown fields are skipped.
     */
    @Throws(IOException::class)
    constructor(context: ClientContext, parser: JsonParser) : this() {
        var oddsValue: BigDecimal? = null
        var displayOdds: Selection.DisplayOdds? = null
        var token = parser.nextToken()
        while (token != JsonToken.END_OBJECT && token != null) {
            val fieldName = parser.currentName
            parser.nextToken()
            when (fieldName) {
                "id" -> id = parser.valueAsString ?: ""
                "name" -> name = parser.valueAsString
                "betKind" -> betKind = BetKind.fromValue(parser.valueAsString)
                "selectionId" -> selectionId = parser.valueAsString
                "eventId" -> eventId = parser.valueAsString
                "prePackId" -> prePackId = parser.valueAsString
                "odds" -> oddsValue = parser.valueAsString?.toBigDecimalOrNull()
                "displayOdds" -> displayOdds = Selection.DisplayOdds.parse(parser)
                "boostCount" -> boostCount = parser.valueAsInt
                "fallbackLabel" -> fallbackLabel = parser.valueAsString
                "tags" -> if (parser.currentToken() == JsonToken.START_ARRAY) {
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        parser.valueAsString?.let { tags.add(it) }
                    }
                }
                else -> parser.skipChildren()
            }
            token = parser.nextToken()
        }
        odds = oddsValue?.let { Odds(context, it, displayOdds) }
    }

    fun isTalkSportBoost(): Boolean = tags.contains(TAG_TALK_SPORT)

    /**
     * The boost percent against the event's own odds for this boost, or null when the event holds
     * none of them.
     */
    fun decimalOddsFor(event: Event): BigDecimal? =
        PriceBoostListBuilder.getOddsBoost(this, null, listOf(event))

    /**
     * The type the boost shows with on the event, or null when its odds can't be set against the
     * event's.
     */
    fun boostTypeFor(event: Event, clientContext: ClientContext): BoostType? {
        val percentage = decimalOddsFor(event) ?: return null
        return if (isTalkSportBoost()) BoostType.TALK_SPORT_BOOST else boostTypeFor(percentage, clientContext)
    }

    override fun equals(other: Any?): Boolean = other is PriceBoost && other.id == id

    override fun hashCode(): Int = id.hashCode()

    companion object {
        const val TAG_TALK_SPORT = "TALK_SPORT"

        private const val ANIMATION_PRICE_BOOST = "price_boost_icon_animation.json"
        private const val ANIMATION_SUPER_BOOST = "super_boost_icon_animation.json"
        private const val ANIMATION_TALK_SPORT_BOOST = "talk_sport_boost_icon_animation.json"

        /**
         * SUPER_BOOST when the percentage reaches the app config's super boost percentage, DEFAULT
         * otherwise or when the config sets none.
         */
        @JvmStatic
        fun boostTypeFor(percentage: BigDecimal, clientContext: ClientContext): BoostType {
            val threshold = clientContext.appConfigManager.appConfig?.features?.priceBoost?.superBoostPercentage
            return if (threshold != null && percentage >= threshold) BoostType.SUPER_BOOST else BoostType.DEFAULT
        }

        /**
         * The lottie asset the boost icon plays for the type; a null type plays the plain boost.
         */
        @JvmStatic
        fun getAnimation(boostType: BoostType?): String = when (boostType) {
            BoostType.SUPER_BOOST -> ANIMATION_SUPER_BOOST
            BoostType.TALK_SPORT_BOOST -> ANIMATION_TALK_SPORT_BOOST
            else -> ANIMATION_PRICE_BOOST
        }
    }
}
