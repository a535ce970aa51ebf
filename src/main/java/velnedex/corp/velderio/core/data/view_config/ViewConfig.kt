/*
 * Turns the view config response body into one mutable holder with a typed part per top-level key.
 * ViewConfigParser.parseBody walks the body's fields, passes each known field's value to the
 * matching nested class's parse, and stores the result through its setter; it skips other fields.
 * Most parse methods build on readVersioned, readArray and readObject, which expect the parser on
 * the value's first token and give version 0 with no items for a value of another shape. Any part
 * the body does not carry keeps its empty default, which its isEmpty reports.
 */
package velnedex.corp.velderio.core.data.view_config

import app.json.JsonStreamParser
import app.json.JsonStreamParser.forEachField
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.EarlySettlementType as BetType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.parser.HeaderResultParser
import velnedex.corp.velderio.core.single_event.data.MarketLayout
import java.io.IOException
import java.math.BigDecimal

/**
 * The view config served by /v1/view/configs. Each section carries its own version; a section the
 * server left out (because the app already has its version) is empty.
 */
class ViewConfig {

    /**
     * The JSON text this config was read from, kept so that it can be stored unchanged.
     */
    var json: String? = null

    /**
     * Set only from the body's top-level revision field; stays 0 when the body has none.
     */
    private var revisionValue = 0L
    /**
     * Every part starts as an empty instance at version 0, so each getter returns a non-null value
     * even for a part the body left out.
     */
    private var marketLayoutsValue = MarketLayouts()
    private var sectionsValue = Sections()
    private var tabsValue = Tabs()
    private var sportCategoriesValue = SportCategories()
    private var categoriesValue = Categories()
    private var marketsValue = Markets()
    private var boostValue = BoostViewConfig()
    private var accaValue = AccaConfig()
    private var promotionsValue = Promotions()
    private var easyPickValue = EasyPick()
    /**
     * Holds the betBuilderEasyPickPlayers part, which has the same per-sport map shape as
     * sportCategories and is read by the same parser.
     */
    private var easyPickPlayersValue = SportCategories()

    fun revision() = revisionValue
    fun setRevision(revision: Long) { revisionValue = revision }

    fun marketLayouts() = marketLayoutsValue
    fun setMarketLayouts(marketLayouts: MarketLayouts) { marketLayoutsValue = marketLayouts }

    fun sections() = sectionsValue
    fun setSections(sections: Sections) { sectionsValue = sections }

    fun tabs() = tabsValue
    fun setTabs(tabs: Tabs) { tabsValue = tabs }

    fun sportCategories() = sportCategoriesValue
    fun setSportCategories(sportCategories: SportCategories) { sportCategoriesValue = sportCategories }

    fun categories() = categoriesValue
    fun setCategories(categories: Categories) { categoriesValue = categories }

    fun markets() = marketsValue
    fun setMarkets(markets: Markets) { marketsValue = markets }

    fun boost() = boostValue
    fun setBoost(boost: BoostViewConfig) { boostValue = boost }

    fun acca() = accaValue
    fun setAcca(acca: AccaConfig) { accaValue = acca }

    fun promotions() = promotionsValue
    fun setPromotions(promotions: Promotions) { promotionsValue = promotions }

    fun easyPick() = easyPickValue
    fun setEasyPick(easyPick: EasyPick) { easyPickValue = easyPick }

    /**
     * The easy-pick players markets, read like the sport categories: market type by kind id for
     * each sport.
     */
    fun easyPickPlayers() = easyPickPlayersValue
    fun setEasyPickPlayers(easyPickPlayers: SportCategories) { easyPickPlayersValue = easyPickPlayers }

    /**
     * Market layouts by sport category, layout id and, optionally, market group.
     */
    class MarketLayouts(val version: Long = 0L, private val items: List<Layout> = emptyList()) {

        /**
         * When the item lacks a field, layoutId is 0 and the other fields are null; the item is
         * kept either way.
         */
        class Layout(val categoryId: String?, val layoutId: Long, val marketGroup: String?, val layout: MarketLayout?)

