/*
 * Shows the price-boost page: a header with a back action, a horizontal strip of sport groups, and
 * a list of price-boost items. PriceBoostHomePresenter drives the page through the PriceBoostView
 * callbacks showProgress, showSections and showItems. Choosing a sport group sends its id to the
 * presenter. onViewCreated fills every lateinit view, so no callback may arrive before it runs.
 * The list wrapper is attached to the recycler in onStart and detached in onStop, so it is wired
 * up only while the fragment is started.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.client.ui.view.AnimatedItemGroupsView
import velnedex.corp.velderio.client.ui.view.ProgressView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.BaseItem
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.price_boost.PriceBoostHomePresenter
import velnedex.corp.velderio.core.price_boost.PriceBoostView
import app.velderio.list.ClickableListItem
import items.PriceBoostItem
import app.lobby.ScrollableListWrapper
import app.jalvedor.scroll.RecyclerController
import app.tabs.HeaderView

class PriceBoostFragment :
    BasePresenterFragment<PriceBoostHomePresenter, PriceBoostView>(),
    PriceBoostView {
    private lateinit var sportGroupsScroll: HorizontalScrollView
    private lateinit var sportGroupsView: AnimatedItemGroupsView
    private lateinit var recycler: ScrollableListWrapper
    private lateinit var progressBar: View
    private lateinit var emptyView: View

    override fun getType(): PageType = PageType.PRICE_BOOSTS

    override fun getPresenterView(): PriceBoostFragment = this

    /**
     * Returns the wrapper built in onViewCreated. Calling this earlier throws, because the field
     * is lateinit.
     */
    override fun getScrollableItemList(): ScrollableListWrapper = recycler

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(
        ViewResources.price_boosts_fragment,
        container,
        false,
    )

    override fun onDestroyView() {
        recycler.recycler.onLayoutComplete()
        super.onDestroyView()
    }

    /**
     * Pairs with onStop. Attaching here and detaching there keeps the recycler registered only
     * between start and stop.
     */
    override fun onStart() {
        super.onStart()
        attachRecycler(recycler.recycler)
    }

    override fun onStop() {
        super.onStop()
        detachRecycler(recycler.recycler)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireActivity()
        val header = MainFragmentHeaderView(context).apply {
            setId(ResourceIds3.headerId)
            val title = getString(StringRes.priceBoostsTitle)
            setTitle(title)
            addIcon(HeaderView.HeaderAction.BACK)
            addIcon(HeaderView.HeaderAction.MY_ACCOUNT)
            setCallback(object : HeaderView.HeaderListener {
                override fun onHeaderAction(icon: HeaderView.HeaderAction) {
                    // Only BACK does anything. MY_ACCOUNT, although added as an icon, falls into
                    // the empty branch, as does any other action.
                    when (icon) {
                        HeaderView.HeaderAction.BACK -> navigation.goBack()
                        else -> {}
                    }
                }
            })
        }
        // Index 0 puts the header ahead of the container's existing children.
        view.findViewById<ViewGroup>(ResourceIds3.headerContainer).addView(header, 0)

        sportGroupsScroll = view.findViewById(ResourceIds3.sportGroupsScroll)
        sportGroupsView = view.findViewById(ResourceIds3.sportGroupsView)
        sportGroupsView.setListener(object : AnimatedItemGroupsView.Listener {
            override fun onItemSelected(
                selectedGroupId: String?,
                selectedGroupName: String?,
                selectedItemIndex: Int,
            ) {
                // Only the group id is passed to the presenter. The group name and item index are
                // not used.
                presenter.setSportCategoryId(selectedGroupId)
            }

            override fun onAttached() {}
        })

        val recycler: RecyclerView = view.findViewById(ResourceIds3.priceBoostRecycler)

        val recyclerViewController = RecyclerController(recycler)
        // The field is written through this. because the local RecyclerView declared above has the
        // same name.
        this.recycler = ScrollableListWrapper(this, recyclerViewController)
        // Clearing the item animator means the list swaps done in showItems appear without
        // animation.
        this.recycler.recycler.recyclerViewInstance.setItemAnimator(null)

        progressBar = view.findViewById(ResourceIds3.progressBar)
        progressBar.findViewById<ProgressView>(ResourceIds3.progressView)
            .setShown(false)
        emptyView = view.findViewById(ResourceIds3.empty)
    }

    /**
     * Showing progress first hides the empty view, so the two are never shown together. Hiding
     * progress leaves the empty view as showItems last set it.
     */
    override fun showProgress(show: Boolean) {
        if (show) {
            if (emptyView.isVisible) emptyView.isVisible = false
        }
        progressBar.isVisible = show
    }

    override fun showSections(
        sections: List<BaseItem<*>>,
        selectedSection: String?,
        scrollToSelectedItem: Boolean,
    ) {
        sportGroupsView.setItemGroups(sections, selectedSection)
        // The strip is hidden when there are no sections. The scroll is posted to the view's queue
        // so it runs after this call returns, and only when the selected id is non-empty and the
        // caller asked for it.
        sportGroupsScroll.isVisible = sections.isNotEmpty()
        if (!StringUtils.isEmpty(selectedSection) && scrollToSelectedItem) {
            sportGroupsView.post { scrollToSportGroup(selectedSection) }
        }
    }

    /**
     * Keeps only PRICE_BOOST_ITEM entries, each wrapped in a PriceBoostItem, and drops every other
     * type. For example, five items with two price boosts give a two-item list. Items of that type
     * must be PriceBoostItemDataNew, or the cast throws.
     */
    override fun showItems(items: List<BaseListItem>) {
        var priceBoosts = mutableListOf<ClickableListItem<*>>()
        items.forEach {
            when (it.getType()) {
                ListItem.ItemType.PRICE_BOOST_ITEM -> {
                    priceBoosts.add(PriceBoostItem(it as PriceBoostItemDataNew))
                }
                else -> {}
            }
        }

        recycler.recycler.setItems(priceBoosts)
        // The empty view depends on the filtered list. It shows even when items was non-empty but
        // held no price boosts.
        emptyView.isVisible = priceBoosts.isEmpty()

    }

    /**
     * The page descriptor is built from the "description" string argument. Because of the !!, a
     * fragment created without that argument throws here.
     */
    override fun createPresenter(context: ClientContext): PriceBoostHomePresenter {
        val description = getStringArgument("description")
        val pageDescriptor = PageDescriptor(description!!)
        return PriceBoostHomePresenter(
            context,
            pageDescriptor,
        )
    }

    private fun scrollToSportGroup(groupId: String?) {
        sportGroupsView.selectGroup(groupId)
    }

    /**
     * Reads straight from the presenter, so it is valid only once the presenter exists.
     */
    override val description: PageDescriptor
        get() = presenter.description

    /**
     * Returns false for every descriptor offered.
     */
    override fun acceptDescription(description: PageDescriptor): Boolean = false

}
