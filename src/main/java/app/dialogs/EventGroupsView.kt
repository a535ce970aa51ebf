/*
 * Renders a horizontal strip of event groups plus a flat list of rows into a recycler, and sends
 * user actions on that strip back to the presenter. Group taps go to selectGroupById and the
 * expand/collapse-all button goes to setAllItemsExpanded, while data arrives from outside through
 * bindItems. Each raw list item becomes a clickable row whose grouped-background position (FIRST,
 * MIDDLE, LAST) is derived from its neighbours. After the rows are set, a posted call recolours
 * the scroll view once layout widths are known.
 */
package app.dialogs

import android.view.View
import android.widget.HorizontalScrollView
import app.jalvedor.scroll.RecyclerController
import app.velderio.list.EwHeaderItem
import app.velderio.list.ClickableListItem
import app.velderio.list.MevSelectionItem
import app.velderio.list.OutrightEventHeaderItem
import app.velderio.list.ViewMoreItem2
import app.ui.GroupedBackgroundDrawable
import app.ui.SelectableCellView
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ui.view.AnimatedItemGroupsView
import velnedex.corp.velderio.client.ui.view.ExpandCollapseAllButton
import velnedex.corp.velderio.core.bean.EventGroup
import velnedex.corp.velderio.core.bet_browser_new.content.MevLeagueOutrightsPresenter
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem.ItemType
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.OutrightEventHeaderListItem
import velnedex.corp.velderio.core.data.ViewMoreListItem
import velnedex.corp.velderio.core.single_event.data.EwHeaderListItem

class EventGroupsView(val view: View, private val mProgressView: View, private val mPresenter: MevLeagueOutrightsPresenter) : AnimatedItemGroupsView.Listener {
    /**
     * Public so callers can read the container, whose visibility bindItems toggles on every call.
     */
    val groupsContainer: View = view.findViewById(ResourceIds3.eventGroupsContainer)
    private val scrollView: HorizontalScrollView = view.findViewById(ResourceIds3.eventGroupsScrollView)
    private val groupsView: AnimatedItemGroupsView = groupsContainer.findViewById(ResourceIds3.eventGroupsView)
    private val expandCollapseAllButton: ExpandCollapseAllButton = groupsContainer.findViewById(ResourceIds3.expandCollapseAllButton)

    init {
        groupsView.listener = this
        groupsView.setFitIfLessThanWidth(false)
        expandCollapseAllButton.setOnClickListener { onExpandCollapseClicked(it) }
    }

    private fun onExpandCollapseClicked(view: View) {
        // Requests the inverse of the button's checked state; bindItems later sets that state from
        // allEventsExpanded, so the button follows the presenter rather than its own toggle.
        mPresenter.setAllItemsExpanded(!expandCollapseAllButton.isChecked())
    }

    private fun updateScrollBackground() {
        // Measured widths are only meaningful after layout; if both are still zero the comparison
        // is false and the normal background is used.
        val contentWiderThanScroll = groupsView.getWidth() > scrollView.getWidth()
        scrollView.setBackgroundColor(
            ResourceUtils.getColor(
                scrollView.getContext(),
                if (contentWiderThanScroll) ResourceIds2.groupsOverflowBackground else ResourceIds2.groupsBackground
            )
        )
    }

