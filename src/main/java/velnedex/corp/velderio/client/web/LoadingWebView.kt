/*
 * A WebView that draws an arc spinner while a page loads and passes its scrolling and touch drags
 * to the snack bar helper of the nearest NavigationDrawerHost in its context chain. Both
 * constructors call init, which reads the spinner colour and size and then calls setupWebView;
 * subclasses override setupWebView to change the client and settings. BaseWebViewClient reports
 * page events back through the PageListener methods. A page start shows the spinner and sets
 * loading, and a page finish clears loading and notifies the ContentLoadedListener. onResume and
 * onPause go through WebViewLifecycle, while resumeWebView and pauseWebView call WebView's own
 * lifecycle and keep resumed up to date.
 */
package velnedex.corp.velderio.client.web

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import android.webkit.WebViewClient

import resources.ResourceUtils

import app.drawables.ArcProgressDrawable

import velnedex.corp.velderio.client.ColorIds
import velnedex.corp.velderio.client.DimenIds
import velnedex.corp.velderio.client.StyleableIds

import navigation.NavigationDrawerHost

import kotlin.math.abs

import web.WebViewLifecycle

open class LoadingWebView : WebView, BaseWebViewClient.PageListener {
    /**
     * Set in setupWebView; reading it through getWebViewClient before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webClient: BaseWebViewClient
    /**
     * Changed only by resumeWebView and pauseWebView.
     */
    var resumed = false
    private lateinit var spinnerDrawable: ArcProgressDrawable
    /**
     * Gates only showSpinner; hideSpinner resets the drawable whatever this is set to.
     */
    var progressEnabled = true
    /**
     * Taken from the spinnerSize XML attribute, with defaultSpinnerSize as the fallback;
     * spinnerColor works the same way.
     */
    @JvmField protected var spinnerSize = 0
    @JvmField protected var defaultSpinnerSize = 0
    @JvmField protected var spinnerColor = 0
    @JvmField protected var defaultSpinnerColor = 0
    /**
     * True from page start until page finish; onDraw paints the spinner only while it is set.
     */
    var loading = false
    private var onContentLoadedListener: ContentLoadedListener? = null
    /**
     * Zero means no drag baseline has been recorded yet.
     */
    private var lastTouchY = 0f

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    /**
     * Does not call super; WebView's own resume happens only in resumeWebView.
     */
    public override fun onResume() {
        WebViewLifecycle.onResume(this)
    }

    fun resumeWebView() {
        super.onResume()
        resumed = true
    }

    public override fun onPause() {
        WebViewLifecycle.onPause(this)
    }

    fun pauseWebView() {
        super.onPause()
        resumed = false
    }

    /**
     * The spinner is drawn before the page content, so the page paints over it.
     */
    public override fun onDraw(canvas: Canvas) {
        if (loading) {
            drawSpinner(canvas)
        }
        super.onDraw(canvas)
    }

    /**
     * Also invalidates the whole view so that each animation frame of the spinner is redrawn.
     */
    public override fun invalidateDrawable(drawable: Drawable) {
        super.invalidateDrawable(drawable)
        invalidate()
    }

    fun setOnContentLoadedListener(listener: ContentLoadedListener?) {
        onContentLoadedListener = listener
    }

