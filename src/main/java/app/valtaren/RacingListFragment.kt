/*
 * Builds the recycler rows for a race list and keeps one shared next-races row for the fragment's
 * view lifetime. onViewCreated creates that row as greyhound or horse by sport.
 * createRecyclerItem, showEventSelections and showNoEvents then refill, update or remove the same
 * instance, and onDestroyView releases it. A shared touch listener turns the outer page swipe off
 * while a finger is down inside the rows it is given to. Category headers get a spacer row in
 * front of them, and app bar containers come from the parent fragment's view when one is found
 * there.
 */
package app.valtaren

import velnedex.corp.velderio.core.data.ListItem
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.velderio.list.ClickableListItem
import app.velderio.list.FilterItem
import app.velderio.list.HorseRacingAzSearchItem
import app.velderio.list.HorseRacingMeetingsDescriptionItem
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.MeetingsListItemRow
import app.velderio.list.MeetingsHeaderItem
import app.velderio.list.SpaceItem
import app.velderio.list.FutureRacesLeagueItem
import app.velderio.list.NextRacesGreyhoundsItem
import app.velderio.list.RacetrackListItem
import app.velderio.list.NextRacesHorseItem
import app.event.FutureRacingItem
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.content.MevListView
import velnedex.corp.velderio.core.bet_browser_new.races.FutureRacesLeagueListItem
import velnedex.corp.velderio.core.bet_browser_new.races.FutureRacingListItem
import velnedex.corp.velderio.core.bet_browser_new.races.RacesView
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItemDataSpace
import velnedex.corp.velderio.core.data.ListItemExtraPlacesDescription
import velnedex.corp.velderio.core.data.MeetingsListItem
import velnedex.corp.velderio.core.data.MeetingsSectionHeaderListItem
import velnedex.corp.velderio.core.data.NavigationFiltersListItemData
import velnedex.corp.velderio.core.data.NextRacesGreyhoundsListItem
import velnedex.corp.velderio.core.data.NextRacesHorseListItem
import velnedex.corp.velderio.core.data.RacingAzSearchItemData
import velnedex.corp.velderio.core.data.SportType

class RacingListFragment : ValtaRenListFragment<MevListView, RacesView, ValtaRenListPresenter<MevListView, RacesView, *>>(), MevListView {

    /**
     * There is one instance per view, reused for both next-races item types; touching it before
     * onViewCreated throws because it is lateinit.
     */
    private lateinit var mNextRacesItem: RacetrackListItem<*, *>
    private val recyclerListener: RecyclerView.SimpleOnItemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {

        // Page swiping is allowed again only once the touch gesture has finished
        override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
            // DOWN, MOVE and every other action switch swiping off, so a horizontal drag inside a
            // row does not turn the outer page.
            contentContainer.setSwipeEnabled(
                    when (event.action) {
                        MotionEvent.ACTION_CANCEL,
                        MotionEvent.ACTION_UP -> true

                        else -> false
                    }
            )
            // Returning false means the listener only watches the gesture; the rows still receive
            // every event.
            return false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // DOG_RACES gets the greyhound row and every other sport the horse row, each starting with
        // an empty race list.
        mNextRacesItem = when (parent.description.readSport()) {
            SportType.DOG_RACES -> NextRacesGreyhoundsItem(NextRacesGreyhoundsListItem("GREYHOUND_HOME_NEXT_RACING_ITEM", emptyList(),
                    BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORTS_HOME)), context, recyclerListener)
            else -> NextRacesHorseItem(NextRacesHorseListItem("HORSE_RACING_HOME_NEXT_RACING_ITEM", emptyList(),
                    BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORTS_HOME)), context, recyclerListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The release is tied to the view, not the fragment; the next onViewCreated makes a fresh
        // row.
        mNextRacesItem.release()
    }

    /**
     * The existing row is updated in place, so the list is not rebuilt when an event changes.
     */
    override fun showEventSelections(event: Event, selections: Map<String, List<Selection>>) {
        mNextRacesItem.setRacesByTrack(selections)
        mNextRacesItem.onEventUpdated(event)
    }

