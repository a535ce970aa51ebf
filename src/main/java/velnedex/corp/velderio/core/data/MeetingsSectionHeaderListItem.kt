/*
 * Describes a meetings section header row with a title, a Country icon and a first-section flag.
 */
package velnedex.corp.velderio.core.data

class MeetingsSectionHeaderListItem(
    id: String?,
    val title: String,
    val iconId: Country,
    val isFirstSection: Boolean
) : BaseListItem(id) {
    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.MEETINGS_SECTION_HEADER
}