        fun isEmpty() = items.isEmpty()

        /**
         * A layout made for the market group wins over the one of the same layout id without a group.
         */
        fun get(categoryId: String, layoutId: Long, marketGroup: String?): MarketLayout? {
            /**
             * Only items with the same category and layout id are candidates. The exact group
             * match is tried first, then an item without a group, each taking the first in list
             * order. Example: with items ("1", 5, "A") and ("1", 5, null), get("1", 5, "A") gives
             * the first, get("1", 5, "B") falls back to the second, and get("1", 6, "A") gives
             * null.
             */
            val candidates = items.filter { it.categoryId == categoryId && it.layoutId == layoutId }
            return (candidates.firstOrNull { it.marketGroup == marketGroup } ?: candidates.firstOrNull { it.marketGroup == null })?.layout
        }

        companion object {
            @Throws(IOException::class)
            fun parse(parser: JsonParser): MarketLayouts {
                // items is filled inside the readItems callback, while readVersioned returns only
                // the version; a value that is not an object leaves both at their empty start.
                val items = ArrayList<Layout>()
                val version = readVersioned(parser) { p ->
                    readArray(p) { item ->
                        var categoryId: String? = null
                        var layoutId = 0L
                        var marketGroup: String? = null
                        var layout: MarketLayout? = null
                        forEachField(item) { field, jp ->
                            when (field) {
                                "categoryId" -> { categoryId = jp.valueAsString; true }
                                "layoutId" -> { layoutId = jp.valueAsLong; true }
                                "marketGroup" -> { marketGroup = jp.valueAsString; true }
                                "layout" -> { layout = MarketLayout.parse(jp); true }
                                else -> false
                            }
                        }
                        // An item without a categoryId is still stored, but get, whose categoryId
                        // is non-null, can never match it.
                        items.add(Layout(categoryId, layoutId, marketGroup, layout))
                    }
                }
                return MarketLayouts(version, items)
            }
        }
    }

    /**
     * The bet browser sections in the order the server lists them. Unknown section names are dropped.
     */
    class Sections(val version: Long = 0L, private val items: List<ValtaRenSection> = emptyList()) {

        fun items() = items

        fun isEmpty() = items.isEmpty()

        companion object {
            /**
             * The sections shown while no config lists any.
             */
            fun defaultSections(): List<ValtaRenSection> = listOf(ValtaRenSection.RACING_HOME, ValtaRenSection.RACING_MEETINGS)

            @Throws(IOException::class)
            fun parse(parser: JsonParser): Sections {
                val items = ArrayList<ValtaRenSection>()
                // readArray passes over JSON null elements before fromKey sees them.
                val version = readVersioned(parser) { p ->
                    readArray(p) { item -> ValtaRenSection.fromKey(item.valueAsString)?.let { items.add(it) } }
                }
                return Sections(version, items)
            }
        }
    }

    /**
     * The tabs of each sport: for every tab key a list of typed entries, each with a label and its
     * market types.
     */
    class Tabs(val version: Long = 0L, private val mappings: Map<SportType, Map<String, List<TabType>>> = emptyMap()) {

        /**
         * markets is empty, not null, when the entry has no markets field; type and label stay
         * null when missing.
         */
        class TabType(val type: String?, val label: String?, val markets: List<String>)

        fun mappings() = mappings

        fun isEmpty() = mappings.isEmpty()

        /**
         * Joins the markets of every typed entry under the tab in entry order and keeps
         * duplicates: entries with markets [x, y] and [y] give [x, y, y]. An unknown sport or tab
         * gives an empty list.
         */
        fun markets(sport: SportType, tab: ViewConfig2.Tab): List<String> =
            mappings[sport]?.get(tab.getKey())?.flatMap { it.markets } ?: emptyList()

