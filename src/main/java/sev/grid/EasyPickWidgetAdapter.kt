/*
 * Binds one easy-pick list item onto its reusable view holder, rebuilding the section chips, the
 * two selector labels, the tabs, the selections grid and the two banners on every bind. What is
 * shown follows the item's expanded state, and every click is sent to dispatchAction. Views
 * persist across binds. Section children are trimmed or inflated to match the item's sections. The
 * tabs listener sits in the tabs view's tag so it can be swapped. The grid child and its holder
 * are created once and kept. The grid content itself is drawn by a new SevGridSelectionsDelegate
 * built on each bind.
 */
package sev.grid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tabs.TabsView
import app.velderio.list.BaseViewHolder
import app.velderio.list.VelderioListItem
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector
import velnedex.corp.velderio.core.data.ListItem.ItemType
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.view_config.ViewConfig2
import velnedex.corp.velderio.core.single_event.data.list.AbstractEasyPickWidgetListItem
import velnedex.corp.velderio.core.single_event.data.list.SevGridSelectionsData
import row.Row

/**
 * Shared binding of the easy-pick widget: header, section filters, the two popup selectors, tabs,
 * the selections grid and the early-settlement banners. Every user action is handed to the item
 * as an AbstractEasyPickWidgetListItem.Action.
 */