    override fun showNoEvents() {
        // indexOf returns -1 when the row was never added or was already removed, and then nothing
        // is removed.
        val index: Int = recycler.recycler.getItems().indexOf(mNextRacesItem)
        if (index >= 0) {
            recycler.recycler.removeItem(index)
        }
    }

    override fun createRecyclerItem(item: BaseListItem): ClickableListItem<*>? = when (item.getType()) {
        ListItem.ItemType.NEXT_RACES_GREYHOUNDS -> {
            val listItem = item as NextRacesGreyhoundsListItem
            // An empty greyhound list yields null instead of the shared row, while horse lists
            // reuse the row even when empty.
            if (listItem.size() > 0) {
                (mNextRacesItem as NextRacesGreyhoundsItem).chooseDefaultSelection(listItem)
                mNextRacesItem.setRacesByTrack(listItem.getDisplaySelections())
                mNextRacesItem
            } else {
                null
            }
        }
        ListItem.ItemType.NEXT_RACES_HORSES -> {
            val listItem = item as NextRacesHorseListItem
            (mNextRacesItem as NextRacesHorseItem).chooseDefaultSelection(listItem)
            mNextRacesItem.setRacesByTrack(listItem.getDisplaySelections())
            mNextRacesItem
        }
        // Each remaining type maps to a new wrapper of its own data class; unmatched types fall
        // through to super.
        ListItem.ItemType.MEETINGS_SECTION_HEADER -> MeetingsHeaderItem(item as MeetingsSectionHeaderListItem)
        ListItem.ItemType.MEETINGS_ITEM -> MeetingsListItemRow(item as MeetingsListItem, recyclerListener)
        ListItem.ItemType.LEAGUE_HEADER_FUTURE_RACES -> FutureRacesLeagueItem(item as FutureRacesLeagueListItem)
        ListItem.ItemType.EVENT_FUTURE_RACES -> FutureRacingItem(item as FutureRacingListItem<*>)
        ListItem.ItemType.NAVIGATION_FILTERS -> FilterItem(item as NavigationFiltersListItemData)
        ListItem.ItemType.HORSE_RACING_AZ_SEARCH -> HorseRacingAzSearchItem(item as RacingAzSearchItemData)
        ListItem.ItemType.HORSE_RACING_EP_DESCRIPTION -> HorseRacingMeetingsDescriptionItem(item as ListItemExtraPlacesDescription)
        else -> super.createRecyclerItem(item)
    }

    /**
     * The parent's container is used only when a parent fragment exists and its view holds the id.
     * requireView throws if that parent has no view yet.
     */
    override fun getAppBarContainer(): ViewGroup =
        parentFragment?.requireView()?.findViewById(ResourceIds3.appBarContainer)?: super.getAppBarContainer()

    override fun getSecondaryAppBarContainer(): ViewGroup =
        parentFragment?.requireView()?.findViewById(ResourceIds3.secondaryAppBarContainer)?: super.getSecondaryAppBarContainer()

    override fun addRecyclerItem(item: BaseListItem, recyclerItem: ClickableListItem<*>, recyclerItems: MutableList<ClickableListItem<*>>) {
        if (item.getType() == ListItem.ItemType.CATEGORY_HEADER) {
            item as CategoryHeaderListItemData
            // The key takes the header's id, so with id "42" the spacer key is
            // "${ItemType.SPACE}_42" and every header gets a distinct spacer.
            val space = ListItemDataSpace(10f, "${ItemType.SPACE}_${item.getId()}")
            recyclerItems.add(SpaceItem(space))
        }
        // super is called after the spacer is added, so the spacer sits directly above its header.
        super.addRecyclerItem(item, recyclerItem, recyclerItems)
    }

    /**
     * Header items go to the secondary item list, not to the main rows.
     */
    override fun showHeaderItems(items: List<BaseListItem>) = setSecondaryItems(items)

    override fun onStreamingStateChanged() {
        // Redraws the rows so their stream indicators follow the new state.
        recycler.recycler.getDataAdapter().notifyDataSetChanged()
    }

    override fun onSwipe() {
        // On the virtuals tab swipes are ignored. The parent is cast to RacesView, which throws
        // for any other parent type.
        if ((parent as RacesView).tabs?.currentTab != ValtaRenSection.RACING_VIRTUALS) {
            super.onSwipe()
        }
    }
}
