/*
 * A coupon card row with a fixed id whose onClick runs the lambda given at construction.
 */
package velnedex.corp.velderio.core.data

class ListItemEasyPickCouponCard(private val callback:()->Unit) : BaseListItem("EASY_PICK_COUPON_CARD") {
    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.EASY_PICK_COUPON_CARD

    fun onClick(){
        callback.invoke()
    }
}
