/*
 * Binds one bet browser category row. It shows an icon, a title, an in-play subtitle, badges for
 * price boosts and bet builder promos, a pin label and a drag handle. Binding starts in
 * bindViewHolder, which calls bindDragHandle (and through it bindClickListeners) and then
 * bindIcon. Sport icons can load asynchronously, and a sport tag on the icon view lets
 * applyIconIfCurrent drop results that arrive after the view was rebound. Drags start through the
 * RecyclerController passed in, and row clicks select the category and are forwarded to the
 * EventBus together with the bet browser page. The app config is read once at construction.
 */
package app.velderio.list

import androidx.core.content.ContextCompat

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import eventbus.EventBus
import app.drag.DraggableViewHolder
import app.lobby.BitmapUtils
import app.ui.TextDrawable
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.VelderioTextResolver
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import app.jalvedor.scroll.MultiItemAdapter
import app.jalvedor.scroll.RecyclerController
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.AppServices
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.PageType

/**
 * List item showing a bet browser category.
 */
class CategoryListItem(data: CategoryListItemData, val recycler: RecyclerController) : VelderioListItem<CategoryListItemData, CategoryListItem.CategoryViewHolder>(data), DraggableListItem {

    override fun getType(): ItemType = ItemType.CATEGORY

    /**
     * App config captured once in init, so later config changes don't reach this item; when it or
     * its promo badge settings are null, no bet builder badge is added.
     */
    val eventDetails: AppConfig?

    init {
        val appServices: AppServices = VelderioClient.getInstance()
        eventDetails = appServices.appConfigManager.appConfig
    }

