/*
 * Shows a full-screen maintenance dialog built from the app config's maintenance section: a
 * headline, an HTML message, an optional animated progress bar and an optional estimate of when
 * maintenance ends. configureDialog sizes the header, looks up the views and starts the animator
 * that drives BorderSweepDrawable. Only after that can bindMaintenance fill the views, so both it
 * and applyArguments bind only once the views exist. onStart resumes the animation and onStop
 * pauses it. onCreate sends a one-time analytics event guarded by a flag in local settings.
 */
package velnedex.corp.velderio.client.ui.fragment

import app.analytics.AnalyticsEventHub
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentDialog
import app.dialogs.ArgumentsReceiver
import app.dialogs.DialogScreen
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringIds
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType
import resources.ResourceUtils
import androidx.core.text.HtmlCompat
import app.config.ConfigHolder
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class MaintenanceDialogFragment : DialogScreen<BasePresenter<NavigationEntry>, NavigationEntry>(), ArgumentsReceiver {

    lateinit var progressView: View
    lateinit var titleView: TextView
    lateinit var descView: TextView
    lateinit var timeView: TextView
    private var animator: ValueAnimator? = null

    override fun getLayoutResId(): Int = ViewResources.dialog_maintenance

    override fun getThemeResId(): Int = StringIds.maintenance_dialog_theme

    /**
     * Back does not just close the dialog; it finishes the host activity, so the user cannot get
     * past the maintenance screen.
     */
    override fun onBackPressedDismiss() {
        requireActivity().finish()
    }

    override fun configureDialog(dialog: ComponentDialog) {
        super.configureDialog(dialog)
        // The header takes 40% of the display rect's bottom edge, e.g. a bottom of 2000 px gives
        // an 800 px header, and the header background is created for that same height.
        val bottomInsets = DensityUtils.getDisplayRect(requireContext()).bottom.toFloat()
        val heightVal = (bottomInsets * 0.4f).toInt()
        val containerParams = dialog.findViewById<View>(ResourceIds3.maintenance_header).layoutParams
        containerParams.height = heightVal
        dialog.findViewById<View>(ResourceIds3.maintenance_header_background).background =
            ConfigHolder.getTheme().createHeaderBackground(requireContext(), heightVal)
        (dialog.findViewById<View>(ResourceIds3.maintenance_logo) as ImageView).setImageDrawable(ConfigHolder.getTheme().getLogo(context))
        progressView = dialog.findViewById(ResourceIds3.maintenance_progress)
        titleView = dialog.findViewById(ResourceIds3.maintenance_title)
        descView = dialog.findViewById(ResourceIds3.maintenance_description)
        timeView = dialog.findViewById(ResourceIds3.maintenance_time)
        // The animator sweeps the drawable's progress from -1 to 1 over 4000 ms and back, forever.
        // invalidateSelf is needed because changing progress alone does not redraw the drawable.
        progressView.background = BorderSweepDrawable(requireContext()).also {
            animator = ValueAnimator.ofFloat(-1f, 1f).apply {
                duration = 4000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                addUpdateListener { animator: ValueAnimator ->
                    val progress = animator.animatedValue as Float
                    it.progress = progress
                    it.invalidateSelf()
                }
            }.also { it.start() }
        }

        // The debug-menu button stays hidden unless the build is not production.
        if (!VelderioClient.getInstance().getBuildInfo().isProd) {
            dialog.findViewById<View>(ResourceIds3.debug_button).apply {
                this.visibility = View.VISIBLE
                this.setOnClickListener { navigation.openDebugMenu() }
            }
        }
        // Binds only when arguments were supplied; later argument changes arrive through
        // applyArguments.
        if (arguments != null) {
            bindMaintenance()
        }
    }

    /**
     * Reads the current app config rather than the bundle, so it can be called again at any time
     * to refresh the views, but only after configureDialog has assigned them.
     */
    private fun bindMaintenance() {
        val config =
            VelderioClient.getInstance().getAppConfigManager().getAppConfig()!!
        val maintenance = config.features.maintenance
        if (maintenance.progressbar) {
            progressView.visibility = View.VISIBLE
        } else {
            progressView.visibility = View.GONE
        }
        titleView.text = HtmlCompat.fromHtml(maintenance.headline, HtmlCompat.FROM_HTML_MODE_COMPACT)
        val message = maintenance.message
        descView.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT)
        val finishTime = maintenance.finishTime
        // With no finish time, the time line is hidden and the rest of the method is skipped.
        if (StringUtils.isEmpty(finishTime)) {
            timeView.visibility = View.GONE
            return
        }
        timeView.visibility = View.VISIBLE
        try {
            val currTime = System.currentTimeMillis()
            val date = OddsFormatter.parseDate(finishTime)
            val targetTime = date.time
            // The "soon" text is the default for anything up to one hour, including finish times
            // already in the past. Over one hour up to two gives the one-hour text. Beyond that,
            // whole hours are truncated, e.g. 19,800,000 ms (5.5 h) shows 5.
            var timeLeftStr = resources.getString(StringRes.maintenance_time_soon)
            val timeLeft = targetTime - currTime
            if (timeLeft > 0) {
                if (timeLeft > TimeUnit.HOURS.toMillis(1) && timeLeft <= TimeUnit.HOURS.toMillis(2)) {
                    timeLeftStr = resources.getString(StringRes.maintenance_time_one_hour)
                } else if (timeLeft > TimeUnit.HOURS.toMillis(2)) {
                    timeLeftStr = (timeLeft / TimeUnit.HOURS.toMillis(1)).let { hours ->
                        resources.getString(StringRes.maintenance_time_hours)
                            .replace("{time}", hours.toString())
                    }
                }
            }
            // The chosen text is wrapped in bold and placed into the template's {time} slot, then
            // rendered as HTML.
            val closeIn = requireContext().resources.getString(StringRes.maintenance_time_template)
                .replace("{time}", "<b>$timeLeftStr</b>")
            timeView.text = HtmlCompat.fromHtml(closeIn, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } catch (e: Exception) {
            timeView.text = HtmlCompat.fromHtml(finishTime, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    }

    override fun createPresenter(context: ClientContext): BasePresenter<NavigationEntry> = BasePresenter<NavigationEntry>(context)

    /**
     * The views exist only after configureDialog has run, so rebinding waits until the dialog has
     * been created.
     */
    override fun applyArguments(arguments: Bundle) {
        if (dialog != null) {
            bindMaintenance()
        }
    }

    override fun onStart() {
        super.onStart()
        // The window is stretched to the whole screen and made transparent, so only the layout's
        // own background is visible.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        animator?.resume()
    }

    override fun onStop() {
        super.onStop()
        animator?.pause()
    }

    override fun getPresenterView(): MaintenanceDialogFragment = this

    override fun getType() = PageType.APP_USE_PREVENTION

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val velderioClient = VelderioClient.getInstance()
        // The event fires only while the persisted flag is unset. Setting it afterwards keeps
        // later openings of the dialog from sending it again.
        if (!velderioClient.getLocalSettings().isMaintenanceTracked()) {
            AnalyticsEventHub.IMPL.onLastUserTracked(
                velderioClient.getLocalSettings().getUserCurrency()
            )
            velderioClient.getLocalSettings().setMaintenanceViewTracked(true)
        }
    }

    /**
     * Draws a pill-shaped outline with a filled pill inside whose ends move with progress, in the
     * maintenance progress colour.
     */
    class BorderSweepDrawable(private val context: Context) : Drawable() {
        private val paint = Paint().apply {
            isAntiAlias = true
            color = ResourceUtils.getColor(context, ResourceIds2.maintenance_progress_color)
        }

        // Ranges from -1 to 1; drives the position of the inner bar
        var progress = 0f

        override fun draw(canvas: Canvas) {
            // The outline is inset by one stroke width of 2 dp. Its corner radius is half the
            // inset height, which makes the ends fully round.
            val strokeWidth = DensityUtils.dpToPx(context, 2f).toFloat()
            val radius = (bounds.height().toFloat() - strokeWidth * 2) / 2
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            canvas.drawRoundRect(
                strokeWidth, strokeWidth,
                bounds.width() - strokeWidth,
                bounds.height() - strokeWidth,
                radius,
                radius,
                paint
            )
            // The inner bar is inset by 2.5 stroke widths, and its radius is half its height, so
            // at its shortest it is a circle.
            val size = strokeWidth * 2.5f
            val barRadius = (bounds.height().toFloat() - size * 2) / 2f
            paint.style = Paint.Style.FILL
            // Negative progress grows the bar from the left edge, positive progress shrinks it towards the right edge
            val left = if (progress < 0) {
                size
            } else {
                // For progress in 0..1 the factor equals progress. With width 200, size 10 and
                // barRadius 10, progress 0.5 gives left 90, right 190, and progress 1 leaves a
                // circle at the right.
                size + (bounds.width() - barRadius * 2 - size * 2) * (1 - abs(1 - progress))
            }
            // For negative progress the right edge grows as progress nears 0. With width 200, size
            // 10 and barRadius 10, progress -1 gives right 30 (a circle at the left), -0.5 gives
            // 110, and 0 gives 190. The left edge stays at 10 throughout.
            val right = if (progress < 0) {
                size + barRadius * 2 + (bounds.width() - size * 2 - barRadius * 2) * (1 - abs(progress))
            } else {
                bounds.width().toFloat() - size
            }
            canvas.drawRoundRect(
                left,
                size,
                right,
                bounds.height() - size,
                barRadius,
                barRadius,
                paint
            )
        }

        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
