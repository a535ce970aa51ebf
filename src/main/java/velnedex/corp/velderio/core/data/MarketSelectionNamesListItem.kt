/*
 * A row listing selection-name headers for a market, built either from explicit names or from a
 * MarketFilter. getNames can shorten a three-name list to two.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.MarketFilter

class MarketSelectionNamesListItem(
    id: String,
    val sport: SportType?,
    private var names: List<String>
) : BaseListItem(id) {
    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.MARKET_SELECTION_NAMES

    /**
     * Defaults to false and is not a constructor parameter.
     */
    var canBeSticky: Boolean = false

    private var isShow2WaySelectionNames = false

    /**
     * Takes the names from the filter and sets sport to UNKNOWN.
     */
    constructor(id: String, currentMarketFilter: MarketFilter) : this(
        id,
        SportType.UNKNOWN,
        currentMarketFilter.getSelectionNames()
    )

    fun getNames(): List<String> {
        // With the two-way flag set and exactly three names, the middle one is dropped, so ["1",
        // "X", "2"] becomes ["1", "2"]. Any other size returns names unchanged.
        return if (isShow2WaySelectionNames && names.size == 3) {
            listOf(
                names.get(0),
                names.get(2)
            )
        } else {
            names
        }
    }
}