open class EasyPickWidgetAdapter<H : EasyPickWidgetAdapter.EasyPickViewHolder>(
    item: ListItemEntry<AbstractEasyPickWidgetListItem<*>>,
) : VelderioListItem<AbstractEasyPickWidgetListItem<*>, H>(item) {

    /**
     * The header and sections properties are non-null types, so constructing the holder throws if
     * the layout lacks those ids. Each nullable view is skipped by the bind step that uses it when
     * it is missing.
     */
    open class EasyPickViewHolder(itemView: View, itemType: ItemType?) : BaseViewHolder(itemView, itemType) {
        val headerView: View = itemView.findViewById(ResourceIds3.easyPickHeader)
        val sections: ViewGroup = itemView.findViewById(ResourceIds3.easyPickSections)
        val filter1View: TextView? = itemView.findViewById(ResourceIds3.easyPickFilter1)
        val filter2View: TextView? = itemView.findViewById(ResourceIds3.easyPickFilter2)
        val tabsView: View? = itemView.findViewById(ResourceIds3.tabsView)
        val selectionsView: View? = itemView.findViewById(ResourceIds3.easyPickSelections)
        val showAllView: View? = itemView.findViewById(ResourceIds3.easyPickShowAll)
        val varBanner: View? = itemView.findViewById(ResourceIds3.easyPickVarBanner)
        val subBanner: View? = itemView.findViewById(ResourceIds3.easyPickSubBanner)
    }

    override fun getType(): ItemType = ItemType.EASY_PICK_WIDGET

    override fun bindViewHolder(holder: H, position: Int, recyclerView: RecyclerView?) {
        val data = item
        // Tapping the header sends EmptyAction.
        holder.headerView.setOnClickListener { data.dispatchAction(AbstractEasyPickWidgetListItem.Action.EmptyAction) }

        // This must come before the loop below, which reads the Section tags that populateSections
        // writes.
        populateSections(holder)
        for (i in 0 until holder.sections.childCount) {
            val sectionView = holder.sections.getChildAt(i)
            // A child without a Section tag is never marked selected, and its click sends nothing.
            val section = sectionView.tag as? ViewConfig2.Section
            // The chip is selected when its section equals the item's selectedSection by equals,
            // not by identity.
            sectionView.isSelected = section != null && section == data.selectedSection
            sectionView.setOnClickListener {
                if (section != null) {
                    data.dispatchAction(AbstractEasyPickWidgetListItem.Action.FilterSelectedAction(section))
                }
            }
        }
        // The section row appears only when expanded with at least two sections. For example, two
        // sections while collapsed gives GONE.
        holder.sections.visibility = if (data.isExpanded && data.getSections().size > 1) View.VISIBLE else View.GONE

        // Popup values are looked up per selected section. A section with no entry gives null, and
        // bindSelector then falls back to the first item. The num values 0 and 1 tell the two
        // selectors apart in SelectorClickAction.
        bindSelector(holder.filter1View, data.popup1Items, data.selectedPopup1Values[data.selectedSection],
            ValtaRenSelector.INITIATOR_BB_FILTER1, 0, data.isExpanded)
        bindSelector(holder.filter2View, data.popup2Items, data.selectedPopup2Values[data.selectedSection],
            ValtaRenSelector.INITIATOR_BB_FILTER2, 1, data.isExpanded)
        bindTabs(holder)

        // Grid visibility is set through the open hook, so subclasses can change it before the
        // grid content is bound.
        setSelectionsVisible(holder, data.isExpanded)
        bindSelections(holder)

        // The banner listeners are attached even while the banners are hidden, so each only needs
        // its visibility changed.
        holder.varBanner?.let {
            it.visibility = if (data.isExpanded && data.showVarBanner) View.VISIBLE else View.GONE
            it.setOnClickListener { data.dispatchAction(AbstractEasyPickWidgetListItem.Action.CollapseAction) }
        }
        holder.subBanner?.let {
            it.visibility = if (data.isExpanded && data.showSubBanner) View.VISIBLE else View.GONE
            it.setOnClickListener { data.dispatchAction(AbstractEasyPickWidgetListItem.Action.DismissAction) }
        }
    }

    /**
     * Overridable so subclasses decide how the selections area is hidden.
     */
    open fun setSelectionsVisible(holder: H, isVisible: Boolean) {
        holder.selectionsView?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * One view per section, reused by position. Each view carries its section as tag, which the
     * click handling in bindViewHolder reads.
     */
    open fun populateSections(holder: H) {
        val sections = item.getSections()
        // Surplus children are removed from the end so the remaining ones keep their positions.
        // For example, 5 children and 3 sections removes indices 4 then 3.
        while (holder.sections.childCount > sections.size) {
            holder.sections.removeViewAt(holder.sections.childCount - 1)
        }
        for (i in sections.indices) {
            val section = sections[i]
            // The view is inflated without attaching and then added, so a new child lands at index
            // i, matching its section.
            val sectionView = if (i < holder.sections.childCount) {
                holder.sections.getChildAt(i)
            } else {
                LayoutInflater.from(holder.context)
                    .inflate(ViewResources.easyPickSection, holder.sections, false)
                    .also { holder.sections.addView(it) }
            }
            // The title is set only if the section layout has a headerTitle view.
            sectionView.findViewById<TextView>(ResourceIds3.headerTitle)?.text = section.name
            sectionView.tag = section
        }
    }

    private fun bindSelector(
        view: TextView?,
        items: List<ValtaRenSelector.SelectableItem>,
        selected: ValtaRenSelector.SelectableItem?,
        initiator: String,
        num: Int,
        expanded: Boolean,
    ) {
        if (view == null) return
        // The label is hidden when collapsed or when there is nothing to pick.
        if (!expanded || items.isEmpty()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        // items is non-empty here, so first() cannot throw. The label shows the selected item's
        // name, or else the first item's name.
        view.text = (selected ?: items.first()).name
        view.setOnClickListener { v ->
            item.dispatchAction(AbstractEasyPickWidgetListItem.Action.SelectorClickAction(v, initiator, num))
        }
    }

    /**
     * The cast to TabsView<TabsView.Tab> cannot be checked at runtime because of generic erasure.
     */
    @Suppress("UNCHECKED_CAST")
    private fun bindTabs(holder: H) {
        val view = holder.tabsView ?: return
        val tabs = item.tabs
        if (!item.isExpanded || tabs.isEmpty()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        // This throws ClassCastException if the tabsView id belongs to some other view type.
        val tabsView = view as TabsView<TabsView.Tab>
        tabsView.setTabs(tabs, item.selectedTabValue)
        // The previous bind's listener is replaced, so one click gives one action.
        (view.tag as? TabsView.TabsListener<TabsView.Tab>)?.let { tabsView.removeTabsListener(it) }
        val listener = object : TabsView.TabsListener<TabsView.Tab> {
            override fun onTabSelected(tab: TabsView.Tab) {
                item.dispatchAction(AbstractEasyPickWidgetListItem.Action.TabSelectedAction(tab))
            }
        }
        // The listener is kept in the tag so the next bind can find it and remove it.
        view.tag = listener
        tabsView.addTabsListener(listener)
    }

    /**
     * The grid shows visibleRowsCount rows until every row is expanded; the show-all toggle only
     * appears when some rows are cut off.
     */
    private fun bindSelections(holder: H) {
        // If the selections view is missing or not a ViewGroup, the grid and the show-all toggle
        // are both skipped.
        val container = holder.selectionsView as? ViewGroup ?: return
        val columns = item.selectionsGridColumns
        val limit = item.visibleRowsCount
        // The longest column sets the row count, and no columns gives 0.
        val rowCount = columns.maxOfOrNull { it.size } ?: 0
        // cut is true only when limit is non-null. For example, limit 3, longest column 5 and rows
        // not all expanded gives true, so each column is taken down to 3 entries.
        val cut = !item.allRowsExpanded && limit != null && rowCount > limit
        val shown = if (cut) columns.map { it.take(limit!!) } else columns
        holder.showAllView?.let {
            // The toggle stays visible after rows are expanded, with isSelected marking that
            // state. It is hidden when collapsed or when no rows exceed the limit.
            it.visibility = if (item.isExpanded && limit != null && rowCount > limit) View.VISIBLE else View.GONE
            it.isSelected = item.allRowsExpanded
            it.setOnClickListener { item.dispatchAction(AbstractEasyPickWidgetListItem.Action.ShowAllAction) }
        }
        // The scrollable grid is inflated only into an empty container. Later binds reuse child 0.
        if (container.childCount == 0) {
            container.addView(
                LayoutInflater.from(holder.context).inflate(ViewResources.sevGridScrollable, container, false)
            )
        }
        val gridView = container.getChildAt(0)
        // The grid holder is cached in the grid view's tag, so its views are looked up once.
        val gridHolder = gridView.tag as? SevGridSelectionsDelegate.SevGridViewHolder
            ?: SevGridSelectionsDelegate.SevGridViewHolder(gridView, holder.itemType).also { gridView.tag = it }
        // A new delegate is built on each bind from the possibly cut columns. Its id is derived
        // from item.id, and a row click is forwarded as SelectionClickAction.
        SevGridSelectionsDelegate(
            ListItemEntry(
                SevGridSelectionsData(
                    item.id + "selections",
                    shown,
                    { row: Row?, _: Int -> item.dispatchAction(AbstractEasyPickWidgetListItem.Action.SelectionClickAction(row!!)) },
                    true
                )
            )
        ).bindViewHolder(gridHolder, 0, null)
    }
}