    /**
     * Fills the icon view for this category. It is hidden when showFlag is false. A sport gets a
     * text label, which also serves as the background while its URL icon loads. Any other node
     * gets its country icon or a default.
     */
    private fun bindIcon(iconView: FontIconView) {
        // Clears the sport from any previous bind, so a pending load for it is not applied here.
        iconView.setTag(ResourceIds3.sportTypeTag, null)
        // Determine if we should be showing the flag or not, if this is false then the flag gets hidden
        if (!getItem().showFlag) {
            iconView.visibility = View.GONE
            return
        }

        val context = iconView.context
        val iconSize = context.resources.getDimensionPixelSize(ResourceIdsPrimary.categoryIconSize)
        // The icon is forced square at categoryIconSize in both directions before any drawable is
        // chosen.
        iconView.layoutParams.height = iconSize
        iconView.layoutParams.width = iconSize
        var drawable: Drawable? = null

        // Sports get a text label or a loaded icon, other nodes use the country icon
        if (getItem().category.nodeType == ColumnSource.NodeType.SPORT) {
            val sportType = getItem().category.sport
            val textImage = VelderioTextResolver.getLabel(sportType, context)
            if (textImage != "") {
                val labelDrawable = TextDrawable(context)
                labelDrawable.setText(textImage)
                val textSize = context.resources.getDimensionPixelSize(ResourceIdsPrimary.categoryIconTextSize)
                // The label text size is capped at the icon size: with a text size of 40px and an
                // icon of 32px, the label is drawn at 32px.
                labelDrawable.setTextSize(Math.min(textSize, iconSize).toFloat())
                labelDrawable.setTextColor(ContextCompat.getColor(context, ResourceIds2.categoryIconTextColor))
                drawable = labelDrawable
            }

            // Load the icon from its URL if available
            if (!StringUtils.isEmpty(getItem().category.iconUrl)) {
                // The tag is set before the load starts, so applyIconIfCurrent can match the
                // result against the sport this view currently shows.
                iconView.setTag(ResourceIds3.sportTypeTag, sportType)

                val markerSize = iconView.getResources().getDimensionPixelSize(ResourceIdsPrimary.categoryIconImageSize)
                androidx.core.view.ViewCompat.setBackground(iconView, drawable)
                BitmapUtils.loadCroppedDrawable(iconView.getResources(), getItem().category.iconUrl, Point(markerSize, markerSize), drawable) { d: Drawable? -> applyIconIfCurrent(sportType, iconView, d) }
                iconView.visibility = View.VISIBLE
                // Returning here skips the visibility rule at the end, so the view stays VISIBLE
                // while the URL icon loads, even when the sport has no text label.
                return
            }
        } else {
            drawable = VelderioTextResolver.getIconDrawable(getItem().category.country, context)
            if (drawable == null) {
                // Fallback when no country icon resolves for this category's country.
                drawable = ContextCompat.getDrawable(context, ResourceIdsSecondary.categoryDefaultIcon)
            }
        }

        androidx.core.view.ViewCompat.setBackground(iconView, drawable)
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE used when showFlag is
        // false.
        iconView.visibility = if (drawable == null) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Binds the pin label and the drag handle for this row, then refreshes the long-click and
     * touch listeners through bindClickListeners.
     */
    fun bindDragHandle(holder: CategoryViewHolder, recyclerView: RecyclerView) {
        // isPinned is the favourite state held by the client. getItem().isPinned decides whether the
        // label shows and whether dragging is possible.
        val pinned = isPinned
        holder.setDragEnabled(isDraggable())
        holder.rightLabel.setVisibility(if (getItem().isPinned) View.VISIBLE else View.GONE)
        // Colour and text follow the client's stored pin state, while the label's visibility
        // follows the item's own isPinned flag.
        val color = if (pinned) ResourceIds2.categoryPinnedLabelColor else ResourceIds2.categoryUnpinnedLabelColor
        holder.rightLabel.setTextColor(ContextCompat.getColor(recyclerView.getContext(), color))
        holder.rightLabel.setText(if (pinned) StringRes.categoryPinnedLabel else StringRes.categoryUnpinnedLabel)
        // Uses the pin state captured at bind time. The index is -1 unless the adapter is a
        // MultiItemAdapter.
        holder.rightLabel.setOnClickListener { v: View? ->
            var index = -1
            // Only a MultiItemAdapter can give an index for this item, so any other adapter passes
            // -1 to decorate.
            if (recyclerView.getAdapter() is MultiItemAdapter) {
                index = (recyclerView.getAdapter() as MultiItemAdapter).indexOfType(this@CategoryListItem)
            }
            getItem().decorate(getItem().callback, pinned, index)
        }
        // The handle shows only when isDraggable() is true, the same check that sets the holder's
        // drag flag above.
        holder.dragHandle.setVisibility(if (isDraggable()) View.VISIBLE else View.GONE)
        holder.dragHandle.setTextColor(ContextCompat.getColor(recyclerView.getContext(), ResourceIds2.categoryDragHandleColor))
        // The second argument is isDraggable(), so a long-click drag needs both the item's
        // isPinned flag and an expandable category.
        bindClickListeners(holder, isDraggable())
    }

    /**
     * Not cached: each read asks the item for its stored state through the client, so two reads
     * during one bind can differ if that state changes between them.
     */
    val isPinned: Boolean
        /**
         * Returns the pin state of the given sport category.
         * @return true if it's pinned.
         */
        get() = getItem().isStoredAsPinned(VelderioClient.getInstance())

    /**
     * Returns true if the category can be pinned and dragged appropriately.
     * @return true if the category can be dragged.
     */
    override fun isDraggable(): Boolean {
        // Both conditions must hold. A pinned category that cannot expand, or an expandable one
        // that is not pinned, cannot be dragged.
        return getItem().isPinned && getItem().category.isExpandable
    }

    /**
     * Rebinds every part of a possibly recycled row. Pin label and drag listeners come first, then
     * the icon, the text, the badges and the row click listener.
     */
    override fun bindViewHolder(holder: CategoryViewHolder, position: Int, recyclerView: RecyclerView) {
        bindDragHandle(holder, recyclerView)
        val view = holder.icon
        bindIcon(view)
        holder.titleView.setText(getItem().category.name)
        holder.pinIcon.setVisibility(if (getItem().isOutrights) View.VISIBLE else View.GONE)
        val inPlay = getItem().category.totalInPlay
        // Only visibility depends on the in-play count; the subtitle's text is not set here.
        holder.subtitleView.setVisibility(if (inPlay > 0) View.VISIBLE else View.GONE)
        // The holder owns a single badge view and a single promo view. Clearing first is required,
        // because addView throws when a view still has a parent from the previous bind.
        holder.badgeContainer.removeAllViews()
        if (getItem().category.priceBoostCount > 0) {
            holder.badgeContainer.addView(holder.badge)
            val count = getItem().category.priceBoostCount.toString()
            holder.badgeText.setText(count)
        }
        val badges = eventDetails?.features?.promoBadges
        if (badges != null) {
            // Badge keys are visited in config order, and only the BET_BUILDER key adds anything.
            // It adds the promo view when the category has at least one bet builder market.
            for (badge in badges.az) {
                when (badge) {
                    AppConfig.Features2.PromoBadges.BadgeType.BET_BUILDER.key -> if (getItem().category.betBuilderCount > 0) {
                        // The promo view was inflated with badgeContainer as its parent, so its
                        // layout params are LinearLayout params and the MarginLayoutParams cast
                        // holds.
                        holder.badgeContainer.addView(holder.promoView)
                        (holder.promoView.getLayoutParams() as ViewGroup.MarginLayoutParams).setMarginStart(
                                holder.itemView.getResources()
                                        .getDimensionPixelSize(ResourceIdsPrimary.promoBadgeMargin)
                        )
                        (holder.promoView.getLayoutParams() as ViewGroup.MarginLayoutParams).setMarginEnd(
                                holder.itemView.getResources()
                                        .getDimensionPixelSize(ResourceIdsPrimary.promoBadgeMargin)
                        )
                    }

                    else -> {
                    }
                }
            }
        }
        // The position is read when the click happens, so rows moved without a rebind report their
        // current position.
        holder.itemView.setOnClickListener { clickedView ->
            val currentPosition = holder.adapterPosition
            // NO_POSITION occurs while the row is being removed or is not yet laid out, and such
            // clicks are ignored.
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            getItem().selectCategory(currentPosition)
            val app = VelderioClient.getInstance()
            // The click still selects the category when navigation or the bet browser page is
            // absent; only the EventBus call is skipped.
            val pageEntry = app.navigation?.getPage<ValtaRenNewContract?>(PageType.BET_BROWSER)
            if (pageEntry != null) {
                EventBus.IMPL.onValtaRenItemClick(
                        pageEntry,
                        recyclerView,
                        clickedView,
                        getItem(),
                        currentPosition
                )
            }
        }
    }

    /**
     * Long-click starts a drag only when the item is pinned and the passed flag is true. Otherwise
     * the listener is cleared, so a recycled holder does not keep one from an earlier row.
     */
    fun bindClickListeners(holder: CategoryViewHolder, isItemPinned: Boolean) {
        if (getItem().isPinned && isItemPinned) {
            holder.itemView.setOnLongClickListener { v: View? ->
                recycler.startDrag(holder)
                true
            }
        } else {
            holder.itemView.setOnLongClickListener(null)
        }
        // A touch on the handle starts the drag as soon as the finger goes down, without waiting
        // for a long press. Returning false leaves the event unconsumed for other handlers.
        holder.dragHandle.setOnTouchListener { view: View?, event: MotionEvent ->
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                recycler.startDrag(holder)
            }
            false
        }
    }

