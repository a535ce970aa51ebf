/*
 * Title row with text styling in dp; its id is LIST_TITLE followed by the text, so the text Live
 * gives LIST_TITLELive.
 */
package velnedex.corp.velderio.core.data

class TitleItemData(
    val text: String,
    val textSizeDp: Float = 16f,
    val paddingTopDp: Float = 2f,
    val paddingBottomDp: Float = 2f,
    val isBold: Boolean = true,
    alpha: Float = 1f
) : BaseListItem("LIST_TITLE$text") {

    var canBeSticky: Boolean = false

    var alpha: Float = alpha
        private set

    override fun getType(): ItemType {
        return ItemType.LIST_TITLE
    }
}
