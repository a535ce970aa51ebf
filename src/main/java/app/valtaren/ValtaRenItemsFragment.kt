/*
 * Splits incoming list items three ways: the item-group row goes into a fixed container above the
 * scrolling list, the coupon header sets up sorting and tabs, and every other item stays in the
 * parent list. onCreateView builds a vertical panel with that container first and the parent's
 * view below it. setItems depends on that panel, because it writes into the lateinit container.
 */
package app.valtaren

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import app.velderio.list.BaseViewHolder
import app.velderio.list.ClickableListItem

import velnedex.corp.velderio.core.bet_browser.CouponHeaderListItemData
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageView
import velnedex.corp.velderio.core.bet_browser_new.coupons.MevCouponPresenter
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem.ItemType as ListItemType
import velnedex.corp.velderio.core.data.ItemGroupsListItem

class ValtaRenItemsFragment :
    ValtaRenListFragment<MevView<ValtaRenPageView>, ValtaRenPageView, MevCouponPresenter>() {

    /**
     * Holds at most one child, the item-group view, and keeps that view's holder as the
     * container's tag.
     */
    lateinit var itemGroupsContainer: FrameLayout

    override fun setItems(items: List<BaseListItem>) {
        val filtered = ArrayList<BaseListItem>()

        val hasBetBuilder = items.any { it.type == ListItemType.BET_BUILDER_ADVERT }
        // True only when two or more EVENT items arrive. Three events give true, and a single
        // event gives false, which hides the sort button.
        val hasCoupons = items.filter { it -> it.type == ListItemType.EVENT }.size > 1
        for (item in items) {
            when (item.type) {
                ListItemType.ITEM_GROUPS -> {
                    // Item groups are shown in a fixed container above the list instead of in it
                    with(item as ItemGroupsListItem) {
                        canBeSticky = false
                        val recyclerItem = createRecyclerItem(item) as ClickableListItem<BaseViewHolder>
                        // The view holder is created on the first call only. Later calls rebind
                        // the same holder read back from the tag, so the container never gets a
                        // second child and the row is always bound at position 0.
                        if (itemGroupsContainer.childCount == 0) {
                            val vh = recyclerItem.type.createViewHolder(requireContext(), itemGroupsContainer) as BaseViewHolder
                            itemGroupsContainer.addView(vh.itemView)
                            itemGroupsContainer.setTag(vh)
                        }
                        recyclerItem.bindViewHolder(
                            itemGroupsContainer.getTag() as BaseViewHolder,
                            0,
                            recycler.recycler.recyclerView
                        )
                    }
                }

                ListItemType.COUPON_HEADER -> {
                    with(item as CouponHeaderListItemData) {
                        showSortButton = hasCoupons
                        // items.size counts the header itself, so a header that arrives alone is
                        // not turned into a tab. A header plus two events gives size 3 and one
                        // tab, unless a bet-builder advert is present.
                        if (!hasBetBuilder && items.size > 1) {
                            setTabItems(listOf(item))
                        }
                    }
                }

                else -> {
                    filtered.add(item)
                }
            }
        }

        // Only items of other types reach the list, so item groups and the coupon header never
        // appear as rows.
        super.setItems(filtered)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val panel = LinearLayout(requireActivity())
        panel.orientation = LinearLayout.VERTICAL

        itemGroupsContainer = FrameLayout(requireActivity())
        // Added first so it sits above the list: full width, own height.
        panel.addView(itemGroupsContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        panel.addView(super.onCreateView(inflater, container, savedInstanceState))

        return panel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no item animator, updates from setItems apply without change animations.
        recycler.recycler.recyclerView.setItemAnimator(null)
    }
}