    fun bindItems(
        recycler: RecyclerController,
        eventGroups: List<EventGroup>,
        selectedGroup: EventGroup?,
        listItems: List<BaseListItem>,
        allEventsExpanded: Boolean,
        collapseButtonVisible: Boolean
    ) {
        // Without a selected group the strip is hidden and the list is emptied, whatever
        // eventGroups holds.
        if (selectedGroup == null) {
            groupsContainer.setVisibility(View.GONE)
            recycler.setItems(emptyList())
            return
        }
        groupsContainer.setVisibility(if (eventGroups.isEmpty()) View.GONE else View.VISIBLE)
        groupsView.setItemGroups(eventGroups, selectedGroup.id)
        expandCollapseAllButton.setChecked(allEventsExpanded)
        expandCollapseAllButton.setVisibility(if (collapseButtonVisible) View.VISIBLE else View.GONE)

        val newItems = mutableListOf<ClickableListItem<*>>()
        // Counts consecutive MEV selections of the current group; -1 when no group is open
        var lastMevSelectionItemIndex = -1
        for ((index, item) in listItems.withIndex()) {
            when (item.type) {
                ItemType.EW_HEADER -> {
                    val header = EwHeaderItem(ListItemEntry(item as EwHeaderListItem))
                    newItems.add(header)
                    // Resetting here ends any selection run, so selections after this header start
                    // a new block.
                    lastMevSelectionItemIndex = -1
                }
                ItemType.OUTRIGHT_EVENT_HEADER -> {
                    val header = OutrightEventHeaderItem(item as OutrightEventHeaderListItem)
                    // A divider is shown only for group types that carry a kick-off time.
                    header.setShowDivider(EventGroup.EventGroupType.hasKickOffTime(selectedGroup.type))
                    // An expandable, expanded header is styled as both first and last of its
                    // block; any other header is styled only as first, and the selection rows
                    // below it carry the MIDDLE and LAST positions.
                    header.setBackgroundStyle(
                        if (
                            item.shouldShowExpandArrow() && item.isExpanded
                        ) {
                            GroupedBackgroundDrawable.Position.FIRST_AND_LAST
                        } else {
                            GroupedBackgroundDrawable.Position.FIRST
                        }
                    )
                    header.setBold(true)
                    // The footer is hidden for both head-to-head group types.
                    header.setShowFooter(
                        selectedGroup.type != EventGroup.EventGroupType.H2H &&
                                selectedGroup.type != EventGroup.EventGroupType.H2H_WO_KICK_OFF
                    )
                    newItems.add(header)
                    lastMevSelectionItemIndex = -1
                }
                ItemType.SELECTION_MEV -> {
                    val sel = MevSelectionItem<SelectableCellView>(ListItemEntry(item as ListItemMevSelection<*>))
                    // For header, sel, sel, sel, view-more: the first two selections see a
                    // following selection, so they get MIDDLE and the counter goes -1, 0, 1. The
                    // third is followed by view-more with the counter at 1, so it also gets
                    // MIDDLE, and view-more closes the block as LAST. A lone selection before
                    // view-more has the counter at -1 and gets LAST.
                    if (listItems.size > index + 1 && listItems[index + 1].type == ItemType.SELECTION_MEV) {
                        sel.borderPosition = GroupedBackgroundDrawable.Position.MIDDLE
                        lastMevSelectionItemIndex++
                    } else {
                        sel.borderPosition =
                            if (lastMevSelectionItemIndex != -1 && listItems.size > index + 1 && listItems[index + 1].type == ItemType.VIEW_MORE) {
                                GroupedBackgroundDrawable.Position.MIDDLE
                            } else {
                                GroupedBackgroundDrawable.Position.LAST
                            }
                        // A finished run resets the counter so the next run is counted from
                        // scratch.
                        lastMevSelectionItemIndex = -1
                    }
                    newItems.add(sel)
                }
                ItemType.VIEW_MORE -> {
                    val viewMoreItem = ViewMoreItem2<ViewMoreItem2.ViewMoreHolder>(item as ViewMoreListItem)
                    viewMoreItem.setBackgroundStyle(GroupedBackgroundDrawable.Position.LAST)
                    newItems.add(viewMoreItem)
                    lastMevSelectionItemIndex = -1
                }
                else -> {}
            }
        }
        // Item types not matched above are dropped, so newItems can be shorter than listItems.
        recycler.setItems(newItems)
        // Posting defers the width check until after the new groups have been laid out.
        groupsView.post { updateScrollBackground() }
    }

    override fun onAttached() {}
    /**
     * Only the group id is passed on; the name and index are not used here.
     */
    override fun onItemSelected(selectedGroupId: String, selectedGroupName: String, selectedItemIndex: Int) {
        mPresenter.selectGroupById(selectedGroupId)
    }
}