        /**
         * Returns the first entry of the tab whose type equals the given one, or null when the
         * sport, the tab or the type is missing.
         */
        fun type(sport: SportType, tab: ViewConfig2.Tab, type: String): TabType? =
            mappings[sport]?.get(tab.getKey())?.firstOrNull { it.type == type }

        fun label(sport: SportType, tab: ViewConfig2.Tab, type: String): String? = type(sport, tab, type)?.label

        companion object {
            @Throws(IOException::class)
            fun parse(parser: JsonParser): Tabs {
                val mappings = HashMap<SportType, Map<String, List<TabType>>>()
                // Three levels deep: the sport category key, then the tab key, then the array of
                // typed entries.
                val version = readVersioned(parser) { p ->
                    readObject(p) { categoryKey, sportTabs ->
                        val tabs = HashMap<String, List<TabType>>()
                        readObject(sportTabs) { tabKey, entries ->
                            val types = ArrayList<TabType>()
                            readArray(entries) { entry ->
                                var type: String? = null
                                var label: String? = null
                                val markets = ArrayList<String>()
                                // Fields other than type, label and markets are answered false;
                                // markets keeps only elements whose valueAsString is non-null.
                                forEachField(entry) { field, jp ->
                                    when (field) {
                                        "type" -> { type = jp.valueAsString; true }
                                        "label" -> { label = jp.valueAsString; true }
                                        "markets" -> { readArray(jp) { m -> m.valueAsString?.let { markets.add(it) } }; true }
                                        else -> false
                                    }
                                }
                                types.add(TabType(type, label, markets))
                            }
                            // A tab key that repeats within one sport replaces the earlier list.
                            tabs[tabKey] = types
                        }
                        // If two category keys give the same SportType, the later one replaces the
                        // earlier tabs.
                        mappings[SportType.fromCategoryId(categoryKey)] = tabs
                    }
                }
                return Tabs(version, mappings)
            }
        }
    }

    /**
     * Per sport, a map from category id to the category it is shown under.
     */
    class SportCategories(val version: Long = 0L, private val mappings: Map<SportType, Map<String, String>> = emptyMap()) {

        /**
         * A sport the config does not list gives an empty map.
         */
        fun mappings(sport: SportType): Map<String, String> = mappings[sport] ?: emptyMap()

        fun isEmpty() = mappings.isEmpty()

        companion object {
            @Throws(IOException::class)
            fun parse(parser: JsonParser): SportCategories {
                val mappings = HashMap<SportType, Map<String, String>>()
                val version = readVersioned(parser) { p ->
                    readObject(p) { categoryKey, sportMappings ->
                        val map = HashMap<String, String>()
                        // A value whose valueAsString is null, such as a JSON null, is not added;
                        // a repeated key keeps the later value.
                        readObject(sportMappings) { key, value -> value.valueAsString?.let { map[key] = it } }
                        mappings[SportType.fromCategoryId(categoryKey)] = map
                    }
                }
                return SportCategories(version, mappings)
            }
        }
    }

    /**
     * The categories part: the MarketTypeConfig constructor reads each non-null array element,
     * with the parser on that element.
     */
    class Categories(val version: Long = 0L, private val items: List<MarketTypeConfig> = emptyList()) {

        fun items() = items

        fun isEmpty() = items.isEmpty()

        companion object {
            @Throws(IOException::class)
            fun parse(parser: JsonParser): Categories {
                val items = ArrayList<MarketTypeConfig>()
                val version = readVersioned(parser) { p -> readArray(p) { items.add(MarketTypeConfig(it)) } }
                return Categories(version, items)
            }
        }
    }

    /**
     * Which market types of which category allow which early settlement, before or during play.
     */
    class Markets(val version: Long = 0L, private val items: List<MarketCategoryConfig> = emptyList()) {

        fun isEmpty() = items.isEmpty()

