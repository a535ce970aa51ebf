/*
 * Base fragment for one tabbed page of a list browser, driven by a presenter that pushes lists
 * into setItems, setTabItems and setSecondaryItems. Main-list entries are turned into clickable
 * items by the subclass's createRecyclerItem, given grouped border positions, and handed to the
 * recycler in one animated update. App bar entries are bound straight into container views, with
 * view holders cached per item id in itemViewHolders so repeated binds reuse the same views.
 * onCreate reads the parent description and tab before super, onViewCreated wires every view,
 * onStart and onStop attach and detach the recycler and sticky headers in pairs, and onDestroyView
 * clears the holder cache.
 */
package app.valtaren

import velnedex.corp.velderio.core.data.ListItem
import android.content.res.Configuration
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.DefaultTheme
import app.dialogs.InsetContainer
import app.jalvedor.scroll.RecyclerController
import app.lobby.ScrollableListWrapper
import app.permission.CollectionUtils
import app.velderio.list.BaseViewHolder
import app.velderio.list.ClickableListItem
import app.velderio.list.MevSelectionItem
import app.velderio.list.OutrightEventHeaderItem
import app.tabs.ScrollableItemList
import app.tabs.TabsView
import app.ui.GroupedBackgroundDrawable
import app.recycler.ItemDecorationAnimator
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment
import velnedex.corp.velderio.client.ui.view.SwipeLayout
import velnedex.corp.velderio.core.CascadeMode
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenRefresher
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenView
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.OutrightEventHeaderListItem
import velnedex.corp.velderio.core.data.VisibilityListener
import velnedex.corp.velderio.core.navigation.PageType
import ui.sticky.StickyHeaderManager

abstract class ValtaRenPageFragment<P : ValtaRenListPresenter<V, PV, *>, V : ValtaRenView<PV>, PV : PageDescriptionProvider> : BasePresenterFragment<P, V>(), ValtaRenView<PV> {
    lateinit var contentContainer: SwipeLayout
    lateinit var recycler: ScrollableListWrapper
    lateinit var progress: View
    lateinit var emptyView: ViewGroup
    lateinit var gatewayMaintenanceView: InsetContainer
    lateinit var stickyHeaders: StickyHeaderManager
    lateinit var description: PageDescriptor
    lateinit var pageTab: TabsView.Tab

    /**
     * View holders for app bar items keyed by list item id, filled by bindAppBarItems and reused
     * by updateAppBarItems; cleared in onDestroyView so holders tied to a destroyed view are not
     * reused.
     */
    private val itemViewHolders = HashMap<String, BaseViewHolder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // parent casts parentFragment to PV, so this fragment must be hosted inside a PV fragment
        // or this line throws.
        description = parent.description
        // The tab argument is required: a missing value makes the cast to the non-null Tab type
        // throw.
        pageTab = arguments?.getSerializable(KEY_TAB) as TabsView.Tab
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(ViewResources.fragment_bet_browser_page, container, false)

    override fun onDestroyView() {
        recycler.recycler.onLayoutComplete()
        itemViewHolders.clear()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onSaveInstanceState can run before any view was created, and reading recycler then would
        // throw UninitializedPropertyAccessException.
        if (::recycler.isInitialized) {
            outState.putParcelable(KEY_RECYCLER_STATE, recycler.recycler.layoutManager.onSaveInstanceState())
        }
    }

    override fun onStart() {
        super.onStart()
        attachRecycler(recycler.recycler)
        stickyHeaders.attach()
    }

    override fun onStop() {
        super.onStop()
        detachRecycler(recycler.recycler)
        stickyHeaders.detach()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        recycler.onConfigurationChanged(newConfig)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentContainer = view.findViewById<SwipeLayout>(ResourceIds3.content_container)
        recycler = ScrollableListWrapper(this, RecyclerController(view.findViewById<RecyclerView>(ResourceIds3.recycler_view)))
        progress = view.findViewById(ResourceIds3.progress)
        // emptyView is whatever findAppBarContainer returns, by default the empty_view group.
        emptyView = findAppBarContainer(view)
        DefaultTheme.addPlaceholderView(emptyView)
        contentContainer.setSwipeListener { onSwipe() }
        contentContainer.setSwipeEnabled(true)
        gatewayMaintenanceView = InsetContainer(this, contentContainer)
        // Needs the RecyclerView instance, so it must come after recycler is built.
        stickyHeaders = StickyHeaderManager(view.findViewById<LinearLayout>(ResourceIds3.sticky_headers), recycler.recycler.recyclerViewInstance)
        // Restores the scroll state saved under KEY_RECYCLER_STATE; on a first creation the bundle
        // is null and null is passed.
        recycler.recycler.layoutManager.onRestoreInstanceState(savedInstanceState?.getParcelable(KEY_RECYCLER_STATE))
    }

