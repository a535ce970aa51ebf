/*
 * A list item with the fixed id "VAR_SEV_ADVERT" and type VAR_SEV_ADVERT; triggerCallback forwards
 * to the callback given at construction.
 */
package velnedex.corp.velderio.core.data

class VarSevAdvertListItem(private val callback: VarSevAdvertCallback) : BaseListItem("VAR_SEV_ADVERT") {
    override fun getType(): ItemType = ItemType.VAR_SEV_ADVERT

    fun triggerCallback() {
        callback.onAdvertTriggered()
    }

    interface VarSevAdvertCallback {
        fun onAdvertTriggered()
    }
}
