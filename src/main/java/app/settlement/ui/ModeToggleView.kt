/*
 * Drives a two-state toggle (standard or enhanced) inside a rounded, clipped pill. Four labels
 * swap between the selected and unselected text colors, a slider moves between two offsets, and
 * two icons slide in from, or out past, the right edge. animateIn jumps straight to a state
 * through applyState, while animateOut plays a combined transition of up to 500 ms toward the
 * given state. runningAnimator tracks the current transition; each call first ends or cancels it,
 * and the set's end listener writes the final colors and clears the field. applyState and the
 * animation endpoints use the same positions, so jumping and animating land on the same layout.
 */
package app.settlement.ui

import toggle.AppSession
import toggle.Configuration2
import app.lobby.DensityUtils
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import app.animation.interpolation.Interpolators
import app.scoreboard.FootballEventViewHolder.ScoreboardAnimator
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BaseTextView
import resources.ResourceUtils

/**
 * Both entry points take the target state, where true means enhanced.
 */
internal class ModeToggleView(private val root: View) : ScoreboardAnimator {
    private val primaryLabel: BaseTextView = root.findViewById(ResourceIds3.modeTogglePrimaryLabel)
    private val statusLabel: BaseTextView = root.findViewById(ResourceIds3.modeToggleStatusLabel)
    private val secondaryLabel: BaseTextView = root.findViewById(ResourceIds3.modeToggleSecondaryLabel)
    private val tertiaryLabel: BaseTextView = root.findViewById(ResourceIds3.modeToggleTertiaryLabel)
    private val slider: View = root.findViewById(ResourceIds3.modeToggleSlider)
    private val leftIcon: ImageView = root.findViewById(AppSession.leftIcon)
    private val rightIcon: ImageView = root.findViewById(AppSession.rightIcon)
    /**
     * The transition in progress, or null when idle. It is assigned after start and cleared by the
     * set's end listener.
     */
    private var runningAnimator: AnimatorSet? = null

