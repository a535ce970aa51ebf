/*
 * Parses a participant JSON object from a Jackson streaming parser into names, colour, venue role,
 * kit URL and two optional nested parts, form statistics and race runner data. Each nested part is
 * parsed by its own class from the same parser. Every constructor uses the same loop: read a field
 * name, step onto its value, then store it or skip it with its children, and step to the next name
 * until the closing brace. Derived flags test the stored strings. The runner's OrDefault getters
 * turn zero or empty values into a default the caller gives. The companion builds kit image URLs
 * from the client's gateway base URL.
 */
package velnedex.corp.velderio.core.bean

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.data.SportType
import app.permission.CollectionUtils
import java.io.IOException
import java.math.BigDecimal

class Participant {
    var shortName: String? = null
        private set
    var racingData: RaceRunnerData? = null
        private set
    var colorHex: String? = null
        private set
    var nickname: String? = null
        private set
    var id: String? = null
        private set
    var name: String? = null
        private set
    var venueRole: String? = null
        private set
    var statisticData: FormStatistics? = null
        private set
    private var iconUrl: String? = null
    var kitUrl: String? = null
        private set

    @Throws(IOException::class)
    constructor(clientContext: ClientContext, jacksonParser: JsonParser) {
        var curToken = jacksonParser.nextToken()
        while (curToken != JsonToken.END_OBJECT && curToken != null) {
            val fieldName = jacksonParser.getCurrentName()
            jacksonParser.nextToken() // move to next token
            // The parser must sit on the participant's opening brace. statistics and racingData
            // hand the parser to nested constructors, which stop on their own closing brace, so
            // this loop goes on with the next field.
            when (fieldName) {
                "id" -> id = jacksonParser.valueAsString
                "name" -> name = jacksonParser.valueAsString
                "nickname" -> nickname = jacksonParser.valueAsString
                "color" -> colorHex = jacksonParser.valueAsString
                "iconUrl" -> iconUrl = jacksonParser.valueAsString
                "venueRole" -> venueRole = jacksonParser.valueAsString
                "kitUrl" -> kitUrl = jacksonParser.valueAsString
                "shortName" -> shortName = jacksonParser.valueAsString
                "statistics" -> statisticData = FormStatistics(jacksonParser)
                "racingData" -> racingData = RaceRunnerData(clientContext, jacksonParser)
                else -> jacksonParser.skipChildren()
            }
            curToken = jacksonParser.nextToken()
        }
    }

    /**
     * The match ignores case, so "home" or "HOME" also count; a null venueRole gives false for
     * both this flag and isAway.
     */
    val isHome: Boolean
        get() = "Home".equals(venueRole, ignoreCase = true)
    val isAway: Boolean
        get() = "Away".equals(venueRole, ignoreCase = true)
    /**
     * The match is exact and case-sensitive; the flag is false when racingData or its status is
     * null.
     */
    val isNonRunner: Boolean
        get() = "NON_RUNNER" == racingData?.runnerStatus

    class FormStatistics @Throws(IOException::class) constructor(jacksonParser: JsonParser) {
        val form: MutableList<String> = ArrayList()
        /**
         * Stays -1 when leaguePosition is absent, null or not convertible to an int, because
         * getValueAsInt(-1) returns the given default.
         */
        var leaguePosition = -1
            private set

        init {
            var curToken = jacksonParser.nextToken()
            while (curToken != JsonToken.END_OBJECT && curToken != null) {
                val fieldName = jacksonParser.getCurrentName()
                jacksonParser.nextToken() // move to next token
                when (fieldName) {
                    "form" -> {
                        // A JSON null form leaves the list empty; otherwise the text of each array
                        // element is appended in order.
                        if (jacksonParser.currentToken() != JsonToken.VALUE_NULL) {
                            while (jacksonParser.nextToken() != JsonToken.END_ARRAY) form.add(jacksonParser.valueAsString)
                        }
                    }
                    "leaguePosition" -> leaguePosition = jacksonParser.getValueAsInt(-1)
                    else -> jacksonParser.skipChildren()
                }
                curToken = jacksonParser.nextToken()
            }
        }
    }

