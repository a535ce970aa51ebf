/*
 * Parses meeting responses into three day buckets, each an ordered two-level map from country to
 * meeting to that meeting's events. MeetingEventsParser sends "meetingsToday", "meetingsTomorrow"
 * and "meetingsAfterTomorrow" to readMeetings, each with its matching map, and skips every other
 * field. parseMeetingsField returns whether it handled the field, which parseField uses to decide
 * on skipChildren. Readers then use getAvailableDays to see which days hold countries and
 * getMeetingsForDay to fetch one day's map.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import com.fasterxml.jackson.core.JsonParser
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.CountryEntry
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState.StateParser
import velnedex.corp.velderio.core.data.parser.HeaderResultParser
import app.json.JsonStreamParser.ParseListener
import events.DayFilter
import java.util.ArrayList
import java.util.LinkedHashMap

open class MeetingEventsData : ValtaRenState() {
    /**
     * LinkedHashMap keeps countries, and meetings within them, in parse order.
     */
    private val meetingEventsToday: MutableMap<CountryEntry, MutableMap<CountryEntry, MutableList<Event>>> = LinkedHashMap()
    private val meetingEventsTomorrow: MutableMap<CountryEntry, MutableMap<CountryEntry, MutableList<Event>>> = LinkedHashMap()
    private val meetingEventsAfterTomorrow: MutableMap<CountryEntry, MutableMap<CountryEntry, MutableList<Event>>> = LinkedHashMap()

    /**
     * Valid as soon as any of the three days holds at least one country.
     */
    override fun isValid(): Boolean {
        return !meetingEventsToday.isEmpty() || !meetingEventsTomorrow.isEmpty() || !meetingEventsAfterTomorrow.isEmpty()
    }

    /**
     * Days come out in the order TODAY, TOMORROW, AFTER_TOMORROW; with no meetings the list is
     * empty.
     */
    fun getAvailableDays(): MutableCollection<DayFilter> {
        val days: MutableList<DayFilter> = ArrayList()
        if (!meetingEventsToday.isEmpty()) {
            days.add(DayFilter.TODAY)
        }
        if (!meetingEventsTomorrow.isEmpty()) {
            days.add(DayFilter.TOMORROW)
        }
        if (!meetingEventsAfterTomorrow.isEmpty()) {
            days.add(DayFilter.AFTER_TOMORROW)
        }
        return days
    }

    /**
     * Returns the backing map itself; any filter other than TODAY or TOMORROW gets the
     * after-tomorrow map.
     */
    fun getMeetingsForDay(filter: DayFilter): Map<CountryEntry, MutableMap<CountryEntry, MutableList<Event>>> = when (filter) {
        DayFilter.TODAY -> meetingEventsToday
        DayFilter.TOMORROW -> meetingEventsTomorrow
        else -> meetingEventsAfterTomorrow
    }

    open class MeetingEventsParser<D : MeetingEventsData> : StateParser<D> {
        constructor(context: ClientContext, parseListener: ParseListener?) : super(context, parseListener) {}

        @Suppress("UNCHECKED_CAST")
        override fun createState(): D {
            // Always builds a plain MeetingEventsData and casts it to D.
            return MeetingEventsData() as D
        }

        override fun parseField(fieldName: String, parser: JsonParser, result: D) {
            if (!parseMeetingsField(fieldName, parser, result)) {
                parser.skipChildren()
            }
        }

        fun parseMeetingsField(fieldName: String, parser: JsonParser, result: D): Boolean {
            when (fieldName) {
                "meetingsToday" -> readMeetings(mContext, parser, result.meetingEventsToday)
                "meetingsTomorrow" -> readMeetings(mContext, parser, result.meetingEventsTomorrow)
                "meetingsAfterTomorrow" -> readMeetings(mContext, parser, result.meetingEventsAfterTomorrow)
                else -> return false
            }
            return true
        }

        // Groups meeting events by country, then by meeting; countries without meetings are skipped
        fun readMeetings(context: ClientContext, parser: JsonParser, meetingsMap: MutableMap<CountryEntry, MutableMap<CountryEntry, MutableList<Event>>>) {
            // A null result leaves the day's map untouched.
            val category = HeaderResultParser.parseFirstCategory(context, parser)
            if (category != null) {
                for (countryCat in category.children) {
                    // Only countries with no child categories are skipped; a country whose
                    // meetings all lack events still gets an empty inner map.
                    if (countryCat.children.isEmpty()) continue
                    val countryEntry = CountryEntry(countryCat.id, countryCat.name, countryCat.countryCode, false)
                    val meetingsForCountry: MutableMap<CountryEntry, MutableList<Event>> = LinkedHashMap()
                    meetingsMap[countryEntry] = meetingsForCountry
                    for (meetingCat in countryCat.children) {
                        // Throws NullPointerException if a meeting's event list is null.
                        val meetingEvents = meetingCat.events!!
                        if (meetingEvents.isNotEmpty()) {
                            // One eligible event sets the flag for the whole meeting: three events
                            // with one eligible give true.
                            var modifyBets = false
                            for (event in meetingEvents) {
                                // Each event takes the sport of the top-level category, not its
                                // own.
                                event.setSport(category.sport)
                                if (EventUtils.isHorseRacingEligible(context, event)) {
                                    modifyBets = true
                                }
                            }
                            // The meeting key uses the meeting's id and name but its country's
                            // code.
                            meetingsForCountry[CountryEntry(meetingCat.id, meetingCat.name, countryCat.countryCode, modifyBets)] = meetingEvents
                        }
                    }
                }
            }
        }
    }
}