    /**
     * Because clipToOutline takes its outline from this background, the slider and the icons are
     * clipped at the 8dp rounded corners when they are moved past the edges.
     */
    init {
        // Rounded background, clipped to its outline
        val pillDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DensityUtils.dpToPx(root.context, 8f).toFloat()
            setColor(Color.parseColor("#FFF3F3F3"))
        }
        root.background = pillDrawable
        root.clipToOutline = true
    }

    override fun animateIn(isEnhanced: Boolean) {
        // end() jumps the running set to its end and fires its end listener, which applies the old
        // state's colors. applyState runs afterwards and overwrites them, so this order is
        // required.
        runningAnimator?.end()
        applyState(isEnhanced)
    }

    override fun animateOut(isEnhanced: Boolean) {
        // cancel() also fires the old set's end listener, which applies the old colors and nulls
        // the field. The new set then starts from fixed endpoints, not from where the old one
        // stopped.
        runningAnimator?.cancel()

        val context = root.context
        val selectedColor = ResourceUtils.resolveColor(context, ResourceIds2.selectedTextColor)
        val unselectedColor = ResourceUtils.resolveColor(context, ResourceIds2.unselectedTextColor)

        // All animators are collected and played together, and the set's interpolator is applied
        // to each of them.
        val animatorList = arrayListOf<android.animation.Animator>()

        // Text color animation
        val colorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300L
            val evaluator = ArgbEvaluator()
            // On each frame, colors are blended with ArgbEvaluator, with the two label pairs
            // moving in opposite directions. They finish on exactly the colors applyTextColors
            // sets for the target state.
            addUpdateListener { animation ->
                val fraction = animation.animatedFraction
                if (isEnhanced) {
                    val colorLower2 = evaluator.evaluate(fraction, selectedColor, unselectedColor) as Int
                    val colorUpper2 = evaluator.evaluate(fraction, unselectedColor, selectedColor) as Int
                    primaryLabel.setTextColor(colorLower2)
                    statusLabel.setTextColor(colorLower2)
                    secondaryLabel.setTextColor(colorUpper2)
                    tertiaryLabel.setTextColor(colorUpper2)
                } else {
                    val colorUpper2 = evaluator.evaluate(fraction, selectedColor, unselectedColor) as Int
                    val colorLower2 = evaluator.evaluate(fraction, unselectedColor, selectedColor) as Int
                    secondaryLabel.setTextColor(colorUpper2)
                    tertiaryLabel.setTextColor(colorUpper2)
                    primaryLabel.setTextColor(colorLower2)
                    statusLabel.setTextColor(colorLower2)
                }
            }
        }
        animatorList.add(colorAnimator)

        // Status label fade-out then fade-in
        val statusFadeOut = ObjectAnimator.ofFloat(statusLabel, View.ALPHA, 1f, 0f).apply {
            duration = 150L
        }
        val statusFadeIn = ObjectAnimator.ofFloat(statusLabel, View.ALPHA, 0f, 1f).apply {
            duration = 150L
            startDelay = 150L
        }
        // The status text changes only when the fade-out ends at 150 ms, while the label is fully
        // transparent. The fade-in is delayed by the same 150 ms, so it shows the new text and the
        // swap is done at 300 ms.
        statusFadeOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                statusLabel.text = if (isEnhanced) {
                    ResourceUtils.getString(context, StringRes.modeToggleEnhancedStatus)
                } else {
                    ResourceUtils.getString(context, StringRes.modeToggleStandardStatus)
                }
            }
        })
        animatorList.add(statusFadeOut)
        animatorList.add(statusFadeIn)

        // Slider and icon positions
        val rootWidth = root.width.toFloat()
        // This translation puts an icon's left edge on the root's right edge, just out of view: a
        // 320 px root with the icon's left at 40 px gives 280 px. It uses measured sizes, so the
        // root must already be laid out.
        val leftDestTranslationX = (rootWidth - leftIcon.left)
        val rightDestTranslationX = (rootWidth - rightIcon.left)
        // Slider endpoints come from dimension resources: standard is (gap, offset) and enhanced
        // is (2 × gap, 50dp). With a 12 px gap, the slider moves from 12 to 24 px horizontally.
        val sliderOffset = context.resources.getDimensionPixelSize(Configuration2.sliderVerticalOffset).toFloat()
        val sliderHorizontalGap = context.resources.getDimensionPixelSize(Configuration2.sliderHorizontalGap).toFloat()

        // Entering enhanced, the left icon arrives in 300 ms and the right one in 500 ms. Leaving,
        // the right icon goes out in 300 ms and the left in 500 ms, so the icons stagger in both
        // directions.
        if (isEnhanced) {
            // Icons slide in, slider moves right
            val leftX = ObjectAnimator.ofFloat(
                leftIcon,
                View.TRANSLATION_X,
                leftDestTranslationX,
                0f,
            ).apply {
                duration = 300L
            }
            animatorList.add(leftX)

            val rightX = ObjectAnimator.ofFloat(
                rightIcon,
                View.TRANSLATION_X,
                rightDestTranslationX,
                0f,
            ).apply {
                duration = 500L
            }
            animatorList.add(rightX)

            val sliderY = ObjectAnimator.ofFloat(
                slider,
                View.TRANSLATION_Y,
                sliderOffset,
                DensityUtils.dpToPx(context, 50f).toFloat(),
            ).apply {
                duration = 500L
            }
            animatorList.add(sliderY)

            val sliderX2 = ObjectAnimator.ofFloat(
                slider,
                View.TRANSLATION_X,
                sliderHorizontalGap,
                sliderHorizontalGap * 2f,
            ).apply {
                duration = 500L
            }
            animatorList.add(sliderX2)
        } else {
            // Slider moves back left, icons slide out
            val sliderY = ObjectAnimator.ofFloat(
                slider,
                View.TRANSLATION_Y,
                DensityUtils.dpToPx(context, 50f).toFloat(),
                sliderOffset,
            ).apply {
                duration = 500L
            }
            animatorList.add(sliderY)

            val sliderX = ObjectAnimator.ofFloat(
                slider,
                View.TRANSLATION_X,
                sliderHorizontalGap * 2f,
                sliderHorizontalGap,
            ).apply {
                duration = 500L
            }
            animatorList.add(sliderX)
            val leftX = ObjectAnimator.ofFloat(
                leftIcon,
                View.TRANSLATION_X,
                0f,
                leftDestTranslationX,
            ).apply {
                duration = 500L
            }
            animatorList.add(leftX)

            val rightX = ObjectAnimator.ofFloat(
                rightIcon,
                View.TRANSLATION_X,
                0f,
                rightDestTranslationX,
            ).apply {
                duration = 300L
            }
            animatorList.add(rightX)
        }

        val animatorSet = AnimatorSet().apply {
            playTogether(animatorList)
            interpolator = Interpolators.defaultInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                // Reapplying the colors here fixes the final values even when the set was cut
                // short by end or cancel.
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    applyTextColors(isEnhanced)
                    runningAnimator = null
                }
            })
        }
        animatorSet.start()
        // The reference is kept so that a later call to either animate method can end or cancel
        // this set.
        runningAnimator = animatorSet
    }

    /**
     * Moves every part to the given state without animation. It reads the root width and the
     * icons' left edges, so positions are only correct after layout.
     */
    fun applyState(isEnhanced: Boolean) {
        val context = root.context
        statusLabel.text = if (isEnhanced) {
            ResourceUtils.getString(context, StringRes.modeToggleEnhancedStatus)
        } else {
            ResourceUtils.getString(context, StringRes.modeToggleStandardStatus)
        }
        applyTextColors(isEnhanced)

        val sliderHorizontalGap = context.resources.getDimensionPixelSize(Configuration2.sliderHorizontalGap).toFloat()
        val sliderOffset = context.resources.getDimensionPixelSize(Configuration2.sliderVerticalOffset).toFloat()

        if (isEnhanced) {
            // Slider to the right, icons shown
            slider.translationY = DensityUtils.dpToPx(context, 50f).toFloat()
            slider.translationX = sliderHorizontalGap * 2
            leftIcon.translationX = 0f
            rightIcon.translationX = 0f
        } else {
            // Slider to the left, icons moved out
            slider.translationY = sliderOffset
            slider.translationX = sliderHorizontalGap
            // This is the same off-edge translation that animateOut computes, so a later animation
            // starts where this leaves the icons.
            leftIcon.translationX = (root.width - leftIcon.left).toFloat()
            rightIcon.translationX = (root.width - rightIcon.left).toFloat()
        }
    }

    /**
     * Enhanced selects the secondary and tertiary labels, and standard selects the primary and
     * status labels; the other pair gets the unselected color.
     */
    fun applyTextColors(isEnhanced: Boolean) {
        val context = root.context
        val selectedColor = ResourceUtils.resolveColor(context, ResourceIds2.selectedTextColor)
        val unselectedColor = ResourceUtils.resolveColor(context, ResourceIds2.unselectedTextColor)

        if (isEnhanced) {
            secondaryLabel.setTextColor(selectedColor)
            tertiaryLabel.setTextColor(selectedColor)
            primaryLabel.setTextColor(unselectedColor)
            statusLabel.setTextColor(unselectedColor)
        } else {
            primaryLabel.setTextColor(selectedColor)
            statusLabel.setTextColor(selectedColor)
            secondaryLabel.setTextColor(unselectedColor)
            tertiaryLabel.setTextColor(unselectedColor)
        }
    }
}
