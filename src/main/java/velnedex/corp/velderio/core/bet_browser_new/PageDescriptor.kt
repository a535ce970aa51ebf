/*
 * Wraps a Jackson ObjectNode as a page description. Companion factories start a
 * PageDescriptorBuilder with id, page type, title, tab id and initial page type, then add optional
 * fields through withValue, and build() writes the five core keys before wrapping the node. Typed
 * getters read keys back from that same node. The put methods and withTabId change it in place, so
 * every holder of the descriptor sees those writes. withEvent instead works on a deep copy, and a
 * descriptor can also be parsed from a JSON string.
 */
package velnedex.corp.velderio.core.bet_browser_new

import events.AcaQuery
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Coupon
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs
import java.io.IOException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.BooleanNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode

/**
 * The node is held, not copied, and getters read it on each access, so a missing key or unknown
 * enum name fails only when that getter runs.
 */
class PageDescriptor(val json: ObjectNode) {
    companion object {
        const val KEY_MY_BETS_TAB = "my_bets_tab"
        const val KEY_ID = "id"
        const val KEY_PAGE_TYPE = "page_type"
        const val KEY_TITLE = "title"
        const val KEY_TAB_ID = "tab_id"
        const val KEY_INIT_PAGE_TYPE = "init_page_type"
        const val KEY_COUPON_CONTENT_TYPE = "coupon_content_type"
        const val KEY_SPORT = "sport"
        const val KEY_COUNTRY_CODE = "country_code"
        const val KEY_ICON_URL = "icon_url"
        const val KEY_RACING_COUNTRY_FILTER = "country_filter"
        const val KEY_RACING_MEETINGS_FILTER = "meetings_filter"
        const val KEY_RACING_HOME_MEETINGS_FILTER = "home_meetings_filter"
        const val KEY_SPORT_CATEGORY_ID = "sportCategoryId"
        const val KEY_SELECTED_EVENT_ID = "selected_eventId"
        const val KEY_EVENT_GROUP_TYPE = "eventGroupType"
        const val KEY_NAVIGATION_DATA = "navigation_data"
        const val KEY_RACING_VIRTUAL_EVENT_ID = "virtual_event_id"
        const val KEY_SPORT_SEARCH_INPUT = "search_input"
        const val KEY_SPORT_SEARCH_INPUT_HR = "search_input_hr"
        const val KEY_SEARCH_FILTER_SPORT = "search_filter_sport"
        const val KEY_COUPON_SORTING_FILTER = "couponSortingFilter"
        const val KEY_EVENT_GROUP_ID = "eventGroupId"
        const val KEY_IS_FROM_DEEP_LINK = "isFromDeepLink"
        const val KEY_MARKET_FILTER = "market_filter"

        /**
         * Single-event detail keys are written by populateFromEvent, and hasSevDetails tests two
         * of them.
         */
        const val KEY_SEV_START_TIME = "sev_start_time"
        const val KEY_SEV_RACETRACK_NAME = "sev_racetrack_name"
        const val KEY_SEV_RACE_HOUR = "sev_race_hour"
        const val KEY_SEV_HOME_SHORT_NAME = "sev_home_short_name"
        const val KEY_SEV_AWAY_SHORT_NAME = "sev_away_short_name"
        const val KEY_SEV_HOME_KIT = "sev_home_kit"
        const val KEY_SEV_AWAY_KIT = "sev_away_kit"
        const val KEY_SELECTIONS_COUNT = "selections_count"

        /**
         * Sport and country filter are stored by enum name, and the builder is returned unbuilt so
         * more values can be added before build().
         */
        @JvmStatic
        fun createRacingOverview(id: String, title: String, tab: ValtaRenSection, initPageType : PageType, sport: SportType, countryFilter: AcaQuery): PageDescriptorBuilder =
            PageDescriptorBuilder(id, ValtaRenPageType.RACING_OVERVIEW, title, tab.id, initPageType)
                .withValue(KEY_SPORT, TextNode.valueOf(sport.name))
                .withValue(KEY_RACING_COUNTRY_FILTER, TextNode.valueOf(countryFilter.name))

        /**
         * Null optional values are left out of the node entirely rather than written as JSON null;
         * withValue mutates the builder, so its ignored return value loses nothing.
         */
        @JvmStatic
        internal fun createWithEventGroup(id: String, pageType: ValtaRenPageType, title: String, tab: ValtaRenSection, initPageType: PageType, sport: SportType, eventGroupType: ColumnSource.EventGroupType? = null, navigationData: ValtaRenCounts? = null): PageDescriptorBuilder {
            val builder = PageDescriptorBuilder(id, pageType, title, tab.id, initPageType)
                    .withValue(KEY_SPORT, TextNode.valueOf(sport.name))
            if (eventGroupType != null) {
                builder.withValue(KEY_EVENT_GROUP_TYPE, TextNode.valueOf(eventGroupType.name))
            }
            if (navigationData != null) {
                builder.withValue(KEY_NAVIGATION_DATA, navigationData.toJson())
            }
            return builder
        }

        /**
         * Coupon pages always use the MEV_COUPON tab and never carry an event group type or
         * navigation data.
         */
        internal fun createCouponPage(id: String, title: String, pageType: ValtaRenPageType, initPageType : PageType, sport: SportType, sportCategoryId: String?, contentType: Coupon.ContentType?): PageDescriptorBuilder {
            return createWithEventGroup(id, pageType, title, ValtaRenSection.MEV_COUPON, initPageType, sport).apply {
                contentType?.let { withValue(KEY_COUPON_CONTENT_TYPE, TextNode.valueOf(it.name)) }
                sportCategoryId?.let { withValue(KEY_SPORT_CATEGORY_ID, TextNode.valueOf(it)) }
            }
        }

        /**
         * categoryId doubles as the tab id; both the default "" and an explicit null give an empty
         * tab id.
         */
        internal fun createVirtualSportsOverview(id: String, title: String, initPageType: PageType, categoryId: String? = "", eventId: String? = null): PageDescriptorBuilder {
            return PageDescriptorBuilder(id, ValtaRenPageType.VIRTUAL_SPORTS_OVERIVEW, title, categoryId ?: "", initPageType)
                .apply { eventId?.let { withValue(KEY_SELECTED_EVENT_ID, TextNode.valueOf(it)) } }
        }

        /**
         * Page type is picked by sport: HORSE_RACING gives SEV_RACING_HORSES, DOG_RACES gives
         * SEV_RACING_DOGS, and any other sport gives SEV; title and tab id are empty.
         */
        internal fun createSingleEventPage(args: SingleEventArgs, id: String, sport: SportType, initPageType: PageType): PageDescriptorBuilder {
            val pageType = when(sport) {
                SportType.HORSE_RACING -> ValtaRenPageType.SEV_RACING_HORSES
                SportType.DOG_RACES -> ValtaRenPageType.SEV_RACING_DOGS
                else -> ValtaRenPageType.SEV
            }

            val builder = PageDescriptorBuilder(id, pageType, "", "", initPageType)
                .withValue(KEY_SPORT, TextNode.valueOf(sport.name))
            // These keys are string literals rather than companion constants, and a null argument
            // leaves its key absent.
            args.sourcePage?.let { builder.withValue("OPENING_PAGE_KEY", TextNode.valueOf(it)) }
            args.selectionId?.let { builder.withValue("selectionId", TextNode.valueOf(it)) }
            args.marketGroupId?.let { builder.withValue("market_group_id", TextNode.valueOf(it)) }
            args.marketGroupType?.let { builder.withValue("market_group_type", TextNode.valueOf(it)) }
            args.marketId?.let { builder.withValue("marketId", TextNode.valueOf(it)) }
            args.view?.let { builder.withValue("view", TextNode.valueOf(it)) }
            args.statisticTab?.let { builder.withValue("stats_tab", TextNode.valueOf(it.name)) }
            // The racing-post flag is always written, as a JSON boolean, even when false.
            return builder.withValue("event-toggle-racing-post", BooleanNode.valueOf(args.isExpandRacingPost))
        }

        /**
         * For example, className "Foo" and id "7" give "Foo_7_" followed by pageType's string
         * form.
         */
        fun buildKey(className: String, id: String, pageType: ValtaRenPageType) = "${className}_${id}_$pageType"
    }

