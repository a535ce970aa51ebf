/*
 * Switches a scoreboard card between a regular and an enhanced mode by cross-fading its
 * background, swapping which text rows are highlighted, and sliding one of two icons in while the
 * other slides out. The constructor installs a two-layer TransitionDrawable as the card
 * background. animateIn snaps straight to a mode, and animateOut plays a 300 ms AnimatorSet.
 * backgroundEnhanced records which background layer is showing, and currentAnimator holds the
 * running set so that each call cancels it first. ModeSwitchEndListener writes the final values
 * when a set ends.
 */
package app.scoreboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import app.animation.interpolation.Interpolators
import app.scoreboard.FootballEventViewHolder.ScoreboardAnimator
import app.lobby.DensityUtils
import resources.ResourceUtils
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BaseTextView

class ModeSwitchView(private val view: View) : ScoreboardAnimator {
    private val titleOne: BaseTextView = view.findViewById(R.id.scoreboard_event_resulting_cash_out_title)
    private val titleTwo: BaseTextView = view.findViewById(R.id.scoreboard_event_regular_cash_out_title)
    private val subtitleOne: BaseTextView = view.findViewById(R.id.scoreboard_event_resulting_cash_out_subtitle)
    private val subtitleTwo: BaseTextView = view.findViewById(R.id.scoreboard_event_regular_cash_out_subtitle)
    private val iconOne: ImageView = view.findViewById(R.id.scoreboard_event_resulting_cash_out_icon)
    private val iconTwo: ImageView = view.findViewById(R.id.scoreboard_event_regular_cash_out_icon)

    /**
     * Layer 0 is the regular background and layer 1 the enhanced one. Cross-fade makes layer 0
     * fade out while layer 1 fades in; without it, layer 1 would be drawn over a fully opaque
     * layer 0.
     */
    private val drawableLazy = lazy {
        val layers = arrayOf(
            createDefaultBackground(),
            createEnhancedBackground()
        )
        TransitionDrawable(layers).apply {
            isCrossFadeEnabled = true
        }
    }
    /**
     * Holds the set started by animateOut. ModeSwitchEndListener clears it when the set ends or is
     * cancelled.
     */
    private var currentAnimator: AnimatorSet? = null
    /**
     * True while the background shows layer 1. animateOut reads it to decide whether a reverse
     * transition is needed.
     */
    private var backgroundEnhanced = false

    init {
        // Reading transitionDrawable here builds the lazy drawable at construction. drawableLazy
        // must stay declared above this block, or it is still null when this runs.
        view.background = transitionDrawable
    }

    /**
     * Sets the end state at once, without animating. A zero-length transition jumps straight to
     * the enhanced layer. When false, the background is reset to the regular layer.
     */
    override fun animateIn(isEnhanced: Boolean) {
        // Cancelling an AnimatorSet also fires onAnimationEnd, so a pending ModeSwitchEndListener
        // first writes its own target state, which applyState then overwrites.
        currentAnimator?.cancel()
        if (isEnhanced) {
            transitionDrawable.startTransition(0)
        } else {
            transitionDrawable.resetTransition()
        }
        backgroundEnhanced = isEnhanced
        applyState(isEnhanced)
    }

    /**
     * Animates to the mode given by state over 300 ms, with every animator in one set started
     * together. Calling it with the mode already shown still replays the icon slide and the color
     * change.
     */
    override fun animateOut(state: Boolean) {
        // The cancelled set's end listener settles icons, title alpha and colors, so the
        // from-values read below, such as iconOne.alpha, start from that settled state.
        currentAnimator?.cancel()

        val context = view.context
        val activeColor = ResourceUtils.getColor(context, ResourceIds2.activeTextColor)
        val inactiveColor = ResourceUtils.getColor(context, ResourceIds2.inactiveTextColor)

        // Slide distance is the measured height, or 40 dp when the view is not laid out yet and
        // reports 0.
        val height = view.height.takeIf { it > 0 }?.toFloat() ?: DensityUtils.dpToPx(context, 40.0f).toFloat()
        val duration = 300L
        // The title fade is split in half: a 150 ms fade-out, then a 150 ms fade-in delayed by 150
        // ms, together spanning the full 300 ms.
        val halfDuration = duration / 2

        val animators = mutableListOf<Animator>()

        if (state) {
            transitionDrawable.startTransition(duration.toInt())
        } else if (backgroundEnhanced) {
            transitionDrawable.reverseTransition(duration.toInt())
        }
        // The flag changes before the animation runs, so a call made mid-animation sees the target
        // mode.
        backgroundEnhanced = state

        // One fraction drives all four text views. With state true, titles blend from active to
        // inactive and subtitles the other way; at fraction 0.5 both get the same halfway color,
        // and at 1 they match applyTextColors(true).
        val textColorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            val evaluator = ArgbEvaluator()
            addUpdateListener { animation ->
                val fraction = animation.animatedFraction
                val fromColor: Int
                val toColor: Int
                if (state) {
                    fromColor = evaluator.evaluate(fraction, activeColor, inactiveColor) as Int
                    toColor = evaluator.evaluate(fraction, inactiveColor, activeColor) as Int
                    titleOne.setTextColor(fromColor)
                    titleTwo.setTextColor(fromColor)
                    subtitleOne.setTextColor(toColor)
                    subtitleTwo.setTextColor(toColor)
                } else {
                    fromColor = evaluator.evaluate(fraction, activeColor, inactiveColor) as Int
                    toColor = evaluator.evaluate(fraction, inactiveColor, activeColor) as Int
                    subtitleOne.setTextColor(fromColor)
                    subtitleTwo.setTextColor(fromColor)
                    titleOne.setTextColor(toColor)
                    titleTwo.setTextColor(toColor)
                }
            }
        }
        animators.add(textColorAnimator)

