/*
 * A favourites link row with a fixed id. It exposes hasEvents as data, and its onClick forwards to
 * Callback.onFavouritesLinkClicked.
 */
package velnedex.corp.velderio.core.data

class ListItemLsmFavouritesLink(val hasEvents: Boolean, private val callback: Callback) :
    BaseListItem("lsm_favourites_link") {

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.LSM_FAVOURITES_LINK

    fun onClick() {
        callback.onFavouritesLinkClicked()
    }

    interface Callback {
        fun onFavouritesLinkClicked()
    }


}
