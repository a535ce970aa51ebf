/*
 * Advert row under one fixed id that passes clicks from notifyClicked to the callback given at
 * construction.
 */
package velnedex.corp.velderio.core.data

class BigFishMevAdvertListItem(private val callback: BigFishMevAdvertCallback) :
    BaseListItem("BIG_FISH_MEV_ADVERT") {
    override fun getType(): ItemType =
        ItemType.BIG_FISH_MEV_ADVERT

    interface BigFishMevAdvertCallback {
        fun onClicked()
    }

    fun notifyClicked() {
        callback.onClicked()
    }
}
