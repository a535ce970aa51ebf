/*
 * Base fragment for virtual racing single-event pages that keeps three pieces of state: the last
 * scroll offset, a set of hidden event ids, and the header frame it builds. Scrolling stores the
 * offset and moves the selected page's panel. selectTab applies the stored offset again, so a page
 * chosen after scrolling lines up with the current scroll, and it hands the page listener to that
 * page's recycler. Ids added through setEventId feed both isTabSelectable and addEvent, so one set
 * decides both tab selectability and header visibility. onCreateView hides the inherited
 * headerView and fills the virtual_racing_header frame with an icon and a label.
 */
package app.bet.virtuals

import app.jalvedor.scroll.RecyclerController
import app.dialogs.RacingSingleEventFragment
import app.lobby.DensityUtils
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import velnedex.corp.velderio.client.R
import app.scoreboard.SingleEventItem
import app.scoreboard.VirtualRacingSevView as VirtualHorseRacingPage
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.virtuals.SportHomeView
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualsDataListener
import velnedex.corp.velderio.core.bet_browser_new.virtuals.races.VirtualRacingEventsPresenter
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.RacingSevPagePresenter
import velnedex.corp.velderio.core.single_event.SingleEventEventIdView
import resources.ResourceUtils

abstract class BaseVirtualRacingFragment<P : VirtualRacingEventsPresenter<F?>, F : RacingSevPagePresenter> :
    RacingSingleEventFragment<P, F>(), SportHomeView.ScrollOffsetListener, SingleEventEventIdView {
    /**
     * Passed to the newly selected page's recycler manager in selectTab; while null, nothing is
     * passed on.
     */
    @JvmField
    var pageListener: RecyclerController.VisibilityListener? = null

    /**
     * Holds the offset even when no page is selected, so selectTab can place a later page's panel
     * correctly.
     */
    @JvmField
    var pageOffset: Float = 0f

    /**
     * Assigned in onCreateView; it stays null before that or when the layout lacks the header id,
     * and then setContainerVisible and the addView calls do nothing.
     */
    @JvmField
    var containerLayout: FrameLayout? = null

    // Events that must no longer be offered as selectable tabs.
    @JvmField
    var hiddenEventIds: MutableSet<String> = HashSet()

    abstract fun getTitle(): String

    /**
     * translationY is computeTopOffset minus offset; for example, a top offset of 120 and a scroll
     * offset of 40 put the panel at 80.
     */
    override fun onScrolled2(offset: Float) {
        pageOffset = offset
        val selected = selectedPresenter
        if (selected != null) {
            // The cast throws ClassCastException if the selected presenter is of another type.
            val page = selected as VirtualHorseRacingPage
            val panel: View = page.getPanel()
            // Keeps the panel in place while the page scrolls.
            panel.translationY = page.computeTopOffset(panel.context) - offset
        }
    }

    /**
     * Ids only accumulate here; adding an id twice has no effect because this is a set.
     */
    override fun setEventId(eventId: String) {
        hiddenEventIds.add(eventId)
    }

    /**
     * super.selectTab must run first so that selectedPresenter already refers to the new tab;
     * unlike onScrolled2, there is no null check before the cast.
     */
    override fun selectTab(item: SingleEventItem) {
        super.selectTab(item)
        val page = selectedPresenter as VirtualHorseRacingPage
        val panel: View = page.getPanel()
        panel.translationY = page.computeTopOffset(panel.context) - pageOffset
        if (pageListener != null) {
            // The item's presenter must be non-null here, or the !! throws.
            val itemPage = item.getPresenter() as VirtualHorseRacingPage?
            itemPage!!.getRecyclerManager().setVisibilityListenerAndSync(pageListener, true)
        }
    }

    /**
     * No event ever gets a tab highlight.
     */
    override fun hasTabHighlight(event: Event?): Boolean {
        return false
    }

    /**
     * An event needs to be active and absent from hiddenEventIds; an inactive event or a hidden id
     * makes the tab unselectable.
     */
    override fun isTabSelectable(event: Event): Boolean {
        return event.isActive() && !hiddenEventIds.contains(event.getId())
    }

    fun reloadPresenter() {
        (presenter as VirtualRacingEventsPresenter<*>).resetInitialDataLoad()
    }

    fun setEventListener(listener: VirtualsDataListener) {
        (presenter as VirtualRacingEventsPresenter<*>).dataListener = listener
    }

    fun setPageListener(listener: RecyclerController.VisibilityListener?) {
        pageListener = listener
    }

    fun setContainerVisible(show: Boolean) {
        // A hidden header is GONE, so it takes no space.
        containerLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The header shows only for a non-null, active event whose id is not hidden, and the latest
     * call decides, so passing null hides it.
     */
    override fun addEvent(eventId: String, event: Event?) {
        setContainerVisible(event != null && event.isActive() && !hiddenEventIds.contains(eventId))
    }

    override fun getType(): PageType {
        return PageType.NONE
    }

    /**
     * super.onCreateView must run first because it supplies the view and headerView that this
     * method then changes.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = super.onCreateView(inflater, container, savedInstanceState)
        headerView.visibility = View.GONE
        val layout: FrameLayout? = view.findViewById(R.id.virtual_racing_header)
        containerLayout = layout
        layout?.setBackgroundResource(R.drawable.virtual_racing_header_background)
        val iconView = FontIconView(view.context)
        val textColor = ResourceUtils.getColor(view.context, R.color.virtual_racing_header_text)
        iconView.setTextColor(textColor)
        // The unit is sp, so the icon scales with the user's font size.
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
        iconView.text = getTitle()
        // The icon gets a fixed 16×16 dp box, centred vertically and placed 12 dp from the left.
        val iconParams = FrameLayout.LayoutParams(DensityUtils.dpToPx(view.context, 16.0f), DensityUtils.dpToPx(view.context, 16.0f), Gravity.CENTER_VERTICAL)
        iconParams.leftMargin = DensityUtils.dpToPx(view.context, 12.0f)
        containerLayout?.addView(iconView, iconParams)
        val textView = BaseTextView(view.context)
        textView.setText(R.string.virtual_racing_header_label)
        textView.setTextColor(textColor)
        val textParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textParams.topMargin = DensityUtils.dpToPx(view.context, 12.0f)
        // The bottom margin copies the top, giving 12 dp of space above and below the label.
        textParams.bottomMargin = textParams.topMargin
        // 36 dp is the 12 dp icon margin plus the 16 dp icon plus an 8 dp gap, so the label starts
        // just to the right of the icon.
        textParams.leftMargin = DensityUtils.dpToPx(view.context, 36.0f)
        textParams.rightMargin = DensityUtils.dpToPx(view.context, 8.0f)
        containerLayout?.addView(textView, textParams)
        return view
    }
}
