/*
 * Runs a bottom-sheet rating dialog that collects a star rating, optional tags and free-text
 * feedback, as the view half of a presenter pair. User actions such as rating changes, tag clicks,
 * text edits, done and close are forwarded to the presenter. The presenter answers through the
 * view methods, updateState, showTags, setFeedbackDescription and showConfirmation, which redraw
 * the sheet. The sheet's behavior is captured in the dialog's show listener, and the nested
 * callback reports every sheet state change back to the presenter. On confirmation the feedback is
 * posted to the event bus, a short animation plays, and the sheet hides itself, which notifies the
 * presenter again.
 */
package app.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.widget.SlantedDrawable
import app.lobby.DensityUtils
import app.config.ConfigHolder
import resources.ResourceUtils
import animation.Interpolators
import eventbus.EventBus
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.StringIds
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.TaldeNixPresenter
import velnedex.corp.velderio.core.dialog.TaldeNixView
import velnedex.corp.velderio.core.navigation.PageType

/**
 * The dialog implements TaldeNixView itself, so viewInterface hands the presenter this same
 * instance.
 */
class TaldeNixDialog : BottomSheetFragment<TaldeNixPresenter, TaldeNixView>(), TaldeNixView {
    private lateinit var closeIcon: View
    private lateinit var scrollView: NestedScrollView
    private lateinit var contentContainer: ConstraintLayout
    private lateinit var ratingBar: RatingBar
    private lateinit var tagsTitle: BaseTextView
    private lateinit var tagsGroup: Group
    private lateinit var tagsContainer: Flow
    private lateinit var feedbackContainer: FrameLayout
    private lateinit var feedbackText: EditText
    private lateinit var feedbackDescription: BaseTextView
    private lateinit var doneButton: Button
    private lateinit var confirmationBackground: View
    private lateinit var confirmationIcon: View
    private lateinit var confirmationTitle: View

    override fun setCloseIconVisible(visible: Boolean) {
        closeIcon.visibility = if(visible) View.VISIBLE else View.GONE
    }

    /**
     * Tag views are built only once: the first call with a non-empty list creates them, and every
     * call then refreshes their selected flags. A later call with a different tag list keeps the
     * views from the first build.
     */
    override fun showTags(tags: List<String>, selectedTags: List<String>) {
        // An empty list hides the whole tag group and returns before any tag view is touched.
        if(tags.isEmpty()) {
            tagsGroup.visibility = View.GONE
            return
        }

        tagsGroup.visibility = View.VISIBLE

        // No referenced ids on the Flow helper means the tag views have not been built yet.
        if(tagsContainer.referencedIds.isEmpty()) {
            val tagIds = mutableListOf<Int>()
            tags.forEach { tag ->
                val button = createTagView()
                // These are the WRAP_CONTENT params set in createTagView, passed on so addView
                // keeps them.
                val layoutParams = button.layoutParams
                // The Flow helper lays views out by id, so each tag view needs a unique generated
                // id before it is referenced.
                button.id = View.generateViewId()
                tagIds.add(button.id)
                button.text = tag
                // The label is also stored as the view tag, so the refresh loop below can match
                // views against selectedTags.
                button.tag = tag
                button.isSelected = selectedTags.contains(tag)
                button.setOnClickListener {
                    // The click does not flip the selection here. The view shows the new state
                    // only when showTags next runs with an updated selected list.
                    presenter?.toggleTag(tag)
                }
                contentContainer.addView(button, layoutParams)
            }
            tagsContainer.referencedIds = tagIds.toIntArray()
        }

        // Selection is recomputed from the stored label. For example, tags ["Fast", "Slow"] with
        // selected ["Slow"] mark only the Slow view as selected.
        tagsContainer.referencedIds.forEach { id ->
            val button = contentContainer.getViewById(id)
            button.isSelected = selectedTags.contains(button.tag)
        }
    }

    override fun getTheme() = StringIds.dialogTheme

    override fun getType(): PageType = PageType.RATE_MY_APP