    /**
     * Each builder owns a fresh node that withValue fills before build.
     */
    class PageDescriptorBuilder internal constructor(private val id: String, private val pageType: ValtaRenPageType, private val title: String, private val tabId: String, private val initPageType: PageType) {
        private val json = ObjectMapper().createObjectNode()

        /**
         * The core keys are written last, so they overwrite any value set under the same key
         * through withValue; calling build twice yields two descriptors sharing one node.
         */
        fun build(): PageDescriptor {
            json.put(KEY_ID, id)
            json.put(KEY_PAGE_TYPE, pageType.name)
            json.put(KEY_TITLE, title)
            json.put(KEY_TAB_ID, tabId)
            json.put(KEY_INIT_PAGE_TYPE, initPageType.name)
            return PageDescriptor(json)
        }
        internal fun withValue(key: String, value: JsonNode): PageDescriptorBuilder {
            json.set<JsonNode>(key, value)
            return this
        }
    }

    /**
     * The cast throws ClassCastException when the parsed value is not an ObjectNode.
     */
    @Throws(IOException::class)
    constructor(jsonString: String) : this(ObjectMapper().readTree(jsonString) as ObjectNode)

    /**
     * True when populateFromEvent stored a non-null racetrack name (racing) or home short name
     * (team sports).
     */
    fun hasSevDetails() : Boolean {
        return json.hasNonNull(KEY_SEV_RACETRACK_NAME) || json.hasNonNull(KEY_SEV_HOME_SHORT_NAME)
    }

    /**
     * A missing key throws a NullPointerException, and an unknown name throws
     * IllegalArgumentException from valueOf.
     */
    val initPageType: PageType
        get() = PageType.valueOf(json[KEY_INIT_PAGE_TYPE].asText())
    val pageType: ValtaRenPageType
        get() = ValtaRenPageType.valueOf(json[KEY_PAGE_TYPE].asText())
    /**
     * The safe call passes null to fromName when the sport key is absent.
     */
    val sport: SportType
        get() = SportType.fromName(json[KEY_SPORT]?.asText())
    fun readSport() = sport