        /**
         * A config without an event status applies both before and during play.
         */
        fun contains(categoryId: String?, marketTypeId: String, inPlay: Boolean, type: BetType): Boolean {
            // The event status text is chosen from inPlay and compared case-insensitively, so
            // "inplay" in the config also matches.
            val status = if (inPlay) STATUS_IN_PLAY else STATUS_PRE_MATCH
            // All four tests must hold for one item. categoryId is compared with ==, so a null
            // category matches only items whose categoryId is null. Example: an item for category
            // "1", market type "X", status PREMATCH and type T gives true for ("1", "X", false, T)
            // and false for ("1", "X", true, T); with no status, both give true.
            return items.any {
                it.categoryId == categoryId && marketTypeId in it.marketTypeIds
                        && (it.eventStatus == null || it.eventStatus.equals(status, ignoreCase = true))
                        && type in it.earlySettlementTypes
            }
        }

        companion object {
            private const val STATUS_IN_PLAY = "INPLAY"
            private const val STATUS_PRE_MATCH = "PREMATCH"

            @Throws(IOException::class)
            fun parse(parser: JsonParser): Markets {
                val items = ArrayList<MarketCategoryConfig>()
                // The MarketCategoryConfig constructor reads each non-null element; contains then
                // tests that object's categoryId, marketTypeIds, eventStatus and
                // earlySettlementTypes.
                val version = readVersioned(parser) { p -> readArray(p) { items.add(MarketCategoryConfig(it)) } }
                return Markets(version, items)
            }
        }
    }

    /**
     * The winnings boost offers.
     */
    class BoostViewConfig(val version: Long = 0L, private val items: List<BoostOffer> = emptyList()) {

        class Text(val title: String?)

        class Rule(val categoryId: String?)

        /**
         * id and selectionId are empty strings when missing or null. The counts and
         * boostPercentage default to 0, and the texts, rules, marketId and maxOdds default to
         * null.
         */
        class BoostOffer(
            val id: String,
            val primaryText: Text?,
            val fallbackText: Text?,
            val selectionId: String,
            val marketId: String?,
            val minSelections: Int,
            val requiredSelectionCount: Int,
            val maxOdds: BigDecimal?,
            val eventRule: Rule?,
            val selectionRule: Rule?,
            val boostPercentage: Int = 0,
        )

        fun items() = items

        fun isEmpty() = items.isEmpty()

        companion object {
            @Throws(IOException::class)
            fun parse(parser: JsonParser): BoostViewConfig {
                val items = ArrayList<BoostOffer>()
                val version = readVersioned(parser) { p -> readArray(p) { items.add(parseOffer(it)) } }
                return BoostViewConfig(version, items)
            }

            @Throws(IOException::class)
            private fun parseOffer(parser: JsonParser): BoostOffer {
                // These are the values used when a field is missing; the forEachField callback
                // overwrites only the fields it meets.
                var id = ""
                var primaryText: Text? = null
                var fallbackText: Text? = null
                var selectionId = ""
                var marketId: String? = null
                var minSelections = 0
                var requiredSelectionCount = 0
                var maxOdds: BigDecimal? = null
                var eventRule: Rule? = null
                var selectionRule: Rule? = null
                var boostPercentage = 0
                // Jackson's valueAsInt gives 0 for a value it cannot turn into an int, the same as
                // a missing field. maxOdds is read as text and then converted, so "2.50" and 2.5
                // both give a value, while text that is not a number gives null instead of an
                // error.
                forEachField(parser) { field, jp ->
                    when (field) {
                        "id" -> { id = jp.valueAsString ?: ""; true }
                        "primaryText" -> { primaryText = parseText(jp); true }
                        "fallbackText" -> { fallbackText = parseText(jp); true }
                        "selectionId" -> { selectionId = jp.valueAsString ?: ""; true }
                        "marketId" -> { marketId = jp.valueAsString; true }
                        "minSelections" -> { minSelections = jp.valueAsInt; true }
                        "requiredSelectionCount" -> { requiredSelectionCount = jp.valueAsInt; true }
                        "maxOdds" -> { maxOdds = jp.valueAsString?.toBigDecimalOrNull(); true }
                        "eventRule" -> { eventRule = parseRule(jp); true }
                        "selectionRule" -> { selectionRule = parseRule(jp); true }
                        "boostPercentage" -> { boostPercentage = jp.valueAsInt; true }
                        else -> false
                    }
                }
                return BoostOffer(id, primaryText, fallbackText, selectionId, marketId, minSelections,
                    requiredSelectionCount, maxOdds, eventRule, selectionRule, boostPercentage)
            }

            @Throws(IOException::class)
            private fun parseText(parser: JsonParser): Text? {
                // Any value other than an object, including a JSON null, gives null. skipChildren
                // moves past an array and leaves a scalar as it is, so the caller's parser stays
                // in step.
                if (parser.currentToken() != JsonToken.START_OBJECT) {
                    parser.skipChildren()
                    return null
                }
                var title: String? = null
                // Only the title field is taken; other fields are answered false.
                forEachField(parser) { field, jp ->
                    if (field == "title") { title = jp.valueAsString; true } else false
                }
                return Text(title)
            }

            @Throws(IOException::class)
            private fun parseRule(parser: JsonParser): Rule? {
                // Same shape rule as parseText: a value other than an object gives a null rule.
                if (parser.currentToken() != JsonToken.START_OBJECT) {
                    parser.skipChildren()
                    return null
                }
                var categoryId: String? = null
                forEachField(parser) { field, jp ->
                    if (field == "categoryId") { categoryId = jp.valueAsString; true } else false
                }
                return Rule(categoryId)
            }
        }
    }

