/*
 * Title row of the bonus pop-up list; the title text doubles as its id.
 */
package velnedex.corp.velderio.core.data

class BonusPopUpTitleItemData(
    val title: String,
) : BaseListItem(title) {
    override fun getType(): ItemType = ItemType.BONUS_POP_UP_TITLE
}
