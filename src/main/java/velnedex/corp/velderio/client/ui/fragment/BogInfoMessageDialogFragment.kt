/*
 * Shows an information message in a bottom sheet over a dimming overlay, with two integer
 * arguments put into a template message. onViewCreated wires everything. The sheet starts hidden,
 * expands after the first layout pass, and fades the overlay as it slides. Overlay presses, the
 * close button and back all go to collapseSheet, which hides the sheet. Reaching the collapsed or
 * hidden state is what calls onViewReady on the presenter, so bottomSheetBehavior must be assigned
 * before collapseSheet runs.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.StringIds
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.animation.AnimatedButton
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType

import resources.ResourceUtils

class BogInfoMessageDialogFragment : BasePresenterFragment<BasePresenter<NavigationEntry>, NavigationEntry>() {

    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    override fun getPresenterView() = this
    override fun getType() = PageType.EP_AND_BOG_INFO_MESSAGE_DIALOG

    override fun getTheme(): Int = StringIds.bottomSheetDialogTheme

    override fun createPresenter(context: ClientContext): BasePresenter<NavigationEntry> {
        return BasePresenter(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With showsDialog false the inflated layout is hosted as the fragment's own view instead
        // of inside a dialog window, so the layout's overlay and sheet provide the modal look.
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

        // A zero peek height with hideable true leaves nothing visible when collapsed or hidden.
        // Starting hidden lets the later expand slide the sheet up from off screen.
        bottomSheetBehavior = BottomSheetBehavior.from(sheet).apply {
            setPeekHeight(0)
            setHideable(true)
            state = BottomSheetBehavior.STATE_HIDDEN
        }

        // Posted so the expand runs after the sheet has been laid out.
        view.post {
            overlay.visibility = View.VISIBLE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Touch interception and collapse
        overlay.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN &&
                bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                // Only a press while fully expanded is consumed and hides the sheet. In any other
                // state the listener returns false and does not handle the touch.
                collapseSheet()
                true
            } else false
        }

        // Overlay fade
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset is 1 when expanded and 0 at the collapsed height, which with a zero
                // peek is the bottom edge. The overlay therefore reaches 0.7 alpha fully open and
                // 0 when collapsed.
                overlay.alpha = slideOffset * 0.7f
            }
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // With peek height 0, collapsed and hidden look the same, so either one counts as
                // closed and notifies the presenter if there is one.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    presenter?.onViewReady(presenterView)
                }
            }
        })

        // The tint fades toward the bottom-right into 0, which as an ARGB color is fully
        // transparent; the layer is drawn over the sheet's existing background.
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(
                ResourceUtils.getColor(view.context, ResourceIds2.bogGradientColor),
                0
            )
        ).apply {
            // 84 is used as raw pixels, not scaled by density. The eight values are x/y pairs for
            // top-left, top-right, bottom-right and bottom-left, so only the top two corners are
            // rounded.
            val radius = 84f
            cornerRadii = floatArrayOf(
                radius, radius,
                radius, radius,
                0f, 0f,
                0f, 0f
            )
        }

        sheet.background = LayerDrawable(arrayOf<Drawable?>(
            sheet.background,
            gradientDrawable
        ))

        // Top logo
        view.findViewById<ImageView>(ResourceIds3.icon).setImageResource(
            ResourceIdsSecondary.INFO_ICON
        )

        // Title
        view.findViewById<BaseTextView>(ResourceIds3.title).text = ResourceUtils.getString(view.context, StringRes.bogInfoTitle)

        // Message TextView
        view.findViewById<BaseTextView>(ResourceIds3.message).apply {
            // The template must contain both {enhanced} and {original}, because a missing one
            // makes indexOf give -1 to replace.
            val message = getString(StringRes.bogInfoMessage)
            val spannable = SpannableStringBuilder(message)

            // Absent arguments default to 0. {enhanced} is replaced first, as a bold span, and
            // {original} is looked up afterwards so its index matches the already changed text.
            val enhancedOdds = getIntArgument("argument_2", 0).toString()
            val spanned = SpannableString(enhancedOdds)
            spanned.setSpan(StyleSpan(Typeface.BOLD), 0, spanned.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val enhancedIndex = spannable.indexOf("{enhanced}")
            spannable.replace(enhancedIndex, enhancedIndex + "{enhanced}".length, spanned)

            val originalOdds = getIntArgument("argument_1", 0).toString()
            val originalIndex = spannable.indexOf("{original}")
            spannable.replace(originalIndex, originalIndex + "{original}".length, originalOdds)

            // Bold runs from the original value to the end of the text. With template "Was
            // {original}, now {enhanced}", argument_1 2 and argument_2 5, the text becomes "Was 2,
            // now 5" and bold starts at index 4, covering "2, now 5".
            spannable.setSpan(StyleSpan(Typeface.BOLD), originalIndex, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            text = spannable
            visibility = View.VISIBLE
        }

        view.findViewById<BaseTextView>(ResourceIds3.linkText).apply {
            text = ResourceUtils.getString(view.context, StringRes.bogInfoLink)
            movementMethod = LinkMovementMethod.getInstance()
        }

        view.findViewById<AnimatedButton>(ResourceIds3.closeButton).apply {
            setOnClickListener { collapseSheet() }
        }
    }

    /**
     * Back is always consumed. The result of super is ignored and the sheet is hidden, leaving the
     * rest to the state callback.
     */
    override fun onBackRequested(): Boolean {
        super.onBackRequested()
        collapseSheet()
        return true
    }

    private fun collapseSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }
}
