/*
 * Advert row with a fixed id; notifyAdvertClick forwards the click to its private callback, which
 * callers cannot reach directly.
 */
package velnedex.corp.velderio.core.data

class VarMevAdvertListItem(private val callback: VarMevAdvertCallback) : BaseListItem("VAR_MEV_ADVERT") {

    override fun getType(): ItemType {
        return ItemType.VAR_MEV_ADVERT
    }

    fun notifyAdvertClick() {
        callback.onAdvertClick()
    }

    interface VarMevAdvertCallback {
        fun onAdvertClick()
    }

}
