/*
 * Base state whose sections and primarySections default to empty lists for subclasses to override.
 * Lookup by id and the flattened item list both read only the first section, and give null or an
 * empty list when there are no sections.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.MarketFilter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import app.permission.CollectionUtils

abstract class BetSelectionBase : ValtaRenState() {
    open val sections: List<ColumnSource?>
        get() = emptyList<ColumnSource>()

    open val primarySections: List<ColumnSource?>
        get() = emptyList<ColumnSource>()

    fun findById(selectionId: String?): MarketFilter? {
        if (sections.isEmpty()) {
            return null
        }
        // Only sections[0] is searched, and the non-null assertion requires that first entry to be
        // present.
        return sections[0]!!.findMarketFilter { item: MarketFilter? ->
            isSameId(
                selectionId,
                item
            )
        }
    }

    val allItems: MutableList<MarketFilter?>
        get() {
            val result: MutableList<MarketFilter?> = ArrayList<MarketFilter?>()

            CollectionUtils.forEachItem(if (sections.isEmpty()) emptyList<MarketFilter>() else sections.get(0)!!.getMarketFilters()) { item ->
                addIfNotNull(result, item)
            }

            return result
        }

    open val firstSection: ColumnSource?
        get() = null

    companion object {
        @JvmStatic
        fun isSameId(selectionId: String?, item: MarketFilter?): Boolean {
            // A null item yields a null id, so it matches only a null selectionId: isSameId(null,
            // null) is true.
            return item?.getId() == selectionId
        }

        @JvmStatic
        fun addIfNotNull(result: MutableList<MarketFilter?>, item: MarketFilter?) {
            if (item != null) {
                result.add(item)
            }
        }
    }
}