    /**
     * The acca boost: the fewest picks it needs, the level that applies to each number of picks
     * and the highest boost it pays (maxBoostPercentage, 0 when the config doesn't say).
     */
    class AccaConfig(val version: Long = 0L, private val minPicks: Int? = null, private val levels: List<AccaLevel> = emptyList(), val maxBoostPercentage: Int = 0) {

        /**
         * picks is the count from which this level applies. levelFor takes the level with the
         * highest such count that is not above the bet's picks. With levels at 3, 5 and 8, six
         * picks give the 5 level, eight give the 8 level and two give null; among equal counts,
         * the first listed wins.
         */
        class AccaLevel(val picks: Int, private val minOdds: BigDecimal?, private val inPlaySupported: Boolean) {
            fun minOdds() = minOdds
            fun isInPlaySupported() = inPlaySupported
        }

        /**
         * Null when the config has no minPicks field, unlike maxBoostPercentage, which falls back
         * to 0.
         */
        fun minPicksNumber() = minPicks

        /**
         * The level with the highest pick count that the given number of picks reaches.
         */
        fun levelFor(picks: Int): AccaLevel? = levels.filter { it.picks <= picks }.maxByOrNull { it.picks }

        /**
         * Looks only at levels, so a config with minPicks but no levels still counts as empty.
         */
        fun isEmpty() = levels.isEmpty()

        companion object {
            @Throws(IOException::class)
            fun parse(parser: JsonParser): AccaConfig {
                var minPicks: Int? = null
                val levels = ArrayList<AccaLevel>()
                // The acca part keeps minPicks, maxBoostPercentage and levels beside its version
                // rather than under an items field, so it reads the version itself instead of
                // using readVersioned.
                var version = 0L
                var maxBoostPercentage = 0
                // A value that is not an object yields the default empty config with version 0.
                if (parser.currentToken() != JsonToken.START_OBJECT) {
                    parser.skipChildren()
                    return AccaConfig()
                }
                forEachField(parser) { field, jp ->
                    when (field) {
                        VERSION_KEY -> { version = jp.valueAsLong; true }
                        "minPicks" -> { minPicks = jp.valueAsInt; true }
                        "maxBoostPercentage" -> { maxBoostPercentage = jp.valueAsInt; true }
                        "levels" -> {
                            // Each non-null element of levels becomes one level. When a field is
                            // missing, picks defaults to 0 and inPlaySupported to false; minOdds
                            // is null for missing or non-decimal text.
                            readArray(jp) { item ->
                                var picks = 0
                                var minOdds: BigDecimal? = null
                                var inPlaySupported = false
                                forEachField(item) { levelField, lp ->
                                    when (levelField) {
                                        "picks" -> { picks = lp.valueAsInt; true }
                                        "minOdds" -> { minOdds = lp.valueAsString?.toBigDecimalOrNull(); true }
                                        "inPlaySupported" -> { inPlaySupported = lp.valueAsBoolean; true }
                                        else -> false
                                    }
                                }
                                levels.add(AccaLevel(picks, minOdds, inPlaySupported))
                            }
                            true
                        }
                        else -> false
                    }
                }
                return AccaConfig(version, minPicks, levels, maxBoostPercentage)
            }
        }
    }