        val fadeOutAnimator = ObjectAnimator.ofFloat(titleTwo, View.ALPHA, 1f, 0f).apply {
            this.duration = halfDuration
        }
        val fadeInAnimator = ObjectAnimator.ofFloat(titleTwo, View.ALPHA, 0f, 1f).apply {
            this.duration = halfDuration
            startDelay = halfDuration
        }
        // The label swaps at 150 ms, when titleTwo is fully transparent. The swap also runs if the
        // set is cancelled, because cancel fires onAnimationEnd.
        fadeOutAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                titleTwo.text = if (state) {
                    ResourceUtils.getString(context, StringRes.enhancedModeLabel)
                } else {
                    ResourceUtils.getString(context, StringRes.regularModeLabel)
                }
            }
        })
        animators.add(fadeOutAnimator)
        animators.add(fadeInAnimator)

        // With the pivot at the top edge, scaleY grows and shrinks from the top while the icon
        // slides.
        iconTwo.pivotY = 0f
        iconOne.pivotY = 0f

        val iconAnimators = mutableListOf<Animator>()
        if (state) {
            // The incoming icon is placed below by height and collapsed before its animators are
            // built. Its alpha animates from whatever value it has now.
            iconTwo.translationY = height
            iconTwo.scaleY = 0f
            
            iconAnimators.add(ObjectAnimator.ofFloat(iconTwo, View.TRANSLATION_Y, height, 0f).apply { this.duration = duration })
            iconAnimators.add(ObjectAnimator.ofFloat(iconTwo, View.SCALE_Y, 0f, 1f).apply { this.duration = duration })
            iconAnimators.add(ObjectAnimator.ofFloat(iconTwo, View.ALPHA, iconTwo.alpha, 1f).apply { this.duration = duration })
            
            // The outgoing icon animates from its current values to the hidden pose that
            // ModeSwitchEndListener also writes.
            iconAnimators.add(ObjectAnimator.ofFloat(iconOne, View.TRANSLATION_Y, iconOne.translationY, height).apply { this.duration = duration })
            iconAnimators.add(ObjectAnimator.ofFloat(iconOne, View.SCALE_Y, iconOne.scaleY, 0f).apply { this.duration = duration })
            iconAnimators.add(ObjectAnimator.ofFloat(iconOne, View.ALPHA, iconOne.alpha, 0f).apply { this.duration = duration })
        } else {
            iconOne.translationY = height
            iconOne.scaleY = 0f
            
            iconAnimators.add(ObjectAnimator.ofFloat(iconOne, View.TRANSLATION_Y, height, 0f).apply { this.duration = duration })
            iconAnimators.add(ObjectAnimator.ofFloat(iconOne, View.SCALE_Y, 0f, 1f).apply { this.duration = duration })
            iconAnimators.add(ObjectAnimator.ofFloat(iconOne, View.ALPHA, iconOne.alpha, 1f).apply { this.duration = duration })
            
            iconAnimators.add(ObjectAnimator.ofFloat(iconTwo, View.TRANSLATION_Y, iconTwo.translationY, height).apply { this.duration = duration })
            iconAnimators.add(ObjectAnimator.ofFloat(iconTwo, View.SCALE_Y, iconTwo.scaleY, 0f).apply { this.duration = duration })
            iconAnimators.add(ObjectAnimator.ofFloat(iconTwo, View.ALPHA, iconTwo.alpha, 0f).apply { this.duration = duration })
        }
        animators.addAll(iconAnimators)

        val animatorSet = AnimatorSet().apply {
            playTogether(animators)
            // An interpolator set on the AnimatorSet is applied to each child, so color, fade and
            // slide share one easing curve.
            interpolator = Interpolators.defaultInterpolator()
            addListener(ModeSwitchEndListener(state, this@ModeSwitchView, height))
        }
        animatorSet.start()
        currentAnimator = animatorSet
    }

    /**
     * Writes a mode's final pose without animation. The hidden icon rests 15 dp below its place,
     * and animateOut re-places the incoming icon before sliding it.
     */
    private fun applyState(state: Boolean) {
        val context = view.context
        val translation = DensityUtils.dpToPx(context, 15.0f).toFloat()

        titleTwo.text =
            if (state) ResourceUtils.getString(context, StringRes.enhancedModeLabel) 
            else ResourceUtils.getString(context, StringRes.regularModeLabel)

        applyTextColors(state)

        iconTwo.pivotY = 0f
        iconOne.pivotY = 0f

        if (state) {
            iconTwo.alpha = 1f
            iconTwo.translationY = 0f
            iconTwo.scaleY = 1f
            iconOne.alpha = 0f
            iconOne.translationY = translation
            iconOne.scaleY = 0f
        } else {
            iconOne.alpha = 1f
            iconOne.translationY = 0f
            iconOne.scaleY = 1f
            iconTwo.alpha = 0f
            iconTwo.translationY = translation
            iconTwo.scaleY = 0f
        }
    }

    /**
     * This getter has no backing field, so every read goes through drawableLazy and returns the
     * one drawable built there.
     */
    private val transitionDrawable: TransitionDrawable
        get() = drawableLazy.value

    /**
     * The active color marks the current mode: the subtitles in enhanced mode and the titles in
     * regular mode. Colors are read again on every call.
     */
    private fun applyTextColors(state: Boolean) {
        val context = view.context
        val activeColor = ResourceUtils.getColor(context, ResourceIds2.activeTextColor)
        val inactiveColor = ResourceUtils.getColor(context, ResourceIds2.inactiveTextColor)
        if (state) {
            subtitleOne.setTextColor(activeColor)
            subtitleTwo.setTextColor(activeColor)
            titleOne.setTextColor(inactiveColor)
            titleTwo.setTextColor(inactiveColor)
        } else {
            titleOne.setTextColor(activeColor)
            titleTwo.setTextColor(activeColor)
            subtitleOne.setTextColor(inactiveColor)
            subtitleTwo.setTextColor(inactiveColor)
        }
    }

    /**
     * A solid card fill under a radial glow centered on the right edge (x 1, y 0.5), fading from
     * glowColor to transparent over a 250 dp radius. Both layers share the 8 dp corner radius.
     */
    fun createEnhancedBackground(): Drawable {
        val cornerRadius = DensityUtils.dpToPx(view.context, 8.0f).toFloat()
        val baseColor = ResourceUtils.getColor(view.context, ResourceIds2.cardBackgroundColor)
        val glowColor = ResourceUtils.getColor(view.context, ResourceIds2.enhancedGlowColor)

        val baseDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            setColor(baseColor)
        }

        val glowDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            gradientType = GradientDrawable.RADIAL_GRADIENT
            setGradientCenter(1f, 0.5f)
            setColors(intArrayOf(glowColor, Color.TRANSPARENT))
            gradientRadius = DensityUtils.dpToPx(view.context, 250.0f).toFloat()
        }

        return LayerDrawable(arrayOf(baseDrawable, glowDrawable))
    }

    /**
     * The same card fill, a radial accent glow centered on the left edge, and a left-to-right
     * linear gradient. The three linear colors are spread evenly, so the accent fades out by
     * mid-width; on a 300 px card the tint ends at 150 px.
     */
    fun createDefaultBackground(): Drawable {
        val cornerRadius = DensityUtils.dpToPx(view.context, 8.0f).toFloat()
        val baseColor = ResourceUtils.getColor(view.context, ResourceIds2.cardBackgroundColor)
        val accentColor = ResourceUtils.getColor(view.context, ResourceIds2.regularGlowColor)

        val baseDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            setColor(baseColor)
        }

        val radialDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            gradientType = GradientDrawable.RADIAL_GRADIENT
            setGradientCenter(0.0f, 0.5f)
            setColors(intArrayOf(accentColor, Color.TRANSPARENT))
            gradientRadius = DensityUtils.dpToPx(view.context, 250.0f).toFloat()
        }

        val linearDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(accentColor, Color.TRANSPARENT, Color.TRANSPARENT)
        }

        return LayerDrawable(arrayOf(baseDrawable, radialDrawable, linearDrawable))
    }

    /**
     * This class is nested, not inner, so it takes the ModeSwitchView explicitly; Kotlin still
     * lets it reach the outer private members. It also runs on cancel, because Android calls
     * onAnimationEnd after onAnimationCancel.
     */
    private class ModeSwitchEndListener(
        private val isEnhanced: Boolean,
        private val view: ModeSwitchView,
        private val offset: Float
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            if (isEnhanced) {
                view.iconTwo.translationY = 0f
                view.iconTwo.scaleY = 1f
                view.iconTwo.alpha = 1f
                
                view.iconOne.translationY = offset
                view.iconOne.scaleY = 0f
                view.iconOne.alpha = 0f
            } else {
                view.iconOne.translationY = 0f
                view.iconOne.scaleY = 1f
                view.iconOne.alpha = 1f
                
                view.iconTwo.translationY = offset
                view.iconTwo.scaleY = 0f
                view.iconTwo.alpha = 0f
            }
            
            // Restores titleTwo in case the set was cancelled mid-fade. It then reapplies the text
            // colors as exact final values.
            view.titleTwo.alpha = 1f
            view.applyTextColors(isEnhanced)
            // Once the reference is cleared, the next call's cancel does nothing.
            view.currentAnimator = null
        }
    }
}
