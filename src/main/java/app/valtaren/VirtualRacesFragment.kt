/*
 * Shows racing tabs alongside a virtual-races tab, which VirtualSportViews draws in place of the
 * normal tab content. Selecting RACING_VIRTUALS recomputes the tabs, clears filters, drops the
 * current tab and posts the opening of an INSPIRED section. Any other tab first tears the virtual
 * views down. The virtuals listener binds incoming section data and records the chosen event id in
 * description, so a later open resumes it. An A–Z search bar is added to the app bar on demand,
 * and its typed text flows to the search data's listener.
 */
package app.valtaren

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.google.android.material.appbar.AppBarLayout
import app.bet.virtuals.VirtualSportViews
import app.lobby.FiltersView
import app.velderio.list.HorseRacingAzSearchItem
import app.velderio.list.HorseRacingAzSearchItem.HorseRacingAzSearchViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.tabs.FilterView
import app.tabs.TabsView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.races.BaseRacesPresenter
import velnedex.corp.velderio.core.bet_browser_new.races.RacesView
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSection
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSportsData
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualsDataListener
import velnedex.corp.velderio.core.data.RacingAzSearchItemData
import velnedex.corp.velderio.core.tasks.AsyncTask

class VirtualRacesFragment : ValtaRenFragment<ValtaRenPresenter<RacesView>, RacesView>(), RacesView {

    /**
     * Created in onViewCreated. The pause, resume and destroy callbacks all assume it exists.
     */
    private lateinit var mVirtualViews: VirtualSportViews
    /**
     * Lives only as long as the view; it is cleared in onDestroyView, so the next search data
     * builds a new holder.
     */
    private var searchViewHolder: HorseRacingAzSearchViewHolder?= null
    /**
     * Holds the latest search data, or null while hidden; the watcher forwards text to whichever
     * object is current.
     */
    private var searchItemData: RacingAzSearchItemData? = null
    private val searchTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            searchItemData?.getListener()?.setSearchText(editable.toString())
            // The cursor is moved to the end after each change, so typing "Asc" leaves it at
            // position 3.
            searchViewHolder?.searchInput?.setSelection(editable.toString().length)
        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }
    private val virtualsListener: VirtualsDataListener = object : VirtualsDataListener {

        override fun onDataReceived(data: VirtualSportsData) {
            // Data with no selected section is dropped without touching the views.
            val section = data.findSelectedSection()
            if (section != null) {
                // The expiry is set before the timer refresh so the timer uses the new value.
                // Binding is posted and runs afterwards.
                mVirtualViews.setExpiryTime(section.getExpiryTime())
                mVirtualViews.updateTimerState()
                post2 { mVirtualViews.bindSection(section) }
            }
        }

        override fun onEventSelected(eventId: String) {
            // Stored under the key that showVirtualEvent reads back when the virtual tab opens
            // again.
            description.putString("virtual_event_id", eventId)
        }

        override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
        }
    }

    override fun getPresenterView() = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ViewResources.fragmentVirtualRaces, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mVirtualViews = VirtualSportViews(view, this)
        tabView.setTabsModeScrollable(true)
        // Each tab gets a minimum width of 0.22 of the ratio's base, set once per view.
        setTabMinWidthRatio(0.22f)
    }

    override fun createFilters(view: View): FiltersView<FilterView.Filter> =
        FiltersView(this, view.findViewById<RadioGroup>(ResourceIds3.filtersGroup))

    override fun selectTab(tab: TabsView.Tab) {
        // The virtuals tab never reaches super.selectTab; it is handled only here.
        if (tab == ValtaRenSection.RACING_VIRTUALS) {
            showVirtualsTab()
        } else {
            // Virtual content is removed before the normal tab is selected, so the child fragment
            // and web widget do not linger under it.
            resetVirtualViews()
            super.selectTab(tab)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The widget is destroyed with the fragment, not with its view, so it outlives view
        // recreation.
        mVirtualViews.destroyWidget()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The watcher is detached before the holder is dropped, so no callbacks arrive on a stale
        // input.
        searchViewHolder?.searchInput?.removeTextChangedListener(searchTextWatcher)
        searchViewHolder = null
    }

    override fun onPause() {
        super.onPause()
        mVirtualViews.pauseWidget()
    }

    override fun onResume() {
        super.onResume()
        mVirtualViews.resumeWidget()
    }

    override fun clearEvents() {
        searchViewHolder?.hideKeyboard()
    }

    override fun refresh() {
        super.refresh()
        // The virtual child is refreshed only while its tab is current.
        if (tabs?.currentTab == ValtaRenSection.RACING_VIRTUALS) {
            mVirtualViews.refreshChildFragment()
        }
    }

    override fun setAzSearchData(data: RacingAzSearchItemData?) {
        searchItemData = data
        if (data != null) {
            // An existing holder is reused. Otherwise the layout is searched for the view first,
            // and it is inflated into the app bar only if absent.
            if (searchViewHolder == null) {
                val appBarContainer = view?.findViewById<AppBarLayout>(ResourceIds3.appBarLayout)
                var searchView: View? = view?.findViewById(ResourceIds3.azSearchView)
                if (searchView == null) {
                    searchView = LayoutInflater.from(activity).inflate(ViewResources.itemAzSearch, appBarContainer, false)
                    appBarContainer?.addView(searchView)
                    (searchView?.layoutParams as AppBarLayout.LayoutParams).setScrollFlags(0)
                }
                // Scroll flags of 0 keep the bar pinned when the app bar scrolls.
                searchViewHolder = HorseRacingAzSearchViewHolder(searchView, ItemType.HORSE_RACING_AZ_SEARCH)
                searchViewHolder?.searchInput?.addTextChangedListener(searchTextWatcher)
            }

            // The view is rebound at position 0 on each call with the new data; the !! relies on
            // the holder built just above.
            HorseRacingAzSearchItem(data).bindViewHolder(searchViewHolder!!, 0, null)
            searchViewHolder?.itemView?.visibility = View.VISIBLE
        } else {
            // A null value only hides the bar; the holder and watcher stay attached.
            searchViewHolder?.itemView?.visibility = View.GONE
        }
    }

    private fun showVirtualEvent(section: VirtualSection) {
        // The event id stored by the listener and the description title are passed on, so a
        // previously chosen event is reopened.
        mVirtualViews.openVirtualSport(description.readSport(), section, virtualsListener,
                description.getText("virtual_event_id"), null, true, description.getText("title"))
        // Scrolling and the search bar are disabled while a virtual event is shown;
        // resetVirtualViews turns scrolling back on.
        mVirtualViews.setScrollEnabled(false)
        setAzSearchData(null)
    }

    private fun showVirtualsTab() {
        // The tab list is recomputed from the client instance and the current description.
        tabs.setAvailableTabs(BaseRacesPresenter.getSections(VelderioClient.getInstance(), description))
        filters?.setFilters(emptyList(), null)
        removeCurrentTab()

        val virtualSection = VirtualSection()
        virtualSection.setSelected(true)
        virtualSection.setProvider(VirtualSection.Provider.INSPIRED)
        // Opening is posted so it runs after the tab removal above.
        post2 { showVirtualEvent(virtualSection) }
    }

    private fun resetVirtualViews() {
        mVirtualViews.removeChildFragment()
        mVirtualViews.hideWebWidget()
        mVirtualViews.setScrollEnabled(true)
    }
}