    /**
     * Standard ViewHolder implementation for CategoryListItem.
     */
    class CategoryViewHolder(itemView: View, type: ItemType?) : BaseViewHolder(itemView, type), DraggableViewHolder {

        private var dragEnabled = false
        val container: ViewGroup
        val icon: FontIconView
        val titleView: TextView
        val subtitleView: TextView
        val badgeContainer: LinearLayout
        val promoView: View
        val pinIcon: View
        val badge: View
        val badgeText: TextView
        val rightLabel: TextView
        val dragHandle: TextView

        init {
            container = itemView.findViewById(ResourceIds3.categoryContainer)
            icon = itemView.findViewById(ResourceIds3.categoryIcon)
            titleView = itemView.findViewById(ResourceIds3.categoryTitle)
            subtitleView = itemView.findViewById(ResourceIds3.categorySubtitle)
            badgeContainer = itemView.findViewById(ResourceIds3.categoryBadges)
            // The promo view is inflated once per holder but not attached. bindViewHolder adds it
            // to badgeContainer only when a bet builder badge applies.
            promoView = LayoutInflater.from(badgeContainer.context).inflate(ViewResources.promoBadge, badgeContainer, false)
            pinIcon = itemView.findViewById(ResourceIds3.categoryPinIcon)
            // The count badge is likewise held detached and added only when the category has price
            // boosts.
            badge = LayoutInflater.from(badgeContainer.context).inflate(ViewResources.countBadge, badgeContainer, false)
            badge.background = ContextCompat.getDrawable(badgeContainer.context, ResourceIdsSecondary.countBadgeBackground)
            badgeText = badge.findViewById(ResourceIds3.badgeText)
            rightLabel = itemView.findViewById(ResourceIds3.categoryPinLabel)
            dragHandle = itemView.findViewById(ResourceIds3.categoryDragHandle)
        }

        fun setDragEnabled(draggingEnabled: Boolean) {
            this.dragEnabled = draggingEnabled
        }

        override val isDragEnabled: Boolean
            get() = dragEnabled

        /**
         * Called by the drag handling to mark the row being moved; unhighlight restores the normal
         * background.
         */
        override fun highlight() {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ResourceIds2.categoryHighlightedBackground))
        }

        override fun unhighlight() {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ResourceIds2.categoryBackground))
        }
    }

    companion object {
        /**
         * Applies an asynchronously loaded icon only if the view's tag still holds the same sport.
         * bindIcon clears the tag at its start, so a result for an earlier bind is discarded.
         */
        fun applyIconIfCurrent(sportType: SportType, view: FontIconView, drawable: Drawable?) {
            // The view may have been rebound to another sport while the icon was loading
            if (sportType == view.getTag(ResourceIds3.sportTypeTag)) {
                androidx.core.view.ViewCompat.setBackground(view, drawable)
            }
        }
    }
}