    /**
     * The ids of the insurance offers.
     */
    class Promotions(val version: Long = 0L, private val items: List<String> = emptyList()) {

        fun items() = items

        fun isEmpty() = items.isEmpty()

        companion object {
            @Throws(IOException::class)
            fun parse(parser: JsonParser): Promotions {
                val items = ArrayList<String>()
                // Elements whose valueAsString is null are left out, so the list holds only
                // strings.
                val version = readVersioned(parser) { p -> readArray(p) { item -> item.valueAsString?.let { items.add(it) } } }
                return Promotions(version, items)
            }
        }
    }

    /**
     * The bet builder easy-pick markets: for each sport and easy-pick section, the market type
     * behind each market key.
     */
    class EasyPick(val version: Long = 0L, private val mappings: Map<SportType, Map<String, Map<String, String>>> = emptyMap()) {

        /**
         * An unknown sport or section id gives an empty map.
         */
        fun markets(sport: SportType, sectionId: String): Map<String, String> = mappings[sport]?.get(sectionId) ?: emptyMap()

        fun isEmpty() = mappings.isEmpty()

        companion object {
            @Throws(IOException::class)
            fun parse(parser: JsonParser): EasyPick {
                val mappings = HashMap<SportType, Map<String, Map<String, String>>>()
                val version = readVersioned(parser) { p ->
                    readObject(p) { categoryKey, sections ->
                        val sectionMap = HashMap<String, Map<String, String>>()
                        // Each section maps market keys to market types; a repeated section id
                        // replaces the earlier map.
                        readObject(sections) { sectionId, markets ->
                            val map = LinkedHashMap<String, String>()
                            // The LinkedHashMap keeps market keys in the order the body lists
                            // them, which the HashMaps of sports and sections do not; null values
                            // are left out.
                            readObject(markets) { key, value -> value.valueAsString?.let { map[key] = it } }
                            sectionMap[sectionId] = map
                        }
                        mappings[SportType.fromCategoryId(categoryKey)] = sectionMap
                    }
                }
                return EasyPick(version, mappings)
            }
        }
    }

    /**
     * The kinds of player market of the easy-pick players widget; the view config keys each one by
     * its id.
     */
    class WidgetStats {
        enum class WidgetStat {
            SCORE,
            SCORE_TWO_OR_MORE_GOALS,
            SCORE_OR_ASSIST,
            ASSIST,
            GET_CARD,
            SHOTS_ON_TARGET,
            SHOTS;

            /**
             * The id is the constant's name as written, so SHOTS_ON_TARGET has the id
             * "SHOTS_ON_TARGET".
             */
            val id: String get() = name
        }
    }