    override fun setLoading(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
        // Showing progress hides the empty view; hiding progress leaves it alone, since setItems
        // decides its visibility.
        if (visible) emptyView.visibility = View.GONE
    }

    override val data2: VisibilityListener get() = gatewayMaintenanceView

    override fun setTitle(title: String, subtitle: String) {
        // Safe calls skip a title or subtitle view that the empty container lacks.
        emptyView.findViewById<TextView>(ResourceIds3.empty_view_title)?.text = title
        emptyView.findViewById<TextView>(ResourceIds3.empty_view_subtitle)?.text = subtitle
    }

    override fun hideContent() {
        // Rebinds the views already in the app bar container from their cached holders; it adds
        // and removes nothing.
        this.updateAppBarItems(this.getAppBarContainer())
    }

    override fun showTabs() {
        ValtaRenRefresher.reloadView(this)
    }

    override fun setSecondaryItems(secondaryItems: List<BaseListItem>) {
        this.bindAppBarItems(secondaryItems, this.getSecondaryAppBarContainer())
    }

    /**
     * Unchecked cast: a subclass must itself implement V.
     */
    override fun getPresenterView(): V = this as V

    override fun setTabItems(tabItems: List<BaseListItem>) {
        this.bindAppBarItems(tabItems, this.getAppBarContainer())
    }

    /**
     * The empty view shows only when the input list is empty, even if createRecyclerItem later
     * drops every entry.
     */
    override fun setItems(items: List<BaseListItem>) {
        emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        val itemsToShow: MutableList<ClickableListItem<*>> = ArrayList<ClickableListItem<*>>()
        // Consecutive MEV selections are drawn as one grouped block
        var mevSelectionCount = -1
        var index = 0
        // index counts input entries, including those that produce no item, so neighbour checks
        // look at the original list.
        for (listItem in items) {
            val item: ClickableListItem<*>?
            item = this.createRecyclerItem(listItem)
            if (item != null) {
                if (listItem.type === ListItem.ItemType.OUTRIGHT_EVENT_HEADER) {
                    val outrightHeader: OutrightEventHeaderItem? = item as? OutrightEventHeaderItem
                    if (outrightHeader != null) {
                        val header = outrightHeader.item as OutrightEventHeaderListItem
                        // A collapsed header with an arrow stands alone (FIRST_AND_LAST);
                        // otherwise it is FIRST so following MEV selections continue its block.
                        outrightHeader.setBackgroundStyle(if (header.shouldShowExpandArrow() && !header.isExpanded) GroupedBackgroundDrawable.Position.FIRST_AND_LAST else GroupedBackgroundDrawable.Position.FIRST)
                    }
                } else if (listItem.type === ListItem.ItemType.SELECTION_MEV) {
                    // True when the next input entry is also an MEV selection, meaning the block
                    // goes on.
                    val shouldCheckNext = items.size > (index + 1) && items[index + 1].type === ListItem.ItemType.SELECTION_MEV
                    // A SELECTION_MEV entry whose item is some other type makes this cast throw.
                    val mevItem: MevSelectionItem<*>? = item as MevSelectionItem<*>?
                    if (shouldCheckNext) {
                        // For three MEV entries after a plain item: first gets FIRST and count 0,
                        // second MIDDLE and count 1, third takes the else branch. Right after a
                        // header the first one is MIDDLE because the header already opened the
                        // block.
                        if (index >= 1 && items[index - 1].type === ListItem.ItemType.OUTRIGHT_EVENT_HEADER) mevItem!!.setBorderPosition(GroupedBackgroundDrawable.Position.MIDDLE) else mevItem!!.setBorderPosition(if (mevSelectionCount == -1) GroupedBackgroundDrawable.Position.FIRST else GroupedBackgroundDrawable.Position.MIDDLE)
                        mevSelectionCount++
                    } else {
                        // A lone MEV entry with no header before it is FIRST_AND_LAST; one that
                        // ends a run, or follows a header, is LAST. Resetting to -1 marks that no
                        // block is open.
                        mevItem!!.setBorderPosition(if (mevSelectionCount == -1 && !(index >= 1 && items[index - 1].type === ListItem.ItemType.OUTRIGHT_EVENT_HEADER)) GroupedBackgroundDrawable.Position.FIRST_AND_LAST else GroupedBackgroundDrawable.Position.LAST)
                        mevSelectionCount = -1
                    }
                } else {
                    // Any other entry type closes an open MEV block.
                    mevSelectionCount = -1
                }
                // Subclasses can override addRecyclerItem to add extra items or skip this one.
                addRecyclerItem(listItem, item, itemsToShow)
            }
            ++index
        }
        // The whole list is replaced in one call; nothing is kept from the previous items.
        recycler.recycler.setItemsWithAnimation(itemsToShow, CascadeMode.DEFAULT)
    }

