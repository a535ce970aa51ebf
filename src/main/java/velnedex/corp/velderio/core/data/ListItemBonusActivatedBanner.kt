/*
 * A BONUS_ACTIVATED_BANNER row with a fixed id, carrying the action to run when it is closed.
 */
package velnedex.corp.velderio.core.data

class ListItemBonusActivatedBanner(val onCloseClick: () -> Unit) : BaseListItem("bonus_activated_banner") {



    override fun getType(): ItemType {
        return ItemType.BONUS_ACTIVATED_BANNER
    }

}