    /**
     * No shown code writes this key; when it is absent the getter throws.
     */
    val evtaVioTab: String
        get() = json[KEY_MY_BETS_TAB].asText()
    val id: String
        get() = json[KEY_ID].asText()
    val title: String
        get() = json[KEY_TITLE].asText()
    /**
     * Setting it changes this descriptor in place, like withTabId.
     */
    var tabId: String
        get() = json[KEY_TAB_ID].asText()
        set(value) = withTabId(value)
    /**
     * Blank text counts as absent: "  " gives null, the same as a missing key.
     */
    fun getCountryCode(): String? = getText(KEY_COUNTRY_CODE)?.takeIf { !it.isBlank() }
    fun getIconUrl(): String? = getText(KEY_ICON_URL)?.takeIf { !it.isBlank() }
    /**
     * Missing keys and JSON nulls give null; other nodes go through asText, so the number 5 gives
     * "5".
     */
    fun getText(key: String): String? = json[key]?.takeUnless { it.isNull }?.asText()
    /**
     * The default applies only when the key is absent; a stored JSON null yields the text "null".
     */
    fun getTextOrDefault(key: String, defaultValue: String): String = json[key]?.asText() ?: defaultValue
    /**
     * Absent gives null, but a present value that is not numeric converts to 0 through asLong.
     */
    fun getLong(key: String): Long? = json[key]?.asLong()
    fun getInteger(key: String): Int? = json[key]?.asInt()
    /**
     * Absent or non-convertible values give false.
     */
    fun getBoolean(key: String): Boolean = json[key]?.asBoolean(false) ?: false

    /**
     * Blank input is stored as an explicit JSON null, not removed, so getCountryCode returns null
     * either way.
     */
    fun putCountryCode(countryCode: String?) {
        putString(KEY_COUNTRY_CODE, countryCode?.takeIf { it.isNotBlank() })
    }

    fun putIconUrl(iconUrl: String?) {
        putString(KEY_ICON_URL, iconUrl?.takeIf { it.isNotBlank() })
    }

    fun putNode(key: String, value: JsonNode) {
        json.set<JsonNode>(key, value)
    }
    /**
     * A null value still creates the key, holding JSON null, so json.has reports it as present.
     */
    fun putString(key: String, value: String?) {
        if (value == null) json.putNull(key) else json.put(key, value)
    }
    fun putInt(key: String, value: Int) {
        json.put(key, value)
    }
    fun putLong(key: String, value: Long) {
        json.put(key, value)
    }

    /**
     * A new ValtaRenCounts is built on every read; the has check also passes for a stored JSON
     * null node.
     */
    val navigationData: ValtaRenCounts?
        get() = if (json.has(KEY_NAVIGATION_DATA)) ValtaRenCounts(json[KEY_NAVIGATION_DATA]) else null
    val counts: ValtaRenCounts?
        get() = navigationData
    /**
     * This changes this descriptor's node in place, with no copy.
     */
    fun withTabId(tabId: String) {
        json.put(KEY_TAB_ID, tabId)
    }
    /**
     * Builds a second descriptor from json.deepCopy(). The event id and details go into that one, not
     * this one.
     */
    fun withEvent(event: Event): PageDescriptor {
        // The deep copy keeps the event id and details out of this descriptor's node.
        val clone = PageDescriptor(json.deepCopy())
        clone.json.put(KEY_ID, event.id)
        clone.populateFromEvent(event)
        return clone
    }

    /**
     * Writes into this descriptor's own node; the start time is always stored.
     */
    fun populateFromEvent(event: Event) {
        putLong(KEY_SEV_START_TIME, event.startTime)
        if (event.sport.isRace) {
            // Racing: the racetrack name is only written when present
            putString(KEY_SEV_RACE_HOUR, event.raceInfo?.label?.takeIf { it.isNotBlank() })
            event.raceInfo?.name?.takeIf { it.isNotBlank() }?.let { putString(KEY_SEV_RACETRACK_NAME, it) }
        }  else {
            // Team sports
            val homeTeam = event.homeParticipant
            val awayTeam = event.awayParticipant

            // Falls back to the full name when shortName is null, so a null shortName with name
            // "Home FC" stores "Home FC"; a blank result or missing participant stores JSON null.
            putString(KEY_SEV_HOME_SHORT_NAME, homeTeam?.let { it.shortName ?: it.name }?.takeIf { it.isNotBlank() })
            putString(KEY_SEV_AWAY_SHORT_NAME, awayTeam?.let { it.shortName ?: it.name }?.takeIf { it.isNotBlank() })

            // Blank or missing kit URLs are stored as JSON null.
            putString(KEY_SEV_HOME_KIT, homeTeam?.kitUrl?.takeIf { it.isNotBlank() })
            putString(KEY_SEV_AWAY_KIT, awayTeam?.kitUrl?.takeIf { it.isNotBlank() })
        }
    }
}