    override fun hideKeyboard() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(feedbackText.windowToken, 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Touches on the dialog window outside the sheet are passed to the activity, so the screen
        // underneath still receives them.
        val dialog = object : BottomSheetDialog(requireContext(), theme){
            override fun onTouchEvent(event: MotionEvent): Boolean {
                return requireActivity().dispatchTouchEvent(event)
            }
        }

        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            val touchOutside = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.touch_outside)
            // A non-clickable outside area means tapping outside the sheet does not dismiss it.
            touchOutside?.isClickable = false
            if (bottomSheet != null) {
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                // An expanded offset of 0 lets the expanded sheet reach the top of the window.
                bottomSheetBehavior.setExpandedOffset(0)
                // The sheet opens collapsed at the peek height. updateState later expands it, and
                // showConfirmation hides it.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                bottomSheetBehavior.setPeekHeight(resources.getDimensionPixelSize(ResourceIdsPrimary.sheetPeekHeight))
                bottomSheetBehavior.setHideable(true)
                bottomSheetBehavior.addBottomSheetCallback(BottomSheetCallback(this))
            }

            // Adjust-resize shrinks the window when the keyboard opens, and state-hidden keeps the
            // keyboard closed when the dialog first appears.
            bottomSheetDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ViewResources.taldeNixLayout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Hands the activity to DensityUtils.resetWindow after the view has been torn down.
        activity?.let { DensityUtils.resetWindow(it) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header background is taken from the currently configured theme, not from the layout.
        view.findViewById<View>(ResourceIds3.headerBackground).background = ConfigHolder.getTheme().getDrawable(context, ResourceIds2.taldeNixHeaderBackground)

        closeIcon = view.findViewById(ResourceIds3.closeIcon)
        closeIcon.setOnClickListener {
            // Closing makes the same presenter call that the sheet callback makes when the sheet
            // becomes hidden.
            presenter?.onViewReady(viewInterface)
        }
        scrollView = view.findViewById(ResourceIds3.scrollView)
        contentContainer = view.findViewById(ResourceIds3.contentContainer)
        ratingBar = view.findViewById(ResourceIds3.ratingBar)
        // Every rating change advances the flow. The listener arguments are ignored, and the value
        // is read from the bar later.
        ratingBar.setOnRatingBarChangeListener { _, _, _ ->
            presenter?.advanceToAdditional()
        }

        tagsGroup = view.findViewById(ResourceIds3.tagsGroup)
        tagsTitle = view.findViewById(ResourceIds3.tagsTitle)
        tagsContainer = view.findViewById(ResourceIds3.tagsContainer)

        feedbackContainer = view.findViewById(ResourceIds3.feedbackContainer)
        feedbackText = view.findViewById(ResourceIds3.feedbackText)
        feedbackText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Reports after every edit whether the field is now empty. It reads the field
                // itself rather than the passed Editable.
                presenter?.let { it.setFeedbackEmpty(feedbackText.text.isEmpty()) }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
        })

        feedbackDescription = view.findViewById(ResourceIds3.feedbackDescription)
        doneButton = view.findViewById(ResourceIds3.doneButton)
        doneButton.setOnClickListener {
            presenter?.submitFeedback()
        }

        confirmationBackground = view.findViewById(ResourceIds3.confirmationBackground)
        confirmationIcon = view.findViewById(ResourceIds3.confirmationIcon)
        confirmationTitle = view.findViewById(ResourceIds3.confirmationTitle)

        // Clipping to the outline trims the confirmation content to the slanted drawable's shape,
        // with a 15dp corner radius converted to pixels.
        confirmationBackground.clipToOutline = true
        confirmationBackground.background = SlantedDrawable(activity, 1f).apply {
            setCornerRadius(DensityUtils.dpToPx(context, 15f).toFloat())
        }

        // While a finger is down on the feedback field, its parent is asked not to intercept
        // touches, so the text can scroll on its own. ACTION_MASK strips pointer-index bits so
        // ACTION_UP matches, and returning false leaves normal EditText handling in place.
        feedbackText.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
    }

    override fun updateState(state: TaldeNixView.State) {
        // The float rating is truncated, so a value of 0.5 becomes 0 and keeps Done disabled.
        val rating = ratingBar.rating.toInt()
        doneButton.isEnabled = rating > 0

        if(state == TaldeNixView.State.ADDITIONAL) {
            // Only a rating of 5 picks the high-rating title; a rating of 4 or below picks the low
            // one.
            tagsTitle.text = getString(if(rating > 4) StringRes.tagsTitleHighRating else StringRes.tagsTitleLowRating)

            // Entering the additional state expands the sheet so the tags and feedback field are
            // in view.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    override fun setFeedbackDescription(isFeedbackEmpty: Boolean) {
        feedbackDescription.text = getString(if(isFeedbackEmpty) StringRes.feedbackDescriptionEmpty else StringRes.feedbackDescriptionFilled)
    }

    override fun createPresenter(context: ClientContext) = TaldeNixPresenter(context)

    /**
     * Builds one tag chip with 16dp horizontal and 8dp vertical padding. The text color comes from
     * a ColorStateList, which resolves per view state such as the selected flag set in showTags.
     */
    fun createTagView(): BaseTextView = BaseTextView(context).apply {
        val heightPadding = DensityUtils.dpToPx(requireContext(), 8f)
        val widthPadding = DensityUtils.dpToPx(requireContext(), 16f)
        setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setPaddingRelative(widthPadding, heightPadding, widthPadding, heightPadding)
        textSize = 18f
        setTextColor(ResourceUtils.getColorStateList(requireContext(), ResourceIds2.tagTextColor))
        background = ResourceUtils.getDrawable(requireContext(), ResourceIdsSecondary.tagBackground)
        gravity = Gravity.CENTER
    }

    override fun showConfirmation(selectedTags: List<String>) {
        // The feedback text and rating are read from the views at the moment of confirmation and
        // posted before any animation starts.
        val feedback = feedbackText.text.toString();
        val rating = ratingBar.rating.toInt()

        EventBus.IMPL.sendFeedback(feedback, rating, selectedTags)

        confirmationBackground.visibility = View.VISIBLE
        confirmationIcon.visibility = View.VISIBLE
        confirmationTitle.visibility = View.VISIBLE

        // Both fades run 300ms from the start. The two scale animations start 150ms in and run for
        // 800ms, so the whole set ends at 950ms. OvershootInterpolator with tension 4 swings the
        // icon past 1.8 before it settles.
        val duration = 300L
        val scaleDuration = 800L
        val step = 150L

        val set = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(confirmationBackground, View.ALPHA, 0f, 1f).setDuration(duration).apply {
                    interpolator = Interpolators.standard()
                },
                ObjectAnimator.ofFloat(confirmationIcon, View.ALPHA, 0f, 1f).setDuration(duration).apply {
                    interpolator = Interpolators.standard()
                },
                ObjectAnimator.ofFloat(confirmationIcon, View.SCALE_X, 1.2f, 1.8f ).setDuration(scaleDuration).apply {
                    startDelay = step
                    interpolator = OvershootInterpolator(4f)
                },
                ObjectAnimator.ofFloat(confirmationIcon, View.SCALE_Y, 1.2f, 1.8f ).setDuration(scaleDuration).apply {
                    interpolator = OvershootInterpolator(4f)
                    startDelay = step
                }
            )
            addListener(object : AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Hiding the sheet fires the callback's STATE_HIDDEN branch, which passes
                    // control back to the presenter.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            })
        }
        set.start()
    }

    override val viewInterface: TaldeNixView
        get() = this

    /**
     * Forwards sheet state changes from BottomSheetBehavior to the dialog and its presenter.
     */
    class BottomSheetCallback(private val dialog : TaldeNixDialog) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when(newState) {
                // Collapsing the sheet also closes the keyboard, since the feedback field is then
                // out of view.
                BottomSheetBehavior.STATE_COLLAPSED -> dialog.hideKeyboard()
                BottomSheetBehavior.STATE_HIDDEN -> dialog.presenter?.onViewReady(dialog.viewInterface)
            }
            // Runs for every new state, including collapsed and hidden, so the presenter always
            // learns whether the sheet is fully expanded.
            dialog.presenter?.setExpandedState(newState == BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}
