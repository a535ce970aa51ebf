/*
 * Holds the lobby content read from one JSON response: sport columns, featured coupons, a
 * quick-links widget and two in-play counts. The nested Parser builds an empty LobbyData through
 * createState, and its parseField hands each top-level field to the matching parse method, which
 * fills the shared result. The list parsers start on the array's opening token and advance until
 * END_ARRAY. The in-play counts are resolved against the interval stored in the user's settings,
 * which are read through the client context.
 */
package app.mirira

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.FeaturedItem
import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.in_play.InPlayInterval
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget
import app.json.JsonStreamParser.ParseListener
import java.io.IOException

class LobbyData(
) : ValtaRenState() {
    override fun isValid(): Boolean = false

    /**
     * Appended to in document order by parseSports, and never cleared in this code.
     */
    internal val sports: MutableList<ColumnSource> = mutableListOf()
    internal val coupons: MutableList<FeaturedItem?> = mutableListOf()

    /**
     * Count stored under the in-play-only interval, or 0 when the response has no such entry.
     */
    internal var inPlayCounts: Int = 0

    /**
     * Count stored under the interval from the user's settings, or 0 when no entry matches.
     */
    internal var inPlayCountsBaseBySettings: Int = 0

    internal var quickLinksData: SportListWidget? = null
    class Parser(
        context: ClientContext,
        listener: ParseListener?,
    ) : ValtaRenState.StateParser<LobbyData>(context, listener) {
        override fun createState(): LobbyData = LobbyData()

        @Throws(IOException::class)
        fun parseSports(parser: JsonParser, result: LobbyData) {
            // Each nextToken lands on the start of the next element, which ColumnSource.parse is
            // expected to consume in full.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                result.sports.add(ColumnSource.parse(this.mContext, parser))
            }
        }

        @Throws(IOException::class)
        fun parseCoupons(parser: JsonParser, result: LobbyData) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                result.coupons.add(FeaturedItem.parse(parser))
            }
        }

        @Throws(IOException::class)
        fun parseQuickLinks(context: ClientContext, parser: JsonParser, result: LobbyData) {
            val quickLinks = mutableListOf<SportsRibbonLink?>()

            while (parser.nextToken() != JsonToken.END_ARRAY) {
                // Null results are dropped, so the widget receives only links that parsed.
                val teamsRibbonLink = SportsRibbonLink.parse(parser, context)
                if (teamsRibbonLink != null) {
                    quickLinks.add(teamsRibbonLink)
                }
            }

            // The widget is still built when the array is empty or every link was dropped.
            result.quickLinksData = SportListWidget(context, "@", "", null, quickLinks)
        }

        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: LobbyData) {
            // Unknown fields go through skipChildren, so a nested object or array is passed over
            // whole and the stream stays in step.
            when (fieldName) {
                "sports" -> parseSports(parser, result)
                "coupons" -> parseCoupons(parser, result)
                "quickLinks" -> parseQuickLinks(this.mContext, parser, result)
                "inPlayCounts" -> parseInPlayCounts(parser, result)
                else -> parser.skipChildren()
            }
        }

        // Reads an array of {interval, count} objects into a map keyed by interval minutes
        @Throws(IOException::class)
        fun parseInPlayCounts(parser: JsonParser, result: LobbyData) {
            val countsMap: MutableMap<Number, Number> = mutableMapOf()
            var token: JsonToken?
            while ((parser.nextToken().also { token = it }) != JsonToken.END_ARRAY) {
                var timestamp: Number? = null
                var count: Number? = null
                // Reads one object's fields; the null check ends the loop if input runs out before
                // END_OBJECT.
                while ((parser.nextToken().also { token = it }) != JsonToken.END_OBJECT && token != null) {
                    val keyName = parser.getCurrentName()
                    // Moves from the field name to its value before the value is read or skipped.
                    parser.nextToken()
                    when (keyName) {
                        "interval" -> {
                            timestamp = parser.longValue
                        }

                        "count" -> {
                            count = parser.intValue
                        }

                        else -> {
                            parser.skipChildren()
                        }
                    }


                }
                // Entries lacking either field are ignored, and a repeated interval overwrites the
                // earlier count.
                if (timestamp != null && count != null) {
                    countsMap.put(timestamp, count)
                }

            }

            val inPlayTimestampBySettings = this.mContext.getUserDataManager().getSettings().getInPlayState().minutes
            val inPlayCount = countsMap[InPlayInterval.IN_PLAY_ONLY.minutes]
            result.inPlayCounts = inPlayCount?.toInt() ?: 0

            // Example: for [{interval:60,count:9}] with a settings interval of 60,
            // inPlayCountsBaseBySettings becomes 9.
            val inPlayCountBaseBySettings = countsMap[inPlayTimestampBySettings]
            result.inPlayCountsBaseBySettings = inPlayCountBaseBySettings?.toInt() ?: 0
        }
    }
}