    /**
     * Supplies the body reader for HeaderResultParser; each call to parseBody builds a fresh
     * ViewConfig.
     */
    class ViewConfigParser(context: ClientContext, listener: JsonStreamParser.ParseListener?) :
        HeaderResultParser<ViewConfig>(context, listener) {

        /**
         * Reads the known sections at the top level of the body and skips anything else.
         */
        @Throws(IOException::class)
        override fun parseBody(p: JsonParser): ViewConfig {
            val config = ViewConfig()
            // The parser may stand on the body's opening brace or already on its first field name.
            // In the first case, moving one token reaches the first name, or END_OBJECT for an
            // empty body, which ends the loop at once.
            var token = p.currentToken()
            if (token != JsonToken.FIELD_NAME) token = p.nextToken()
            // The loop also stops when the input runs out, where nextToken gives null.
            while (token != null && token != JsonToken.END_OBJECT) {
                if (token == JsonToken.FIELD_NAME) {
                    val name = p.currentName
                    // Steps onto the value so each parse method finds the opening token it checks
                    // for.
                    p.nextToken()
                    when (name) {
                        "revision" -> config.setRevision(p.valueAsLong)
                        "marketLayouts" -> config.setMarketLayouts(MarketLayouts.parse(p))
                        "sections" -> config.setSections(Sections.parse(p))
                        "tabs" -> config.setTabs(Tabs.parse(p))
                        "sportCategories" -> config.setSportCategories(SportCategories.parse(p))
                        "categories" -> config.setCategories(Categories.parse(p))
                        "markets" -> config.setMarkets(Markets.parse(p))
                        "winningsBoosts" -> config.setBoost(BoostViewConfig.parse(p))
                        "accaBoost" -> config.setAcca(AccaConfig.parse(p))
                        "insurance" -> config.setPromotions(Promotions.parse(p))
                        "betBuilderEasyPick" -> config.setEasyPick(EasyPick.parse(p))
                        "betBuilderEasyPickPlayers" -> config.setEasyPickPlayers(SportCategories.parse(p))
                        else -> p.skipChildren()
                    }
                }
                // Each branch has to leave the parser on its value's last token (skipChildren
                // stops on the closing one), so this step lands on the next field name or on the
                // body's END_OBJECT. A reader that stopped elsewhere would put the loop out of
                // step.
                token = p.nextToken()
            }
            return config
        }
    }

    companion object {
        private const val VERSION_KEY = "version"
        private const val ITEMS_KEY = "items"

        /**
         * Reads a {"version": n, "items": ...} object, handing the items value to readItems. A value
         * that is not an object gives version 0 and no items.
         */
        @Throws(IOException::class)
        private fun readVersioned(parser: JsonParser, readItems: (JsonParser) -> Unit): Long {
            // For an array this skips to its end; for a scalar or null there is nothing to skip.
            // readItems is then never called, so the caller's list stays empty.
            if (parser.currentToken() != JsonToken.START_OBJECT) {
                parser.skipChildren()
                return 0L
            }
            var version = 0L
            forEachField(parser) { field, jp ->
                when (field) {
                    VERSION_KEY -> { version = jp.valueAsLong; true }
                    // readItems reads the items value in place and fills a list the caller
                    // captured; version and items may come in either order.
                    ITEMS_KEY -> { readItems(jp); true }
                    else -> false
                }
            }
            return version
        }

        /**
         * Calls each with the parser on every element of the current array; skips any other value.
         */
        @Throws(IOException::class)
        private fun readArray(parser: JsonParser, each: (JsonParser) -> Unit) {
            if (parser.currentToken() != JsonToken.START_ARRAY) {
                parser.skipChildren()
                return
            }
            // Each callback must leave the parser on the element's last token, or the next step
            // would land inside the element. JSON null elements are passed over, so callbacks
            // never see them.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                if (parser.currentToken() == JsonToken.VALUE_NULL) continue
                each(parser)
            }
        }

        /**
         * Calls each with the name and the parser on every field of the current object; skips any
         * other value.
         */
        @Throws(IOException::class)
        private fun readObject(parser: JsonParser, each: (String, JsonParser) -> Unit) {
            if (parser.currentToken() != JsonToken.START_OBJECT) {
                parser.skipChildren()
                return
            }
            // Returns true for every field, so each decides how every value is read.
            forEachField(parser) { field, jp ->
                each(field, jp)
                true
            }
        }
    }
}
