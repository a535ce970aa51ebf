/*
 * Shows a dimmed overlay with a rounded card of filter rows positioned next to an anchor view,
 * with an optional transparent hole cut over the anchor. The items come from a JSON argument and
 * go to a BetSelectionBrowser presenter, which calls showFilterOptions to build the rows; a row
 * click goes back through presenter.selectItem. While the fragment is resumed, positionUpdater
 * reads the anchor's screen position every 10 ms and moves the card with translationX and
 * translationY. If the anchor is missing or detached, it calls close() instead. The card's height
 * is capped by calculateMaxHeight, and the movement bounds come from updateTranslationBounds,
 * which runs only after a posted call in onViewCreated.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.config.ConfigHolder
import app.lobby.DensityUtils
import com.google.gson.Gson
import velnedex.corp.velderio.client.ColorResources
import velnedex.corp.velderio.client.IdResources
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector
import velnedex.corp.velderio.core.bet_browser.BetSelectionBrowser
import velnedex.corp.velderio.core.navigation.PageType
import kotlin.math.max
import kotlin.math.min
import geometry.AnchorOffset
import resources.ResourceUtils

class BetFilterPopupFragment : BasePresenterFragment<BetSelectionBrowser, ValtaRenSelector>(), ValtaRenSelector {

    /**
     * Current vertical offset of the card, first read from the "positionY" argument and then
     * rewritten by setPositionY.
     */
    private var cardTranslationY: Float = 0.0f
    /**
     * Lowest allowed card offset: contentView height minus the capped card height. It stays 0
     * until updateTranslationBounds runs.
     */
    private var maxTranslationY: Float = 0.0f
    /**
     * Right-hand bound: contentView width minus edgePadding. It limits both the card's x offset
     * and the width used to measure rows.
     */
    private var maxTranslationX: Float = 0.0f

    private var initiator: String? = null
    private var anchorView: View? = null
    private var contentView: View? = null

    private lateinit var scrollView: ScrollView
    private lateinit var contentContainer: LinearLayout
    private lateinit var cardView: FrameLayout

    /**
     * Widest measured row so far. It only grows and is never reset, so rebuilding the list cannot
     * make rows narrower.
     */
    private var maxItemWidth: Int = 0
    private var edgePadding: Int = 0
    private var alignWidthByAnchor: Boolean = false
    private var positionX: Float = 0.0f

    private val handler = Handler()
    /**
     * Shared scratch array written by onMeasure, positionUpdater, setPositionY and the overlay's
     * onDraw. calculateMaxHeight reads its y value and assumes it still holds the anchor's
     * position.
     */
    private val screenLocation = IntArray(2)

    override fun getType(): PageType = PageType.POPUP

    fun close(): Boolean {
        // Short-circuits, so popPage(false) is called only when presenter.isCloseAllowed is false.
        // The result is whichever of the two gave true.
        return presenter.isCloseAllowed || popPage(false)
    }

    private val items: Array<ValtaRenSelector.SelectableItem>
        get() {
            // The array is decoded again on every access, so each read returns new item objects.
            val json: String = arguments?.getString("all_filter") ?: ""
            return Gson().fromJson(json, Array<ValtaRenSelector.SelectableItem>::class.java)
        }

    override fun createPresenter(context: ClientContext?): BetSelectionBrowser {
        val allItems: Array<ValtaRenSelector.SelectableItem> = items
        // The preselected item is the one whose id equals the "selected_filter" argument,
        // otherwise the last item. An empty array makes last() throw NoSuchElementException.
        val selectedItem: ValtaRenSelector.SelectableItem = allItems.firstOrNull {
            it.id == getStringArgument("selected_filter")
        } ?: allItems.last()
        return BetSelectionBrowser(context, allItems, selectedItem)
    }

    fun getFragment(): BetFilterPopupFragment = this

    override fun getPresenterView(): ValtaRenSelector = this

    fun setAnchorViews(view: View?, content: View?) {
        this.anchorView = view
        this.contentView = content
    }

    override fun showFilterOptions(
        allItems: List<ValtaRenSelector.SelectableItem>,
        selectedItem: ValtaRenSelector.SelectableItem?
    ) {
        // Removes all rows and builds them again, so repeated calls from setPositionX do not stack
        // duplicate rows.
        contentContainer.removeAllViews()
        val itemCount = allItems.size

        for (i in 0 until itemCount) {
            val itemView = createItemView(contentContainer, allItems[i])
            // Width is measured with AT_MOST maxTranslationX - edgePadding, so a row can never be
            // wider than the area to the right of the padding. Height mode 0 is UNSPECIFIED.
            itemView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    maxTranslationX.toInt() - edgePadding,
                    View.MeasureSpec.AT_MOST
                ),
                View.MeasureSpec.makeMeasureSpec(0, 0)
            )
            if (itemView.measuredWidth > maxItemWidth) {
                maxItemWidth = itemView.measuredWidth
            }
            contentContainer.addView(itemView)
            itemView.setBackgroundResource(
                if ("my_bet_cashout_filter" == initiator) ResourceIdsSecondary.cashoutFilterItemBackground else ResourceIdsSecondary.filterItemBackground
            )
        }

        // When the widest row would go past the right bound, the card is shifted left so its right
        // edge sits at maxTranslationX. For example, with a bound of 1000, a widest row of 300 and
        // positionX 800, 1100 > 1000, so the card's x is 700.
        val targetX = if (isOverflowing()) maxTranslationX - maxItemWidth else positionX
        setTranslationX(targetX)
        this.positionUpdater.run()

        // Once laid out, give every item the same width.
        contentContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                contentContainer.removeOnLayoutChangeListener(this)
                // With anchor alignment the container is forced to at least the anchor's width.
                // Otherwise rows take the larger of the container width and maxItemWidth.
                val itemWidth = if (alignWidthByAnchor && anchorView != null) {
                    max(anchorView!!.width, maxItemWidth).also {
                        contentContainer.layoutParams.width = it
                    }
                } else {
                    max(contentContainer.width, maxItemWidth)
                }
                val count = contentContainer.childCount
                for (j in 0 until count) {
                    // The cast holds because every child comes from createItemView, which returns
                    // a ViewGroup.
                    val child = contentContainer.getChildAt(j) as ViewGroup
                    child.layoutParams.width = itemWidth
                    child.requestLayout()
                }
                // Row widths have changed, so the card is positioned again straight away instead
                // of waiting for the next 10 ms tick.
                this@BetFilterPopupFragment.positionUpdater.run()
            }
        })
    }

    private fun isOverflowing(): Boolean {
        // True when the card, placed at positionX, would extend past maxTranslationX.
        return maxItemWidth + positionX > maxTranslationX
    }

    private fun createItemView(
        parent: ViewGroup,
        item: ValtaRenSelector.SelectableItem
    ): ViewGroup {
        val layout = LayoutInflater.from(context).inflate(ViewResources.filterItem, parent, false) as ViewGroup
        // For the "bb_filter1" initiator, rows are at least 200dp wide whatever their text.
        if ("bb_filter1" == initiator) {
            layout.minimumWidth = DensityUtils.dpToPx(layout.getContext(), 200.0f)
        }

        val height = resources.getDimensionPixelOffset(
            if ("my_bet_cashout_filter" == initiator) ITEM_HEIGHT_CASHOUT else ITEM_HEIGHT
        )
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        layout.layoutParams = params
        // A row is marked selected by equality with the presenter's selectedItem, which drives its
        // background state.
        layout.setSelected(item == presenter.selectedItem)

        val textView = layout.findViewById<TextView>(IdResources.filterItemTitle)
        textView.text = item.name
        if ("my_bet_cashout_filter" == initiator) {
            textView.typeface = ConfigHolder.getTypefaces().getTypeface(requireContext())
        }

        // The click handler captures this specific item, so each row reports its own item to the
        // presenter.
        layout.setOnClickListener { presenter.selectItem(item) }
        return layout
    }

    private fun updateTranslationBounds(context: Context) {
        // Without a contentView both bounds keep their previous values, 0 at first.
        val view = contentView ?: return
        maxTranslationY = (view.height - calculateMaxHeight(context)).toFloat()
        maxTranslationX = (view.width - edgePadding).toFloat()
    }

    /**
     * Card height is item count times row height. With more than six items and an anchor, the
     * total is cut to 90% of the space below the anchor when that space is larger than six rows.
     * The result is then capped at contentView height minus 40dp. Example: height 2000 and 40dp =
     * 120 give a cap of 1880. Ten rows of 144 give 1440. Six rows are 864. An anchor at relative y
     * 900 with height 100 leaves 1000 below it; 1000 > 864 and 1440 > 1000, so the result is 900.
     */
    private fun calculateMaxHeight(context: Context): Float {
        val view = contentView
        val height = view?.height ?: 0
        val adjustedHeight = height - DensityUtils.dpToPx(context, 40.0f)
        val itemCount = (presenter as BetSelectionBrowser).items.size.toFloat()
        val itemHeight = context.resources.getDimensionPixelSize(
            if ("my_bet_cashout_filter" == initiator) ITEM_HEIGHT_CASHOUT else ITEM_HEIGHT
        )
        var totalHeight = itemCount * itemHeight

        val anchor = anchorView
        if (itemCount > 6 && anchor != null) {
            val compactHeight = 6 * itemHeight
            val contentLocation = IntArray(2)
            contentView?.getLocationOnScreen(contentLocation)
            // Relies on screenLocation holding the anchor's position, which the card's onMeasure
            // writes just before calling this.
            val spaceBelow = height - (screenLocation[1] - contentLocation[1] + anchor.height)
            if (spaceBelow > 0 && spaceBelow > compactHeight) {
                val limit = spaceBelow.toFloat()
                if (totalHeight > limit) {
                    totalHeight = limit * 0.9f
                }
            }
        }

        // A non-positive cap, for example with no contentView, leaves the uncapped total in place.
        return if (totalHeight <= adjustedHeight.toFloat() || adjustedHeight <= 0) {
            totalHeight
        } else {
            adjustedHeight.toFloat()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        alignWidthByAnchor = args.getBoolean("align-width-by-anchor-view", false)
        positionX = args.getFloat("positionX")
        cardTranslationY = args.getFloat("positionY")
        initiator = getStringArgument("arg_initiator")
        // 12dp margin kept clear at the right edge of contentView.
        edgePadding = DensityUtils.dpToPx(requireActivity(), 12.0f)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        val root = HighlightFrameLayout(context)
        // A clickable root consumes touches on the overlay, so they do not reach views beneath. A
        // tap on it reports to presenter.onViewReady.
        root.isClickable = true

        // Card with rounded corners whose height is capped to the available space.
        val card: FrameLayout = object : FrameLayout(inflater.context) {
            private val radius: Float = DensityUtils.dpToPx(this.context, 8.0f).toFloat()
            private val path = Path()
            private val rect = RectF()

            // Children are clipped to a rounded rect of the card's current size, rebuilt on every
            // draw so the corners follow size changes.
            override fun dispatchDraw(canvas: Canvas) {
                rect.set(0.0f, 0.0f, width.toFloat(), height.toFloat())
                path.reset()
                path.addRoundRect(rect, radius, radius, Path.Direction.CW)
                canvas.save()
                canvas.clipPath(path)
                super.dispatchDraw(canvas)
                canvas.restore()
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                // Refreshes the anchor position before calculateMaxHeight reads it; the result is
                // used as an AT_MOST height limit.
                anchorView?.getLocationOnScreen(screenLocation)
                super.onMeasure(
                    widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(
                        calculateMaxHeight(inflater.context).toInt(),
                        View.MeasureSpec.AT_MOST
                    )
                )
            }
        }

        card.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        root.addView(card)
        cardView = card

        contentContainer = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // The ScrollView lets rows beyond the capped card height be scrolled into view.
        scrollView = ScrollView(inflater.context).apply {
            addView(contentContainer)
        }

        cardView.addView(scrollView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.setOnClickListener { presenter.onViewReady(getFragment()) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posted so the bounds are computed after the current layout pass, when contentView sizes
        // are set.
        view.post { updateTranslationBounds(view.context) }
    }

    override fun onResume() {
        super.onResume()
        // Starts the repositioning loop; onPause removes it.
        handler.post(positionUpdater)
    }

    // Keeps the card below the anchor while the anchor is on screen; closes the popup otherwise.
    private val positionUpdater = object : Runnable {
        override fun run() {
            // Ends the loop without posting again once the fragment is no longer resumed.
            if (!isResumed) return
            val anchor = anchorView ?: run {
                close()
                return
            }
            if (!anchor.isAttachedToWindow) {
                close()
                return
            }

            anchor.getLocationOnScreen(screenLocation)

            val parentOffset = IntArray(2)
            view?.getLocationOnScreen(parentOffset)

            // The anchor's x relative to this fragment's root, clamped to the right bound before
            // it is applied.
            val xOffset = screenLocation[0] - parentOffset[0]
            setPositionX(min(xOffset, maxTranslationX.toInt()).toFloat())

            // Places the card below the anchor with a gap of 6dp for the cashout initiator and
            // 10dp otherwise.
            val yOffset = screenLocation[1] - parentOffset[1] +
                    (anchor.height + DensityUtils.dpToPx(anchor.context, if ("my_bet_cashout_filter" == initiator) 6.0f else 10.0f))
            setPositionY(yOffset.toFloat())

            // Posts itself again, so the card follows anchor movement such as scrolling about
            // every 10 ms.
            handler.postDelayed(this, 10L)
        }
    }

    /**
     * Rebuilds the rows only when x changes, because the overflow choice in showFilterOptions
     * depends on positionX.
     */
    fun setPositionX(positionX: Float) {
        if (positionX != this.positionX) {
            this.positionX = positionX
            val currentItems = (presenter as BetSelectionBrowser).items
            showFilterOptions(currentItems, presenter.selectedItem)
        }
    }

    fun setPositionY(positionY: Float) {
        cardTranslationY = positionY
        // When the card would go below maxTranslationY, it is moved above the anchor if aligning
        // by anchor, but never closer than 40dp to the top. Otherwise it is pinned at
        // maxTranslationY. Example: anchor at relative y 1500, card height 600 and a 10dp gap of
        // 30 give 870.
        if (positionY > maxTranslationY) {
            val anchor = anchorView
            if (alignWidthByAnchor && anchor != null) {
                anchor.getLocationOnScreen(screenLocation)
                val parentOffset = IntArray(2)
                view?.getLocationOnScreen(parentOffset)
                val relativeY = screenLocation[1] - parentOffset[1]
                val adjustedY = (relativeY - cardView.height - DensityUtils.dpToPx(anchor.context, 10.0f)).toFloat()
                cardTranslationY = max(adjustedY, DensityUtils.dpToPx(requireContext(), 40.0f).toFloat())
            } else {
                cardTranslationY = maxTranslationY
            }
        }
        cardView.translationY = cardTranslationY
    }

    /**
     * Moves only the card; the overlay root stays in place.
     */
    private fun setTranslationX(translationX: Float) {
        cardView.translationX = translationX
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(positionUpdater)
    }

    override fun onDetach() {
        super.onDetach()
        // The presenter's confirm() is called on every detach, whether the popup closed through
        // close() or otherwise.
        presenter.confirm()
    }

    fun setOnSelectionListener(listener: BetSelectionBrowser.Listener?) {
        presenter.setListener(listener)
    }

    /**
     * Fills the whole root with the overlay colour. When the "arg_highlight_anchor" argument is
     * set and the anchor is attached, it erases a rounded rect at the anchor's bounds relative to
     * this layout, so the anchor shows through. The software layer gives the CLEAR xfermode this
     * view's own pixels to erase, which leaves a transparent hole. setWillNotDraw(false) makes
     * onDraw run for this FrameLayout.
     */
    private inner class HighlightFrameLayout(context: Context) : FrameLayout(context) {
        private val highlightPaint = Paint()
        private val highlightAnchor: Boolean
        private val cornerRadius: Float

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawColor(ResourceUtils.getColor(requireContext(), ColorResources.popupOverlayColor))

            // Clears a rounded hole over the anchor so it stays visible through the overlay.
            val anchor = anchorView
            if (highlightAnchor && anchor != null && anchor.isAttachedToWindow) {
                anchor.getLocationOnScreen(screenLocation)

                val containerLocation = IntArray(2)
                getLocationOnScreen(containerLocation)

                val left = (screenLocation[0] - containerLocation[0]).toFloat()
                val top = (screenLocation[1] - containerLocation[1]).toFloat()
                val right = left + anchor.width
                val bottom = top + anchor.height

                canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, highlightPaint)
            }
        }

        init {
            this.highlightAnchor = this@BetFilterPopupFragment.requireArguments().getBoolean("arg_highlight_anchor", false)
            this.cornerRadius = DensityUtils.dpToPx(this@BetFilterPopupFragment.requireContext(), 8.0f).toFloat()
            setWillNotDraw(false)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            highlightPaint.color = Color.TRANSPARENT
            highlightPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    companion object {
        private val ITEM_HEIGHT: Int = ResourceIdsPrimary.filterItemHeight
        private val ITEM_HEIGHT_CASHOUT: Int = ResourceIdsPrimary.cashoutFilterItemHeight
        private const val DEFAULT_PADDING: Int = 8

        @JvmStatic
        fun getAnchorPosition(anchorView: View): AnchorOffset {
            // Requires the anchor's context to be an Activity whose decor view contains the
            // content root; otherwise the cast or the !! throws.
            val contentView = (anchorView.context as Activity).window.decorView.findViewById<View>(IdResources.contentRoot)!!
            return computeAnchorOffset(anchorView, contentView)
        }

        /**
         * Returns the anchor's screen position minus the content view's screen position. For
         * example, an anchor at (300, 900) and content at (0, 80) give (300, 820).
         */
        fun computeAnchorOffset(anchorView: View, contentView: View): AnchorOffset {
            val contentOffset = IntArray(2)
            val anchorOffset = IntArray(2)
            contentView.getLocationOnScreen(contentOffset)
            anchorView.getLocationOnScreen(anchorOffset)
            return AnchorOffset(anchorOffset[0] - contentOffset[0], anchorOffset[1] - contentOffset[1])
        }
    }
}
