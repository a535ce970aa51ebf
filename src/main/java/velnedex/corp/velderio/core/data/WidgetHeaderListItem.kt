/*
 * A WIDGET_HEADER item holding a title, image URL, bold flag, text size and end text; its base id
 * is "header_" plus the given id, so "42" becomes "header_42".
 */
package velnedex.corp.velderio.core.data

class WidgetHeaderListItem(
    id: String,
    val title: String,
    private val imageUrl: String?,
    private val isBold: Boolean,
    private val textSize: Float = 14.0f,
    private val endText: String? = null
) : BaseListItem("header_$id") {
    override fun getType(): ItemType = ItemType.WIDGET_HEADER

    fun getEndText(): String? = endText

    fun getImageUrl(): String? = imageUrl

    fun getTextSize(): Float = textSize

    fun isBold(): Boolean = isBold
}
