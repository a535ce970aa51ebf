/*
 * Shows a bottom sheet over a dimming overlay, with Compose content swapped into the inflated
 * layout's container as its body. The sheet starts hidden and expands after the first layout. It
 * fades the overlay as it slides and hides on an overlay press, the close button or back. Reaching
 * the collapsed or hidden state calls onViewReady on the presenter. createBackground builds the
 * sheet drawable from theme colors and screen density.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.google.android.material.bottomsheet.BottomSheetBehavior

import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringIds
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.animation.AnimatedButton
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType

import app.config.ConfigHolder
import app.dialogs.BottomSheetComposables
import resources.ResourceUtils

class EpInfoMessageDialogFragment : BasePresenterFragment<BasePresenter<NavigationEntry>, NavigationEntry>() {

    companion object {}

    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    override fun getPresenterView() = this
    override fun getType() = PageType.EP_AND_BOG_INFO_MESSAGE_DIALOG

    override fun getTheme(): Int = StringIds.bottomSheetDialogTheme

    override fun createPresenter(context: ClientContext): BasePresenter<NavigationEntry> {
        return BasePresenter(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // showsDialog false keeps the layout as the fragment's own view rather than placing it in
        // a dialog window.
        showsDialog = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ViewResources.infoMessageDialog, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sheet = view.findViewById<View>(ResourceIds3.sheet)
        val overlay = view.findViewById<View>(ResourceIds3.overlay)

        // A zero peek height plus hideable means collapsed and hidden both show nothing. Starting
        // hidden lets the posted expand slide the sheet in.
        bottomSheetBehavior = BottomSheetBehavior.from(sheet).apply {
            setPeekHeight(0)
            setHideable(true)
            state = BottomSheetBehavior.STATE_HIDDEN
        }

        view.post {
            overlay.visibility = View.VISIBLE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Touch interception and collapse
        overlay.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN &&
                bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                collapseSheet()
                true
            } else false
        }

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // An offset of 1 (expanded) gives 0.7 alpha, and 0 (collapsed at zero peek) gives
                // a clear overlay.
                overlay.alpha = slideOffset * 0.7f
            }
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    presenter?.onViewReady(presenterView)
                }
            }
        })

        sheet.background = createBackground(sheet)

        // Any views already in the container are removed, so the Compose view becomes its only
        // child, filling the width and sized to its content.
        view.findViewById<ViewGroup>(ResourceIds3.container).also { container ->
            container.removeAllViews()
            container.addView(ComposeView(view.context).apply {
                // The composition is disposed when the view tree's lifecycle owner is destroyed,
                // which for a fragment follows its view lifecycle.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent(BottomSheetComposables.previewLambda)
            }, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))
        }

        view.findViewById<AnimatedButton>(ResourceIds3.closeButton).apply {
            setOnClickListener {
                collapseSheet()
            }
        }
    }

    /**
     * Back is always consumed. The result of super is ignored and the sheet is hidden, so closing
     * happens through the state callback.
     */
    override fun onBackRequested(): Boolean {
        super.onBackRequested()
        collapseSheet()
        return true
    }

    fun collapseSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun createBackground(view: View): Drawable {
        val context = view.context
        val density = view.resources.displayMetrics.density
        // 24 dp converted to pixels; at density 2.0 the radius is 48 px.
        val radius = 24 * density

        // Only the top corners are rounded
        val corners = FloatArray(8).apply {
            // Indices 0 to 3 are the x/y pairs of the top-left and top-right corners, and the
            // bottom four stay 0.
            fill(radius, 0, 4)
        }

        val glassLayer = GradientDrawable().apply {
            setColor(ResourceUtils.getColor(context, ResourceIds2.sheetBackgroundColor))
            // The stroke is the density truncated to whole pixels but at least 1 px: density 0.75
            // gives 1 px and 2.625 gives 2 px.
            setStroke(density.toInt().coerceAtLeast(1), ResourceUtils.getColor(context, ResourceIds2.sheetStrokeColor))
            cornerRadii = corners
        }

        // When the theme disables the gradient, the plain layer is the whole background.
        if (!ConfigHolder.getTheme().isGradientBackgroundEnabled()) return glassLayer

        // With four evenly spaced colors, the tint fades to transparent within the first third of
        // the top-left to bottom-right diagonal, and the rest stays clear. Both layers share the
        // same corner radii.
        return LayerDrawable(arrayOf(
            glassLayer,
            GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                intArrayOf(ResourceUtils.getColor(context, ResourceIds2.sheetGradientColor), 0, 0, 0)
            ).apply { cornerRadii = corners }
        ))
    }
}