    /**
     * A client that is not a BaseWebViewClient is still installed, but webClient keeps the
     * previous client.
     */
    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(client)
        if (client is BaseWebViewClient) {
            webClient = client
        }
    }

    override fun getWebViewClient(): BaseWebViewClient {
        return webClient
    }

    public override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Scrolling down from 100 to 140 passes +40 to the host's snack bar.
        scrollParentBy(t - oldt)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> lastTouchY = 0f

            MotionEvent.ACTION_DOWN -> lastTouchY = event.rawY
            MotionEvent.ACTION_MOVE -> {
                // A MOVE with no DOWN before it only sets the baseline; a rawY of exactly 0 is
                // treated the same as having no baseline.
                if (lastTouchY == 0f) {
                    lastTouchY = event.rawY
                } else {
                    val currentY = event.rawY
                    // From 500 to 470 the diff is 30 and the parent scrolls by 30. toInt
                    // truncates, so moves under one pixel keep the old baseline and add up until
                    // they reach a whole pixel.
                    val diff = (lastTouchY - currentY).toInt()
                    if (abs(diff) > 0) {
                        scrollParentBy(diff)
                        lastTouchY = currentY
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> lastTouchY = 0f
        }
        // The event still reaches the WebView, so the page scrolls as well as the parent.
        return super.onTouchEvent(event)
    }

    fun drawSpinner(canvas: Canvas?) {
        spinnerDrawable.drawContent(canvas!!, spinnerDx, spinnerDy)
    }

    /**
     * Centres the spinner: a width of 400 and a drawable width of 100 give 150.
     */
    val spinnerDx: Int
        get() = (width - spinnerDrawable.measuredWidth()) / 2

    val spinnerDy: Int
        get() = (height - spinnerDrawable.measuredHeight()) / 2

    override fun onUrlVisited(url: String) {
        notifyLoading()
    }

    override fun onPageStarted2(url: String) {
        showSpinner()
        loading = true
        notifyLoading()
    }

    override fun onPageFinished2(url: String) {
        // Finishing about:blank does not hide the spinner, but loading is cleared and the listener
        // is still called.
        if (!(url.equals("about:blank", ignoreCase = true))) {
            hideSpinner()
        }
        loading = false
        if (onContentLoadedListener != null) {
            onContentLoadedListener!!.onContentLoaded()
        }
        invalidate()
    }

    fun showSpinner() {
        if (progressEnabled) {
            spinnerDrawable.scheduleRestart()
        }
    }

    fun hideSpinner() {
        spinnerDrawable.reset()
    }

    /**
     * Walks down the ContextWrapper chain and stops at the first NavigationDrawerHost even when it
     * has no snack bar helper; with no host in the chain nothing happens.
     */
    fun notifyLoading() {
        var context = getContext()
        while (context is ContextWrapper) {
            if (context is NavigationDrawerHost) {
                val snackBarHelper = context.getSnackBarHelper()
                if (snackBarHelper != null) {
                    snackBarHelper.showSnackBar()
                }
                break
            }
            context = context.baseContext
        }
    }

    fun scrollParentBy(offset: Int) {
        var context = getContext()
        while (context is ContextWrapper) {
            if (context is NavigationDrawerHost) {
                val snackBarHelper = context.getSnackBarHelper()
                if (snackBarHelper != null) {
                    snackBarHelper.onScrolled(offset)
                }
                break
            }
            context = context.baseContext
        }
    }

    /**
     * Called from the constructors, so an override runs before the subclass's fields are
     * initialized. The defaults are read first because they are the attribute fallbacks, and the
     * drawable is built after the attributes because it uses spinnerColor and spinnerSize.
     */
    open fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        defaultSpinnerColor = ResourceUtils.getColor(context, ColorIds.spinner)
        defaultSpinnerSize = context.getResources().getDimensionPixelSize(DimenIds.spinnerSize)

        readAttributes(context, attrs)

        spinnerDrawable = ArcProgressDrawable(this, spinnerColor, spinnerSize, spinnerSize)
        setupWebView()
    }

    open fun setupWebView() {
        webClient = BaseWebViewClient()
        webClient.addPageListener(this)
        setWebViewClient(webClient)

        getSettings().loadWithOverviewMode = true

        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    open fun readAttributes(context: Context, attrs: AttributeSet?) {
        // The TypedArray must be recycled once its values are read.
        val a = context.obtainStyledAttributes(attrs, StyleableIds.loadingWebView)
        spinnerColor = a.getColor(StyleableIds.spinnerColor, defaultSpinnerColor)
        spinnerSize = a.getDimensionPixelSize(StyleableIds.spinnerSize, defaultSpinnerSize)
        a.recycle()
    }

    fun interface ContentLoadedListener {
        fun onContentLoaded()
    }
}
