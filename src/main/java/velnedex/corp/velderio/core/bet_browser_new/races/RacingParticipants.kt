/*
 * Holds racing participants read from a streamed JSON response and lets callers search them by
 * name, jockey or trainer. The nested parser creates the state and reads each element of the
 * "participants" array through RacingParticipant.parse. That method walks one object token by
 * token, including its nested "racingData" and "displayOdds" objects. filterParticipants turns
 * matches into item data sorted by race hour, while countMatches applies the same case-insensitive
 * test without building items. The state is valid only once at least one participant has been
 * added.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.data.RacingAzParticipantItemData
import app.json.JsonStreamParser.ParseListener
import java.io.IOException
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale

class RacingParticipants : ValtaRenState() {

    /**
     * Used only to order race hours, so "08:15" parses to an earlier time than "19:40" and sorts
     * first.
     */
    private val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    val participants = mutableListOf<RacingParticipant>()

    override fun isValid(): Boolean = participants.isNotEmpty()

    /**
     * Matching is a case-insensitive substring test on name, jockey and trainer, so an empty query
     * keeps every participant. Each match is wrapped with the query, callback and bet data, then
     * ordered by race hour.
     */
    fun filterParticipants(queryText: String, betExtraData: BetSelection2, callback: RacingAzParticipantItemData.ParticipantCallback): List<RacingAzParticipantItemData> {
        return participants.filter {
            it.name.contains(queryText, true) || it.jockey.contains(queryText, true) || it.trainer.contains(queryText, true)
        }.map {
            RacingAzParticipantItemData(it, queryText, callback, betExtraData, true)
        }.sortedWith { p1, p2 -> compareByRaceHour(p1, p2) }
    }

    /**
     * Each comparison parses both hours again; if either one fails to parse, the pair is compared
     * as text.
     */
    private fun compareByRaceHour(p1: RacingAzParticipantItemData, p2: RacingAzParticipantItemData): Int {
        return try {
            dateFormat.parse(p1.participant.raceHour).compareTo(dateFormat.parse(p2.participant.raceHour))
        } catch (e: Exception) {
            // Falls back to plain text order when a race hour is not in HH:mm form
            p1.participant.raceHour.compareTo(p2.participant.raceHour)
        }
    }

    /**
     * Uses the same three-field test as filterParticipants, so the count equals the size of its
     * result for the same text.
     */
    fun countMatches(enteredText: String): Int {
        return participants.count {
            it.name.contains(enteredText, true)
                    || it.jockey.contains(enteredText, true)
                    || it.trainer.contains(enteredText, true)
        }
    }


    /**
     * Every field is a string that stays empty when the JSON does not supply it.
     */
    class RacingParticipant(val eventId: String,
                            val selectionId: String,
                            val name: String,
                            val jockey: String,
                            val trainer: String,
                            val raceHour: String,
                            val racetrackName: String,
                            val decimalOdds: String,
                            val fractionalOdds: String,
                            val silkUrl: String) {
        // -1 when the decimal odds cannot be parsed
        val oddsValue: BigDecimal = try {
            // A participant without displayOdds has empty decimal odds, which throws here and ends
            // up as -1.
            BigDecimal(decimalOdds)
        } catch (e: Exception) {
            BigDecimal("-1")
        }

        companion object {
            @Throws(IOException::class)
            fun parse(parser: JsonParser): RacingParticipant {
                // Expects the parser on the participant's START_OBJECT. This first step moves to
                // the first field name, or to END_OBJECT for an empty object, which yields a
                // participant with all fields empty.
                var jsonToken = parser.nextToken()
                var eventId = ""
                var selectionId = ""
                var name = ""
                var jockey = ""
                var trainer = ""
                var raceHour = ""
                var racetrackName = ""
                var decimalOdds = ""
                var fractionalOdds = ""
                var silkUrl = ""
                while (jsonToken != JsonToken.END_OBJECT && jsonToken != null) {
                    val fieldName = parser.currentName
                    // Moves onto the value. Unknown fields call skipChildren, so nested objects or
                    // arrays are consumed whole and the loop stays on field names.
                    parser.nextToken()
                    when (fieldName) {
                        "eventId" -> eventId = parser.valueAsString
                        "selectionId" -> selectionId = parser.valueAsString
                        "name" -> name = parser.valueAsString
                        "jockey" -> jockey = parser.valueAsString
                        "trainer" -> trainer = parser.valueAsString
                        "raceHour" -> raceHour = parser.valueAsString
                        "racetrackName" -> racetrackName = parser.valueAsString
                        "racingData" -> {
                            // These nested values share variables with the top-level fields, so
                            // for name, jockey, trainer, raceHour and racetrackName whichever copy
                            // comes later in the stream wins.
                            var innerToken = parser.nextToken()
                            while (innerToken != JsonToken.END_OBJECT && innerToken != null) {
                                val racingField = parser.currentName
                                parser.nextToken()
                                when (racingField) {
                                    "jockey" -> jockey = parser.valueAsString
                                    "trainer" -> trainer = parser.valueAsString
                                    "racetrackName" -> racetrackName = parser.valueAsString
                                    "raceHour" -> raceHour = parser.valueAsString
                                    "name" -> name = parser.valueAsString
                                    else -> parser.skipChildren()
                                }
                                innerToken = parser.nextToken()
                            }
                        }
                        "displayOdds" -> {
                            var innerToken = parser.nextToken()
                            while (innerToken != JsonToken.END_OBJECT && innerToken != null) {
                                val oddsField = parser.currentName
                                parser.nextToken()
                                // Only the decimal and fractional forms are kept; other odds
                                // formats are skipped.
                                if (oddsField == "decimal") {
                                    decimalOdds = parser.valueAsString
                                } else if (oddsField == "fractional") {
                                    fractionalOdds = parser.valueAsString
                                } else {
                                    parser.skipChildren()
                                }
                                innerToken = parser.nextToken()
                            }
                        }
                        "silkUrl" -> silkUrl = parser.valueAsString
                        else -> parser.skipChildren()
                    }
                    // Moves to the next field name or to the closing END_OBJECT. The method
                    // returns with the parser on that token, so the caller's next step reaches the
                    // following array element.
                    jsonToken = parser.nextToken()
                }
                return RacingParticipant(eventId,
                    selectionId,
                    name,
                    jockey,
                    trainer,
                    raceHour,
                    racetrackName,
                    decimalOdds,
                    fractionalOdds,
                    silkUrl)
            }
        }
    }

    /**
     * Supplies the state object and handles the fields of the response that StateParser passes in
     * by name.
     */
    class RacingParticipantsParser(context: ClientContext, listener: ParseListener?) : StateParser<RacingParticipants>(context, listener) {

        override fun createState(): RacingParticipants = RacingParticipants()

        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: RacingParticipants) {
            if ("participants" == fieldName) {
                // Steps from START_ARRAY to the first element. Each parse call returns on its
                // element's END_OBJECT, and the loop ends at END_ARRAY. An empty array adds
                // nothing, which leaves the state invalid.
                var jsonToken = parser.nextToken()
                while (jsonToken != JsonToken.END_ARRAY) {
                    result.participants.add(RacingParticipant.parse(parser))
                    jsonToken = parser.nextToken()
                }
            } else {
                // Any other top-level field is skipped whole, including nested content.
                parser.skipChildren()
            }
        }
    }
}
