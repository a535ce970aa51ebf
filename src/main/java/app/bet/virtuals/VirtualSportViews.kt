/*
 * Manages the views that sit above a racing child fragment: the app bar, a web widget in the
 * container, and the child fragment that openVirtualSport swaps in. That child is either a
 * GreyhoundsFragment or a VirtualHorseRacingFragment, looked up by its qualified class name as
 * tag. The child gets app bar offsets through OffsetChangedDispatcher, which is attached on
 * resumeWidget and detached on pauseWidget. A stored expiry time drives polling: updateTimerState
 * queues pollRunnable while the expiry is in the future. Once it has passed, scheduleRefresh posts
 * a reload of the child presenter one second later. setExpiryTime only stores the value, so
 * updateTimerState must be called afterwards for the timer to follow it.
 */
package app.bet.virtuals

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.lobby.DensityUtils
import app.permission.CollectionUtils
import app.platform.TaskQueue
import com.google.android.material.appbar.AppBarLayout
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.TimeUtils
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment
import velnedex.corp.velderio.client.ui.view.virtuals.VirtualSportWebWidget
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.virtuals.SportHomeView
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSection
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualsDataListener
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs
import android.os.Bundle
import kotlin.reflect.KClass

class VirtualSportViews(
    private val rootView: View, private val fragment: BasePresenterFragment<*, *>
) {
    private val container: ViewGroup
    private val webWidget : VirtualSportWebWidget
    private val appBarLayout: AppBarLayout
    private var pollRunnable: Runnable? = null
    private val timer: TaskQueue
    private val offsetListener: OffsetChangedDispatcher = OffsetChangedDispatcher()

    init {
        appBarLayout = rootView.findViewById(ResourceIds3.appBarLayout)
        container = rootView.findViewById(ResourceIds3.vContainer)
        timer = TaskQueue(500)

        // An existing widget with this id is reused. Only a newly created widget calls
        // startPolling, so pollRunnable is assigned only on that path.
        var widget: VirtualSportWebWidget? = container.findViewById(ResourceIds3.virtualSportWebWidget)
        if (widget == null)
        {
            widget = VirtualSportWebWidget(rootView.context)
            widget.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.addView(widget)
            startPolling()
        }
        webWidget = widget
    }

    fun clampHeight(i: Int): Int {
        // Caps a height at 33% of the screen height, multiplying before the integer division. For
        // a 2400 px screen the cap is 33*2400/100 = 792, so 1000 becomes 792 and 600 stays 600.
        return Math.min(i, 33 * DensityUtils.screenRect(rootView.context).height() / 100)
    }

    /**
     * Sets the widget height to the parent width divided by the aspect ratio, then clamps it. For
     * example, 1080 / 1.777 = 607.7, which becomes 607 and then min(607, cap). Nothing changes
     * when rootView's parent is not a ViewGroup.
     */
    fun resizeWebWidget(aspectRatio: Float) {
        val layoutParams = webWidget.layoutParams
        val widgetHeight = DensityUtils.dpToPx(rootView.context, 235f)
        var parent = rootView.parent

        if(parent is ViewGroup) {
            parent = parent as ViewGroup
            var width = parent.width
            // Before layout the parent width can be 0; the 235dp value in pixels is then used as
            // the width.
            if(width <= 0) {
                width = widgetHeight
            }

            layoutParams.height = clampHeight((width / aspectRatio).toInt())
            webWidget.requestLayout()
        }
    }

    // Polls only while the expiry time is still in the future
    fun updateTimerState(): Boolean {
        val now = TimeUtils.now().time
        // An expiryTime of 0 means "not set", so the check is false both when it is unset and when
        // it has passed. scheduleRefresh relies on this return value.
        val isTimeSet = expiryTime != 0L && expiryTime - now > 0

        if (isTimeSet) {
            timer.enqueue(pollRunnable)
        } else {
            timer.dequeue(pollRunnable)
        }

        return isTimeSet
    }

    /**
     * Clears expiryTime after removing the child, so the updateTimerState call dequeues
     * pollRunnable and polling stops.
     */
    fun removeChildFragment() {
        val fragment = findChildFragment()
        if (fragment != null) {
            this.fragment.childFragmentManager.beginTransaction().remove(fragment).commit()
        }
        this.expiryTime = 0
        updateTimerState()
    }

    fun setScrollEnabled(enable: Boolean) {
        // The scroll flags go on the app bar's first child only.
        val mainView = appBarLayout.getChildAt(0)
        val lp = mainView.layoutParams as AppBarLayout.LayoutParams

        // 0 keeps the view pinned.
        lp.scrollFlags = if (enable) AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS else 0
    }

    /**
     * Returns null while the host is not added, because childFragmentManager cannot be used on a
     * fragment that is not attached. Otherwise the greyhound tag is tried first, then the horse
     * racing tag.
     */
    fun findChildFragment(): BaseVirtualRacingFragment<*, *>? {
        if (!fragment.isAdded) return null
        val fragmentToReturn = fragment.childFragmentManager.findFragmentByTag(GreyhoundsFragment::class.qualifiedName)
        return (if (fragmentToReturn != null) fragmentToReturn else fragment.childFragmentManager.findFragmentByTag(
            VirtualHorseRacingFragment::class.qualifiedName
        )) as BaseVirtualRacingFragment<*, *>?
    }

    fun hideWebWidget() {
        webWidget.stopLoading()
        webWidget.visibility = View.GONE
    }

    /**
     * Only creates the runnable. updateTimerState is what queues or removes it, and each run goes
     * through scheduleRefresh.
     */
    fun startPolling() {
        pollRunnable = Runnable {
            scheduleRefresh(this)
        }
    }

    /**
     * Called from VirtualSportsFragment.onDestroy. The widget is not used again after destroy.
     */
    fun destroyWidget() {
        webWidget.stopLoading()
        webWidget.destroy()
    }

    /**
     * Pairs with resumeWidget, so the child receives offset changes only while the host is
     * resumed.
     */
    fun pauseWidget() {
        appBarLayout.removeOnOffsetChangedListener(offsetListener)
        webWidget.onPause()
    }

    /**
     * Clearing first leaves the new child as the only offset listener. The current offset is
     * pushed at once so the child starts in step with the app bar, without waiting for the next
     * change.
     */
    fun attachFragment(fragment: BaseVirtualRacingFragment<*, *>) {
        offsetListener.clearListeners()
        offsetListener.addListener(fragment)
        fragment.onScrolled2(offsetListener.getOffset().toFloat())
        fragment.setPageListener { show -> setAppBarExpanded(this@VirtualSportViews, show) }
    }

    fun resumeWidget() {
        appBarLayout.addOnOffsetChangedListener(offsetListener)
        webWidget.onResume()
    }

    fun refreshChildFragment() {
        val fragment = findChildFragment()
        if (fragment != null) {
            fragment.reloadPresenter()
        }
    }

    /**
     * Does not re-evaluate the timer; call updateTimerState after setting the value.
     */
    fun setExpiryTime(starTime: Long) {
        expiryTime = starTime
    }

    private var expiryTime: Long = 0

    fun bindSection(section: VirtualSection) {
        // BET_RADAR virtual football uses 0.94 and every other section uses 1.777. With a 1080 px
        // parent these give heights of 1148 and 607 before the screen cap.
        val aspectRatio = if (SportType.VIRTUAL_FOOTBALL.sportId == section.sportId && section.provider === VirtualSection.Provider.BET_RADAR) 0.94f else 1.777f
        resizeWebWidget(aspectRatio)
        webWidget.setSection(section)
    }

    /**
     * Opens a racing child for a greyhound or horse racing sport. The child is committed with
     * commitNow, so it is attached before the event listener and offset dispatcher are wired to
     * it.
     */
    fun openVirtualSport(
        sport: SportType, section: VirtualSection, listener: VirtualsDataListener,
        eventId: String?, marketGroupId: String?, useSubSportId: Boolean = false, title: String?
    ) {
        val isGreyhound = sport == SportType.DOG_RACES || sport == SportType.VIRTUAL_GREYHOUNDS
        val fragmentClass: KClass<*> = if (isGreyhound) GreyhoundsFragment::class else VirtualHorseRacingFragment::class
        val fragmentName = fragmentClass.qualifiedName
        // Only a fragment of the same type is looked up and removed here; a child of the other
        // type is dropped by the replace below.
        var fragment = this.fragment.childFragmentManager.findFragmentByTag(fragmentName)
        if (fragment != null) {
            this.fragment.childFragmentManager.beginTransaction().remove(fragment).commit()
            this.fragment.childFragmentManager.popBackStackImmediate()
        }
        val args = Bundle()
        var categoryId: String? = section.categoryId
        args.putString("eventId", eventId)
        args.putString("market_group_id", marketGroupId)
        args.putString("sport", sport.name)
        args.putString("title", title)
        // With useSubSportId, the category comes from the app config's greyhound or horse id when
        // a config is loaded. Otherwise section.categoryId is kept.
        if (useSubSportId) {
            val configManager = VelderioClient.getInstance().appConfigManager.appConfig
            if (configManager != null) {
                categoryId =
                    if (isGreyhound) configManager.features.virtualSports.virtualGreyhoundsCategoryId
                    else configManager.features.virtualSports.virtualHorsesCategoryId
            }
        }
        args.putString("categoryId", categoryId)
        val arg = SingleEventArgs(marketGroupId)
        // categoryId must be non-null here or `!!` throws. The same id goes into both the
        // "categoryId" argument and the page descriptor JSON.
        val pageDescription =
            PageDescriptor.createSingleEventPage(arg, categoryId!!, sport, PageType.NONE)
                .build().json.toString()
        args.putString("description", pageDescription)
        fragment = if (isGreyhound) GreyhoundsFragment() else VirtualHorseRacingFragment()
        fragment.setArguments(args)
        this.fragment.childFragmentManager.beginTransaction().replace(ResourceIds3.racingFragmentContainer, fragment, fragmentName)
            .commitNow()
        fragment.setEventListener(listener)
        attachFragment(fragment)
    }

    /**
     * Passes app bar vertical offsets on to its listeners. It keeps the last offset so
     * attachFragment can hand it to a listener that joins later.
     */
    class OffsetChangedDispatcher : AppBarLayout.OnOffsetChangedListener {
        private val listeners: MutableList<SportHomeView.ScrollOffsetListener>
        private var offset: Int

        init {
            listeners = ArrayList()
            offset = 0
        }

        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            // Repeated reports of the same offset are dropped, so listeners are called only on a
            // real change.
            if (offset != verticalOffset) {
                offset = verticalOffset
                CollectionUtils.forEachItem(listeners) { listener: SportHomeView.ScrollOffsetListener ->
                    listener.onScrolled2(
                        verticalOffset.toFloat()
                    )
                }
            }
        }

        fun addListener(listener: SportHomeView.ScrollOffsetListener) {
            listeners.add(listener)
        }

        fun clearListeners() {
            listeners.clear()
        }

        fun getOffset(): Int {
            return offset
        }
    }

    companion object {
        /**
         * When updateTimerState returns false (expiry unset or passed, and the runnable dequeued),
         * a reload of the child is posted 1000 ms later. If the root view has no handler, for
         * example when it is detached, nothing is posted.
         */
        private fun scheduleRefresh(views: VirtualSportViews) {
            if (!views.updateTimerState()) {
                views.rootView.handler?.postDelayed({
                    refreshNow(views)
                }, 1000)
            }
        }

        private fun refreshNow(views: VirtualSportViews) {
            views.refreshChildFragment()
        }

        /**
         * Both branches end with a request to expand. The hide branch first requests a collapse
         * and then expands again.
         */
        private fun setAppBarExpanded(views: VirtualSportViews, show: Boolean) {
            if (show) {
                views.appBarLayout.setExpanded(true)
            } else {
                views.appBarLayout.setExpanded(false)
                views.appBarLayout.setExpanded(true)
            }
        }
    }
}