    class RaceRunnerData @Throws(IOException::class) constructor(context: ClientContext?, jacksonParser: JsonParser) {
        var jerseyNumber = 0
            private set
        var isBeatenFavourite = false
            private set
        private var rpRating: String? = null
            private set
        private val lastRacePositions: MutableList<String> = mutableListOf()
        private var rpHorseHeadGearCode: String? = null
        var rpHorseColourCode: String? = null
            private set
        var weightAllowanceLbs = 0
            private set
        private var rpWeightCarriedLbs = 0
        private var rpHorseAge = 0
        private var rpFirstTimeHeadgear = false
        private var rpDaysSinceLastRun = 0
        /**
         * Never null: a null, object or array track value stores an empty string, and skipChildren
         * consumes any object or array.
         */
        var track: String = ""
            private set
        var resultingPosition: String? = null
            private set
        private var rpDamName: String? = null
        private var rpOfficialRating = 0
        private var eq: String? = null
        var runnerStatus: String? = null
            private set
        var startingPrice: String? = null
            private set
        /**
         * The decimal form of startingPrice, or ZERO when the price is absent or cannot be
         * converted.
         */
        var startingPriceDecimal: BigDecimal = BigDecimal.ZERO
            private set
        private var rpCourseAndDistanceWins = 0
        private var rpCourseWins = 0
        var silkUrl: String? = null
            private set
        private var rpDistanceWins = 0
        private var rpPostmark = 0
        private var rule4Deduction: String? = null
        var trainer: String? = null
            private set
        var spotlight: String? = null
            private set
        var jockey: String? = null
            private set
        private var rpSireName: String? = null
        var rpHorseSexCode: String? = null
            private set

        init {
            var curToken = jacksonParser.nextToken()
            while (curToken != JsonToken.END_OBJECT && curToken != null) {
                val fieldName = jacksonParser.getCurrentName()
                jacksonParser.nextToken() // move to next token
                // Integer fields fall back to 0 when a value cannot be converted, except
                // rpDaysSinceLastRun, which falls back to -1. getBooleanValue throws when the
                // value is not a JSON boolean, and that exception leaves this constructor.
                when (fieldName) {
                    "resultingPosition" -> resultingPosition = jacksonParser.valueAsString
                    "rpBeatenFavourite" -> isBeatenFavourite = jacksonParser.getBooleanValue()
                    "rpFirstTimeHeadgear" -> rpFirstTimeHeadgear = jacksonParser.getBooleanValue()
                    "rpHorseAge" -> rpHorseAge = jacksonParser.getValueAsInt()
                    "rpCourseWins" -> rpCourseWins = jacksonParser.getValueAsInt()
                    "jockey" -> jockey = jacksonParser.valueAsString
                    "rpDistanceWins" -> rpDistanceWins = jacksonParser.getValueAsInt()
                    "trainer" -> trainer = jacksonParser.valueAsString
                    "rpWeightCarriedLbs" -> rpWeightCarriedLbs = jacksonParser.getValueAsInt()
                    "spotlight" -> spotlight = jacksonParser.valueAsString
                    "rpSireName" -> rpSireName = jacksonParser.valueAsString
                    "rpPostmark" -> rpPostmark = jacksonParser.getValueAsInt()
                    "jerseyNumber" -> jerseyNumber = jacksonParser.getValueAsInt()
                    "rpHorseSexCode" -> rpHorseSexCode = jacksonParser.valueAsString
                    "rpDaysSinceLastRun" -> rpDaysSinceLastRun = jacksonParser.getValueAsInt(-1)
                    "rpRating" -> rpRating = jacksonParser.valueAsString
                    "rpHorseColourCode" -> rpHorseColourCode = jacksonParser.valueAsString
                    "rule4" -> rule4Deduction = jacksonParser.valueAsString
                    "track" -> track = jacksonParser.valueAsString ?: "".also { jacksonParser.skipChildren() }
                    "startingPrice" -> setStartingPrice(context, jacksonParser.valueAsString)
                    "rpOfficialRating" -> rpOfficialRating = jacksonParser.getValueAsInt()
                    "rpDamName" -> rpDamName = jacksonParser.valueAsString
                    "rpCourseAndDistanceWins" -> rpCourseAndDistanceWins = jacksonParser.getValueAsInt()
                    "equipment" -> eq = jacksonParser.valueAsString
                    "runnerStatus" -> runnerStatus = jacksonParser.valueAsString
                    "lastRacePositions" -> {
                        // A JSON null leaves the list empty; otherwise the elements are kept as
                        // text in array order.
                        if (jacksonParser.currentToken() != JsonToken.VALUE_NULL) {
                            while (jacksonParser.nextToken() != JsonToken.END_ARRAY) {
                                lastRacePositions.add(jacksonParser.valueAsString)
                            }
                        }
                    }
                    "rpHorseHeadGearCode" -> rpHorseHeadGearCode = jacksonParser.valueAsString
                    "rpWeightAllowanceLbs" -> weightAllowanceLbs = jacksonParser.getValueAsInt()
                    "silkUrl" -> silkUrl = jacksonParser.valueAsString
                    else -> jacksonParser.skipChildren()
                }
                curToken = jacksonParser.nextToken()
            }
        }

