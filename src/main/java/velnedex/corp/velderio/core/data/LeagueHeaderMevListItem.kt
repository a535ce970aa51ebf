/*
 * A league header row that carries optional category, sport, icon and grouping data next to the
 * required id and league name. A listener is attached after construction with withCallback, and
 * notifyClicked and notifySelected hand the item itself to that listener.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.ColumnSource
import java.lang.ref.WeakReference

class LeagueHeaderMevListItem(
    id: String,
    val leagueCategoryId: String? = null,
    val leagueName: String,
    val sportCategoryId: String? = null,
    val sportName: String? = null,
    val sport: SportType? = null,
    val sportIcon: String? = null,
    val eventGroupType: ColumnSource.EventGroupType? = null
) : BaseListItem(id) {

    interface LeagueHeaderCallback {
        fun onSelected(item: LeagueHeaderMevListItem)
        fun onClicked(item: LeagueHeaderMevListItem)
    }

    var textSize: Int = 13
    /**
     * Held through a WeakReference, so this item does not keep the listener alive. If no listener
     * was set, or it has been collected, both notify methods do nothing.
     */
    private var callback: WeakReference<LeagueHeaderCallback>? = null

    /**
     * Shortcut for rows that have only an id and a league name; every optional field is null.
     */
    constructor(
        id: String,
        leagueName: String
    ) : this(
        id = id,
        leagueCategoryId = null,
        leagueName = leagueName,
        sportCategoryId = null,
        sportName = null,
        sport = null,
        sportIcon = null,
        eventGroupType = null
    )

    override fun getType(): ItemType {
        return ItemType.LEAGUE_HEADER_MEV
    }

    /**
     * Returns the same instance so the call can be chained onto construction. A second call
     * replaces the earlier listener.
     */
    fun withCallback(callback: LeagueHeaderCallback): LeagueHeaderMevListItem {
        this.callback = WeakReference(callback)
        return this
    }

    fun notifyClicked() {
        this.callback?.get()?.onClicked(this)
    }

    fun notifySelected() {
        this.callback?.get()?.onSelected(this)
    }

}
