/*
 * Presents an empty-state page as a bottom sheet that opens expanded and closes the page once
 * dragged down to hidden. Button taps go to the presenter: close calls onBackPressed and the
 * secondary action opens settings. Info, retry and closing the sheet each call onViewReady with
 * this fragment as the view. Slide offsets and reaching the expanded state are reported to the
 * shared JalvedorViewManager.ScrollCallbacks instance. The fragment listens on the EventBus from
 * page visibility until its view is destroyed, and the retry button and sheet get backgrounds
 * built from theme colors.
 */
package velnedex.corp.velderio.client.ui.fragment

import app.analytics.AnalyticsEventHub
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.shape.CornerFamily
import app.lobby.DensityUtils
import app.drawables.RoundedShadowDrawable
import eventbus.EventBus
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.betting.JalvedorEmptyPresenter
import velnedex.corp.velderio.core.betting.view.JalveDorFullView
import velnedex.corp.velderio.core.navigation.PageType
import resources.ResourceUtils
import app.jalvedor.scroll.JalvedorViewManager
import com.google.android.material.shape.MaterialShapeDrawable

/**
 * Empty-state jalvedor shown as a bottom sheet. The fragment serves as its own JalveDorFullView, so
 * presenter calls get this instance.
 */
class JalvedorEmptyFragment : BasePresenterFragment<JalvedorEmptyPresenter, JalveDorFullView>(),
        JalveDorFullView {

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Nullable because the layout may lack R.id.action or R.id.secondary_action, and each use
     * checks for null.
     */
    var actionButton: Button? = null
    var secondaryButton: View? = null

    override fun createPresenter(context: ClientContext): JalvedorEmptyPresenter = JalvedorEmptyPresenter(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With showsDialog false, the fragment places its view in its container rather than in a
        // separate dialog window.
        showsDialog = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.jalvedor_empty_new, container, false)
    }

    override fun getType(): PageType {
        return PageType.JALVEDOR_EMPTY
    }

    /**
     * Runs the base handling, then always reports the back press as consumed.
     */
    override fun onBackRequested(): Boolean {
        super.onBackRequested()
        return true
    }

    override fun getPresenterView(): JalveDorFullView {
        return this
    }

    /**
     * Tracked on every resume, so each return to the page counts again.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsEventHub.IMPL.trackEmptyJalvedor()
    }

    /**
     * Bound to the action button in onViewCreated.
     */
    fun onCloseClick(view: View) {
        presenter.onBackPressed()
    }

    /**
     * presenterView is this fragment, as getPresenterView returns.
     */
    fun onJalvedorActionClick(view: View) {
        presenter.openJalvedorSettings(presenterView)
    }

    fun onInfoClick(view: View) {
        if (presenter != null) {
            presenter.onViewReady(presenterView)
        }
    }

    fun onRetryClick(view: View) {
        if (presenter != null) {
            presenter.onViewReady(presenterView)
        }
    }

    /**
     * Called by the sheet callback when the sheet becomes hidden or collapsed; the presenter's
     * onViewReady still runs after the page is popped.
     */
    fun closeSheet() {
        popPage(false)

        if (presenter != null) {
            presenter.onViewReady(presenterView)
        }
    }

    override fun onPageVisible() {
        super.onPageVisible()
        // Registered here and unregistered in onDestroyView, so events arrive only between page
        // visibility and view teardown.
        EventBus.IMPL.register(this)
    }

    override fun onDestroyView() {
        EventBus.IMPL.unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bottomSheet = view.findViewById<View>(R.id.bottom_sheet)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // Fetched once and captured by the callback below, so every state change and slide reports
        // to the same instance.
        val callbacks = JalvedorViewManager.ScrollCallbacks.getInstance()
        // Peek height 0 with hideable and skipCollapsed set means a downward drag settles on
        // STATE_HIDDEN instead of a collapsed strip, and the callback turns that into closeSheet.
        bottomSheetBehavior.setPeekHeight(0)
        bottomSheetBehavior.setHideable(true)
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        bottomSheetBehavior.setSkipCollapsed(true)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    closeSheet()
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    callbacks.notifyStart()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Forwarded unchanged as BottomSheetBehavior reports it, which is 1 when fully
                // expanded.
                callbacks.notifyOffset(slideOffset)
            }
        })
        actionButton = view.findViewById(R.id.action)
        if (actionButton != null) {
            actionButton!!.setOnClickListener { view ->
                onCloseClick(view)
            }
        }
        secondaryButton = view.findViewById(R.id.secondary_action)
        if (secondaryButton != null) {
            secondaryButton!!.setOnClickListener { view ->
                onJalvedorActionClick(view)
            }
        }
        (view.findViewById<View>(R.id.info) as FontIconView).setOnClickListener { view ->
            onInfoClick(view)
        }
        // the bet code entry, shown while bet codes are on (setBetCodeEnabled)
        view.findViewById<View>(R.id.action_open_betcode)?.setOnClickListener { navigation.openBetCodeEntry() }

        // Pixel sizes for the retry background: at density 2.0 they are a 2px border, a 30px
        // corner radius and 12px of shadow.
        val topBorder = DensityUtils.dpToPx(requireContext(), 1f)
        val shadowRadius = DensityUtils.dpToPx(requireContext(), 15f).toFloat()
        val paddingExtra = DensityUtils.dpToPx(requireContext(), 6f)

        // Bounds grow by topBorder on the left, right and bottom. A view of (0, 0, 200, 48) at 2px
        // gives (-2, 0, 202, 50), which pushes those stroke edges outside the view's own area.
        val shadow = InsetShapeDrawable(topBorder)
        shadow.setShapeAppearanceModel(
                shadow.getShapeAppearanceModel().toBuilder()
                        .setTopLeftCorner(CornerFamily.ROUNDED, shadowRadius)
                        .setTopRightCorner(CornerFamily.ROUNDED, shadowRadius).build()
        )
        shadow.setShadowRadius(paddingExtra)
        shadow.setStroke(
                topBorder.toFloat(),
                ResourceUtils.getColor(requireContext(), R.attr.retryButtonStrokeColor)
        )
        shadow.setFillColor(
                ColorStateList.valueOf(ResourceUtils.getColor(requireContext(), R.attr.retryButtonFillColor))
        )

        // Expects R.id.retry_button in the layout; if findViewById returns null, setting
        // background throws NullPointerException.
        val retry = view.findViewById<View>(R.id.retry_button)
        retry.background = shadow
        retry.setOnClickListener { view ->
            onRetryClick(view)
        }
        applyBackground(bottomSheet, shadowRadius)
    }

    /**
     * Ties the action button's visibility to the flag, shown when true and gone when false; if the
     * layout has no action button, nothing happens.
     */
    override fun setProgressVisible(visible: Boolean) {
        actionButton?.let { actionButton ->
            if (visible) {
                actionButton.visibility = View.VISIBLE
            } else {
                actionButton.visibility = View.GONE
            }
        }
    }

    /**
     * The bet code entry is optional in the layout; without it nothing changes.
     */
    override fun setBetCodeEnabled(enabled: Boolean) {
        view?.findViewById<View>(R.id.action_open_betcode)?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Null before onCreateView returns a view or after it is destroyed; otherwise it is the same
     * view bottomSheetBehavior was built from.
     */
    fun getBottomSheetView(): View? {
        return view?.findViewById(R.id.bottom_sheet)
    }

    // Grows the bounds left, right and down by the inset, so only the top edge is visible.
    class InsetShapeDrawable(private val inset: Int) : MaterialShapeDrawable() {

        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            val inset = inset
            super.setBounds(left - inset, top, right + inset, bottom + inset)
        }
    }

    /**
     * Skipped when the bottom_sheet_top_border dimen is 0 or negative, which keeps the layout's
     * own background. Otherwise it draws fill, border and rounded top corners with fillRadius. It
     * also adds the border to the top padding so content starts below it: padding 8 and border 2
     * give 10. Each call adds the border again, and onViewCreated calls it once.
     */
    fun applyBackground(bottomSheet: View, fillRadius: Float) {
        val border = resources.getDimensionPixelSize(R.dimen.bottom_sheet_top_border)
        if (border <= 0) return
        val context = requireContext()
        val bg = RoundedShadowDrawable(
            ResourceUtils.getColor(context, R.attr.bottomSheetFillColor),
            ResourceUtils.getColor(context, R.attr.bottomSheetBorderColor),
            border.toFloat(),
            fillRadius
        )
        bottomSheet.background = bg
        val pad = bottomSheet.paddingTop + border
        bottomSheet.setPadding(bottomSheet.paddingLeft, pad, bottomSheet.paddingRight, bottomSheet.paddingBottom)
    }


}
