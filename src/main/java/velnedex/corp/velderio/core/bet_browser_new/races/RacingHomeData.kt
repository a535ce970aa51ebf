/*
 * Holds the racing home page's next-race lists, one per region plus a combined ALL list, together
 * with price boost widgets, and parses them from a streamed JSON response. RacingHomeParser
 * creates a fresh instance and lets the meetings parser claim fields first; it then fills the
 * regional lists from nextRaces and the widgets from priceBoosts. Readers ask for one region's
 * list, or for the union of lists allowed by the brand's country filters, and both pass through
 * EventUtils.filterVisible. mergeEvents swaps in updated copies of events already held. Validity
 * falls back to the regional lists only when meetings, ALL events and boosts are all absent.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import events.AcaQuery
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Coupon
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.lobby.sports.widget.CouponWidget
import velnedex.corp.velderio.core.lobby.sports.widget.LobbyWidget
import app.json.JsonStreamParser
import java.io.IOException

class RacingHomeData(private val context: ClientContext) : MeetingEventsData() {
    private var homeEventsUK: List<Event> = ArrayList()
    private var homeEventsSA: List<Event> = ArrayList()
    private var homeEventsAll: List<Event> = ArrayList()
    /**
     * Filled only when parsing horse racing; for other sports it keeps its initial empty list.
     */
    var priceBoosts: List<LobbyWidget> = ArrayList()
        private set

    override fun isValid(): Boolean {
        // Returns true when there are meetings, events in ALL or price boosts.
        if (!super.isValid() && homeEventsAll.isEmpty() && priceBoosts.isEmpty()) {
            val queries = context.brandConfig.features.allowedCountries
            val hasUKFilter = queries.contains(AcaQuery.UK_AND_IRELAND)
            val hasSAFilter = queries.contains(AcaQuery.SOUTH_AFRICA)
            // Which regional lists count depends on the configured filters. With both
            // filters, both lists are checked. With only South Africa, that list is checked.
            // Otherwise, including when neither filter is set, the UK list is checked.
            if (hasUKFilter && hasSAFilter) {
                return homeEventsUK.isNotEmpty() || homeEventsSA.isNotEmpty()
            } else if (hasSAFilter) {
                return homeEventsSA.isNotEmpty()
            }
            return homeEventsUK.isNotEmpty()
        }
        return true
    }

    /**
     * Any filter other than South Africa or UK and Ireland falls back to the ALL list, and each
     * result passes through EventUtils.filterVisible.
     */
    fun getEventsForFilter(filter: AcaQuery): List<Event> {
        return when (filter) {
            AcaQuery.SOUTH_AFRICA -> EventUtils.filterVisible(homeEventsSA)
            AcaQuery.UK_AND_IRELAND -> EventUtils.filterVisible(homeEventsUK)
            else -> EventUtils.filterVisible(homeEventsAll)
        }
    }
    /**
     * Starts from the ALL events and adds each regional list whose country filter is configured.
     * The HashSet drops events that Event's equality treats as the same, so an event found in both
     * ALL and a regional list appears once, and the result has no defined order.
     */
    fun getAllAliveEvents(): List<Event> = EventUtils.filterVisible(ArrayList(HashSet(homeEventsAll).apply {
        context.brandConfig.features.allowedCountries.apply{
            if (contains(AcaQuery.UK_AND_IRELAND)) {
                addAll(homeEventsUK)
            }
            if (contains(AcaQuery.SOUTH_AFRICA)) {
                addAll(homeEventsSA)
            }
        }
    }))

    /**
     * Replaces each held event with the first incoming event that has the same eventId, and keeps
     * the held event otherwise. List lengths never change, and incoming events that are not
     * already held are dropped. For example, held [1, 2] with incoming [2', 3] gives [1, 2'].
     */
    fun mergeEvents(newEvents: Collection<Event>) {
        homeEventsUK = homeEventsUK.map { f -> newEvents.firstOrNull { it.eventId == f.eventId } ?: f }
        homeEventsSA = homeEventsSA.map { f -> newEvents.firstOrNull { it.eventId == f.eventId } ?: f }
        homeEventsAll = homeEventsAll.map { f -> newEvents.firstOrNull { it.eventId == f.eventId } ?: f }
    }

    class RacingHomeParser(
        context: ClientContext,
        private val sport: SportType,
        listener: JsonStreamParser.ParseListener?
    ) : MeetingEventsData.MeetingEventsParser<RacingHomeData>(context, listener) {
        /**
         * Each parse starts from a new empty instance bound to the parser's context.
         */
        override fun createState(): RacingHomeData = RacingHomeData(mContext)

        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: RacingHomeData) {
            // Meeting fields go to the parent parser first, and only fields it returns false for
            // reach the racing keys. Unknown fields are skipped whole so the stream stays aligned
            // on the next field.
            if (!parseMeetingsField(fieldName, parser, result)) {
                if ("nextRaces" == fieldName) {
                    parseNextRaces(mContext, parser, result, sport)
                } else if ("priceBoosts" == fieldName) {
                    parsePriceBoosts(mContext, parser, result, sport)
                } else {
                    parser.skipChildren()
                }
            }
        }

        @Throws(IOException::class)
        fun parseEvents(context: ClientContext, parser: JsonParser): List<Event> {
            val events = mutableListOf<Event>()
            // Expects the parser on START_ARRAY. Each nextToken lands on the start of an element
            // for Event.parse, and an empty array ends the loop at once.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                events.add(Event.parse(context, parser, true))
            }
            return events
        }

        @Throws(IOException::class)
        fun parseNextRaces(
            context: ClientContext,
            parser: JsonParser,
            racingData: RacingHomeData,
            sport: SportType
        ) {
            var token: JsonToken? = parser.nextToken()
            // Walks the nextRaces object key by key; a null token means the input has ended.
            while (token != JsonToken.END_OBJECT && token != null) {
                val fieldName = parser.getCurrentName()
                // Moves from the key onto its value so that parseEvents or skipChildren starts at
                // the value's array.
                parser.nextToken()

                if ("ALL" == fieldName && sport != SportType.DOG_RACES) {//Dog racing has no all section
                    racingData.homeEventsAll = parseEvents(context, parser)
                } else if ("UK_AND_IRELAND" == fieldName) {
                    racingData.homeEventsUK = parseEvents(context, parser)
                } else if ("SOUTH_AFRICA" == fieldName) {
                    racingData.homeEventsSA = parseEvents(context, parser)
                } else {
                    parser.skipChildren()
                }

                token = parser.nextToken()
            }
        }

        @Throws(IOException::class)
        fun parsePriceBoosts(
            context: ClientContext,
            parser: JsonParser,
            racingData: RacingHomeData,
            sport: SportType
        ) {
            // For any other sport the whole array is skipped and priceBoosts keeps its earlier
            // value.
            if (sport == SportType.HORSE_RACING) {
                val priceBoosts = mutableListOf<LobbyWidget>()

                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    var iconUrl: String? = null
                    var type: String? = null
                    var title: String? = null
                    var id: String? = null
                    // Field values are reset for each array element, so one boost's fields never
                    // carry into the next.
                    val coupons = mutableListOf<Coupon>()

                    var token: JsonToken? = parser.nextToken()
                    while (token != JsonToken.END_OBJECT && token != null) {
                        val fieldName: String? = parser.getCurrentName()
                        parser.nextToken()

                        when (fieldName) {
                            "id" -> id = parser.getText()
                            "name" -> title = parser.getText()
                            "type" -> type = parser.getText()
                            "iconUrl" -> iconUrl = parser.getText()
                            "coupons" -> {
                                while (parser.nextToken() != JsonToken.END_ARRAY) {
                                    val coupon = Coupon.parse(mContext, parser)
                                    coupon.updateEvents()
                                    coupons.add(coupon)
                                }
                            }
                            else -> parser.skipChildren()
                        }
                        token = parser.nextToken()
                    }

                    // A widget is kept only if its type is PRICE_BOOSTS in any letter case and it
                    // has at least one coupon. Only the first coupon is used, so a boost with
                    // three coupons yields one widget built from coupons[0].
                    if ("PRICE_BOOSTS".equals(type, ignoreCase = true) && !coupons.isEmpty()) {
                        priceBoosts.add(CouponWidget(id, title, iconUrl, coupons[0]))
                    }
                }
                // The new list replaces any earlier boosts entirely rather than adding to them.
                racingData.priceBoosts = priceBoosts
            } else {
                parser.skipChildren()
            }
        }
    }
}
