/*
 * Shows the live alert settings for one event as a full-screen list with a close header and a
 * limited-coverage disclaimer. createPresenter decodes the event from a JSON argument. The
 * presenter then calls back through the LiveAlertsView methods to fill the list, show or hide the
 * disclaimer, and set interceptors. setItems turns the base items into list rows and marks each
 * happening row as FIRST, MIDDLE or LAST within its run so that grouped backgrounds join up. The
 * views are bound in onViewCreated, so the presenter callbacks that touch them must come after
 * that.
 */
package velnedex.corp.velderio.client.ui.fragment

import app.velderio.list.ClickableListItem
import app.velderio.list.LiveAlertItem
import app.velderio.list.SpaceItem
import app.velderio.list.TitleItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import app.ui.GroupedBackgroundDrawable.Position
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.ListItemDataSpace
import velnedex.corp.velderio.core.data.ListItemLiveAlertHappening
import velnedex.corp.velderio.core.data.TitleItemData
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions
import velnedex.corp.velderio.core.live_alerts.LiveAlertsPresenter2
import velnedex.corp.velderio.core.live_alerts.LiveAlertsView
import velnedex.corp.velderio.core.navigation.PageType
import app.tabs.HeaderView
import app.jalvedor.scroll.RecyclerController
import app.analytics.events.AlertsListener
import app.lobby.ScrollableListWrapper

class LiveMatchAlertsFragment : BasePresenterFragment<LiveAlertsPresenter2, LiveAlertsView>(), LiveAlertsView {

    /**
     * These lateinit views are assigned in onViewCreated. Touching them earlier, for example in
     * setItems or setVisible, throws UninitializedPropertyAccessException.
     */
    lateinit var headerLayout: MainFragmentHeaderView
    lateinit var recyclerPageView: ScrollableListWrapper
    lateinit var limitedCoverageDisclaimer: View

    /**
     * Runs the parent's back handling, then always returns true, so the back request counts as
     * handled no matter what the parent returned.
     */
    override fun onBackRequested(): Boolean {
        super.onBackRequested()
        return true
    }

    fun showsHeader() = true

    override fun setSubscriptionInterceptor(intectpror: LiveAlertsView.SubscriptionInterceptor) {
        presenter.setInterceptor(intectpror)
    }

    override fun createPresenter(context: ClientContext): LiveAlertsPresenter2 {
        // Gson returns null for a null JSON string, so a missing "live_alert_event" argument ends
        // in a NullPointerException at event!!.
        val event: AlertsSubscriptions.EventAlertRequest? = Gson().fromJson(arguments?.getString("live_alert_event"), AlertsSubscriptions.EventAlertRequest::class.java)
        val sourceTab: AlertsListener.AlertTab = arguments?.getString("source")?.let { AlertsListener.AlertTab.valueOf(it) } ?: AlertsListener.AlertTab.SEV
        // Bundle.getBoolean returns false for a missing key, so the "?: true" default only applies
        // when the whole arguments bundle is null.
        return LiveAlertsPresenter2(context, event!!, arguments?.getBoolean("enabled_by_default") ?: true)
    }

    override fun getPresenterView(): LiveAlertsView = this

    override fun setVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden disclaimer takes up no layout space.
        limitedCoverageDisclaimer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setItems(items: List<BaseListItem>) {
        // -1 means no happening run is open. Title and space rows reset it, and so do the LAST and
        // "all_alerts" happenings. Example: [title, A, B, C, space] gives A FIRST, B MIDDLE, C
        // LAST, while a lone happening between two titles gives FIRST_AND_LAST.
        var currentGroupSize = -1
        val list = ArrayList<ClickableListItem<*>>()
        for ((index, headerItem) in items.withIndex()) {
            when (headerItem.type) {
                ListItem.ItemType.LIVE_ALERT_HAPPENING -> {
                    val item = headerItem as ListItemLiveAlertHappening
                    val liveAlerts = LiveAlertItem(item)
                    // The "all_alerts" happening always gets UNDEFINED and closes any open run, so
                    // it never joins a group.
                    if (item.id != "all_alerts") {
                        val hasNext = items.size > index + 1
                        // A run continues only while the next item is also a happening. The last
                        // item in the list, or one followed by another type, closes the run.
                        val nextIsHeader = hasNext && items[index + 1].type == ListItem.ItemType.LIVE_ALERT_HAPPENING
                        if (currentGroupSize == -1) {
                            liveAlerts.setState(if (hasNext && nextIsHeader) Position.FIRST else Position.FIRST_AND_LAST)
                            currentGroupSize++
                        } else {
                            if (hasNext && nextIsHeader) {
                                liveAlerts.setState(Position.MIDDLE)
                                currentGroupSize++
                            } else {
                                liveAlerts.setState(Position.LAST)
                                currentGroupSize = -1
                            }
                        }
                    } else {
                        liveAlerts.setState(Position.UNDEFINED)
                        currentGroupSize = -1
                    }
                    list.add(liveAlerts)
                }
                ListItem.ItemType.LIST_TITLE -> {
                    list.add(TitleItem(headerItem as TitleItemData))
                    currentGroupSize = -1
                }
                ListItem.ItemType.SPACE -> {
                    val dataSpace = headerItem as ListItemDataSpace
                    list.add(SpaceItem(dataSpace))
                    currentGroupSize = -1
                }
                else -> {}
            }
        }
        recyclerPageView.recycler.setItems(list)
    }

    override fun getViewState(): HeaderView {
        return headerLayout
    }

    override fun getType(): PageType {
        return PageType.LIVE_MATCH_ALERTS
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses a shared view stored under this class name if there is one. Otherwise it inflates
        // a new layout.
        return findSharedView<View>(LiveMatchAlertsFragment::class.java.name) ?: inflater.inflate(ViewResources.fragment_live_match_alerts, container, false)
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    private var onDismissListener: (() -> Unit)? = null

    override fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onDestroyView() {
        // The listener is invoked at most once per registration and then cleared, so a second
        // destroy does not fire it again. The recycler call comes before super.onDestroyView while
        // the view is still attached.
        onDismissListener?.invoke()
        onDismissListener = null
        recyclerPageView.recycler.onLayoutComplete()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerLayout = view.findViewById(ResourceIds3.header_layout)
        headerLayout.setTitle(getString(StringRes.live_match_alerts_title))
        headerLayout.addIcon(HeaderView.HeaderAction.CLOSE)

        // The recycler is wrapped with this fragment as its owner. setItems reaches it through
        // recyclerPageView.recycler.
        recyclerPageView = ScrollableListWrapper(this, RecyclerController(view.findViewById(ResourceIds3.recycler_view)))

        limitedCoverageDisclaimer = view.findViewById(ResourceIds3.limited_coverage_disclaimer)
    }

    override fun getSettingsState(): AlertsSubscriptions.EventAlertRequest {
        // Gives back the presenter's current event request, which is built from the decoded
        // "live_alert_event" argument.
        return presenter.eventInfo
    }
}