        /**
         * An age of 0, which is also the value when the field is absent, returns defaultValue.
         */
        fun getHorseAgeOrDefault(defaultValue: String): String {
            return if (rpHorseAge == 0) {
                defaultValue
            } else {
                rpHorseAge.toString()
            }
        }

        /**
         * When CollectionUtils reports the list as not empty, the items are appended with no
         * separator, e.g. "1", "3", "2" gives "132"; otherwise defaultValue is appended alone.
         */
        fun getLastRacePositionsJoined(defaultValue: String?): String {
            val builder = StringBuilder()
            if (!CollectionUtils.isNullOrEmpty(lastRacePositions)) {
                for (value in lastRacePositions) {
                    builder.append(value)
                }
            } else {
                builder.append(defaultValue)
            }
            return builder.toString()
        }

        /**
         * 0, which is also the value when the field is absent, returns defaultValue instead of
         * "0".
         */
        fun getOfficialRatingOrDefault(defaultValue: String?): String? {
            return if (rpOfficialRating == 0) {
                defaultValue
            } else {
                rpOfficialRating.toString()
            }
        }

        /**
         * Falls back to defaultValue when StringUtils.isEmpty reports the rating as empty; the !!
         * below relies on that check having ruled out null.
         */
        fun getRatingOrDefault(defaultValue: String): String {
            return if (StringUtils.isEmpty(rpRating)) {
                defaultValue
            } else {
                rpRating!!
            }
        }

        fun getDamNameOrDefault(defaultValue: String?): String? {
            return if (StringUtils.isEmpty(rpDamName)) {
                defaultValue
            } else {
                rpDamName!!
            }
        }

        /**
         * 0 returns defaultValue, but the parse default of -1 for an unconvertible value is
         * returned as the text "-1".
         */
        fun getDaysSinceLastRunOrDefault(defaultValue: String?): String? {
            return if (rpDaysSinceLastRun == 0) {
                defaultValue
            } else {
                rpDaysSinceLastRun.toString()
            }
        }

        fun getSireNameOrDefault(defaultValue: String?): String? {
            return if (StringUtils.isEmpty(rpSireName)) {
                defaultValue
            } else {
                rpSireName!!
            }
        }

        // Weight in stones and pounds, e.g. 150 lbs -> "10-10"
        fun getWeightCarriedOrDefault(defaultValue: String?): String? {
            // Integer division gives the stones and the remainder gives the pounds, e.g. 141 gives
            // "10-1" with no zero padding; 0, also the value when the field is absent, returns
            // defaultValue.
            return if (rpWeightCarriedLbs == 0) {
                defaultValue
            } else {
                (rpWeightCarriedLbs / 14).toString() + "-" + rpWeightCarriedLbs % 14
            }
        }
        /**
         * Course-and-distance wins count toward this flag and toward hasDistanceWins.
         */
        val hasCourseWins: Boolean
            get() = rpCourseWins > 0 || rpCourseAndDistanceWins > 0
        val hasDistanceWins: Boolean
            get() = rpDistanceWins > 0 || rpCourseAndDistanceWins > 0

        /**
         * Stores the raw text, then converts it through the UK-to-EU odds formatter and swaps a
         * comma for a dot so BigDecimal can parse it. Any exception leaves startingPriceDecimal at
         * ZERO, including the NullPointerException from !! on a null price.
         */
        fun setStartingPrice(context: ClientContext?, startingPrice: String?) {
            this.startingPrice = startingPrice
            startingPriceDecimal = try {
                BigDecimal(OddsFormatter.OddsFormat.UK.toEU(context, startingPrice!!).replace(',', '.'))
            } catch (e: Exception) {
                BigDecimal.ZERO
            }
        }
    }

    companion object {
        /**
         * An empty kitUrl is treated like null. Otherwise it is placed under "images/" on the
         * environment gateway base URL, e.g. "home.png" gives baseUrl + "images/home.png".
         */
        fun buildKitUrl(clientContext: ClientContext, kitUrl: String?): String? {
            val value = if (kitUrl?.isEmpty() == true) null else kitUrl
            return if (value != null) {
                clientContext.currentEnvironment.gateway.resolveBaseUrl(clientContext) + "images/" + value
            } else null
        }

        /**
         * Only SOCCER builds a kit URL; every other sport type returns null, and so does a null
         * participant or kitUrl.
         */
        fun getKitUrlForSport(clientContext: ClientContext, sports: SportType, participant: Participant?): String? {
            when (sports) {
                SportType.SOCCER -> return buildKitUrl(clientContext, participant?.kitUrl)
                else -> {}
            }
            return null
        }
    }
}