    override fun setEnabled(enable: Boolean, animate: Boolean) {
        // The delayed transition animates the layout changes caused by the following calls.
        if (animate) TransitionManager.beginDelayedTransition(recycler.recycler.recyclerViewInstance)
        recycler.recycler.flushPendingItems()
        if (enable) {
            // The touch callback is installed only when enabling.
            val animator = ItemDecorationAnimator(recycler.recycler)
            recycler.recycler.setItemTouchCallback(animator)
        }
    }

    override fun getTab(): TabsView.Tab = pageTab

    override fun getType(): PageType = PageType.NONE

    override fun getScrollableItemList(): ScrollableItemList = recycler

    /**
     * Unchecked cast of the parent fragment to PV.
     */
    override val parent: PV get() = parentFragment as PV

    open fun onSwipe() {}

    open fun getAppBarContainer(): ViewGroup = requireView().findViewById<ViewGroup>(ResourceIds3.app_bar_items_container)

    /**
     * Defaults to the same container as getAppBarContainer; subclasses override it to keep
     * secondary items apart.
     */
    open fun getSecondaryAppBarContainer(): ViewGroup = requireView().findViewById<ViewGroup>(ResourceIds3.app_bar_items_container)

    /**
     * Returning null drops the entry from the main list and from the app bar.
     */
    abstract fun createRecyclerItem(item: BaseListItem): ClickableListItem<*>?

    open fun findAppBarContainer(view: View): ViewGroup = view.findViewById<ViewGroup>(ResourceIds3.empty_view)

    open fun addRecyclerItem(item: BaseListItem, recyclerItem: ClickableListItem<*>, recyclerItems: MutableList<ClickableListItem<*>>) {
        recyclerItems.add(recyclerItem)
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateAppBarItems(appBarItemsContainer: ViewGroup) {
        val itemSize = appBarItemsContainer.childCount
        for (i in 0..<itemSize) {
            val view = appBarItemsContainer.getChildAt(i)
            val listItem = view.getTag(ResourceIds3.list_item_data) as BaseListItem
            val clickableItem: ClickableListItem<*>? = this.createRecyclerItem(listItem)
            if (clickableItem != null) {
                val viewHolder = itemViewHolders[listItem.id]
                if (viewHolder != null) (clickableItem as ClickableListItem<BaseViewHolder>).bindViewHolder(viewHolder, i, recycler.recycler.recyclerViewInstance)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindAppBarItems(items: List<BaseListItem>, appBarItemsContainer: ViewGroup) {
        var index = 0
        if (items.isEmpty()) {
            appBarItemsContainer.removeAllViews()
            return
        }
        for (listItem in items) {
            val item: ClickableListItem<*>? = this.createRecyclerItem(listItem)
            if (item != null) {
                val typedItem = item as ClickableListItem<BaseViewHolder>
                // Returns the cached holder for this id or builds one through createViewHolder and
                // stores it, so the same id keeps the same view across calls.
                val viewHolder = CollectionUtils.getOrCompute(
                    this.itemViewHolders,
                    listItem.id,
                    { id -> this.createViewHolder(typedItem, this, appBarItemsContainer, id) }
                ) as BaseViewHolder
                // Appends when the container is shorter than index; otherwise replaces the child
                // at index only if a different view is there.
                if (appBarItemsContainer.childCount <= index) appBarItemsContainer.addView(viewHolder.itemView, index)
                else if (appBarItemsContainer.getChildAt(index) != viewHolder.itemView) {
                    appBarItemsContainer.removeViewAt(index)
                    appBarItemsContainer.addView(viewHolder.itemView, index)
                }
                // The tag lets updateAppBarItems recover the list item from the view later.
                viewHolder.itemView.setTag(ResourceIds3.list_item_data, listItem)
                typedItem.bindViewHolder(viewHolder, 0, recycler.recycler.recyclerViewInstance)
                // index counts only entries that produced an item, so it ends as the number of
                // bound views.
                ++index
            }
        }
        // Drop leftover views beyond the current item count
        var lastChildIndex = appBarItemsContainer.childCount - 1
        val listItemSize = index
        // With 5 children and 3 bound items, lastChildIndex starts at 4: it removes index 4, then
        // 3, and stops. With equal counts nothing is removed; if no entry produced an item, every
        // child is removed.
        if (listItemSize <= lastChildIndex) while (true) {
            appBarItemsContainer.removeViewAt(lastChildIndex)
            if (lastChildIndex == listItemSize) break
            lastChildIndex--
        }
    }

    /**
     * Builds the holder from the item type's factory with the fragment's context; the id argument
     * does not affect the result.
     */
    private fun createViewHolder(item: ClickableListItem<*>, fragment: ValtaRenPageFragment<*, *, *>, group: ViewGroup, s: String): BaseViewHolder = item.getType().createViewHolder(fragment.requireContext(), group) as BaseViewHolder

    companion object {
        /**
         * Bundle keys for the saved layout manager state and for the tab argument.
         */
        private const val KEY_RECYCLER_STATE = "recycler_state"

        private const val KEY_TAB = "tab_key"
    }
}
