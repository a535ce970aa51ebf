/*
 * Binds the easy-pick players widget: a header, a set of section labels with optional remote
 * icons, and an embedded scrollable grid of player selections. When the view holder is created, it
 * inserts a divider and the grid after an anchor view and an empty-participants view near the end,
 * then wraps the grid in a SevGridViewHolder. On each bind the base class runs first, then the
 * title is set and bindPlayers binds a freshly built SevGridSelectionsDelegate over the item's
 * grid rows. Taps in the grid become selection-click actions dispatched back to the item.
 */
package sev.grid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lobby.DensityUtils
import app.platform.SbImageLoader
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.ui.ShadowIconDrawable
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.view_config.ViewConfig2
import velnedex.corp.velderio.core.single_event.data.list.AbstractEasyPickWidgetListItem
import velnedex.corp.velderio.core.single_event.data.list.EasyPickPlayersListItem
import velnedex.corp.velderio.core.single_event.data.list.SevGridSelectionsData
import resources.ResourceUtils
import row.Row
import androidx.core.view.get

class EasyPickPlayersAdapter(
    item: ListItemEntry<AbstractEasyPickWidgetListItem<*>>,
) : EasyPickWidgetAdapter<EasyPickPlayersAdapter.EasyPickPlayersViewHolder>(item) {
    class EasyPickPlayersViewHolder(
        view: ViewGroup,
        itemType: ItemType,
    ) : EasyPickWidgetAdapter.EasyPickViewHolder(view, itemType) {
        val dividerTop: View

        val scrollableGrid: View

        val emptyParticipants: View
        val gridHolder: SevGridSelectionsDelegate.SevGridViewHolder

        init {
            val gridLayout: View = LayoutInflater.from(view.getContext())
                .inflate(ViewResources.sevGridScrollable, view, false)

            // The inserted views are placed by the anchor's child index. For example, with the
            // anchor at index 2 the divider lands at 3 and the grid at 4, so the divider must be
            // added first.
            val index: Int = view.indexOfChild(view.findViewById(ResourceIds3.easyPickAnchor))

            // The divider is a 1dp-high, full-width plain view with a 16dp margin on every side,
            // coloured from the easy-pick divider colour.
            val divider = View(context)
            val height: Int = DensityUtils.dpToPx(divider.getContext(), 1f)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            val margin: Int =
                DensityUtils.dpToPx(divider.getContext(), 16f)
            params.setMargins(margin, margin, margin, margin)
            divider.setLayoutParams(params)
            divider.setBackgroundColor(
                ResourceUtils.getColor(
                    divider.getContext(),
                    ResourceIds2.easyPickDivider
                )
            )

            this.dividerTop = divider
            view.addView(this.dividerTop, index + 1)
            view.addView(gridLayout, index + 2)
            this.scrollableGrid = gridLayout

            val emptyParticipantsView: View = LayoutInflater.from(context)
                .inflate(ViewResources.easyPickEmptyParticipants, view, false)
            // Inserting at getChildCount() - 1 puts the empty-participants view just before
            // whatever is the last child at that moment.
            view.addView(emptyParticipantsView, view.getChildCount() - 1)
            this.emptyParticipants = emptyParticipantsView

            // The grid holder wraps the inflated grid so bindPlayers can rebind it through
            // SevGridSelectionsDelegate; its background is cleared and its width forced to match
            // the parent.
            val gridViewHolder = SevGridSelectionsDelegate.SevGridViewHolder(this.scrollableGrid, itemType)
            gridViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
            val layoutParams: ViewGroup.LayoutParams = gridViewHolder.itemView.getLayoutParams()
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.gridHolder = gridViewHolder
        }
    }

    override fun getType(): ItemType {
        return ItemType.EASY_PICK_PLAYERS
    }

    /**
     * The flag here drives only the empty-participants view, which is shown when isVisible is
     * true.
     */
    override fun setSelectionsVisible(holder: EasyPickPlayersViewHolder, isVisible: Boolean) {
        holder.emptyParticipants.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    override fun populateSections(holder: EasyPickPlayersViewHolder) {
        val sections: List<ViewConfig2.Section?> = item.getAllSections()

        for (i in sections.indices) {
            val section: ViewConfig2.Section? = sections.get(i)

            val sectionLayout: View

            // Existing section views are reused, missing ones are inflated
            if (i < holder.sections.getChildCount()) {
                sectionLayout = holder.sections[i]
            } else {
                sectionLayout = LayoutInflater.from(holder.context)
                    .inflate(ViewResources.easyPickSection, holder.sections, false)
                holder.sections.addView(sectionLayout)
            }

            // Each section layout must have an ImageView as child 0 and a TextView as child 1, or
            // the casts throw.
            val sectionGroup = sectionLayout as ViewGroup
            val icon: ImageView = sectionGroup.getChildAt(0) as ImageView
            val title: TextView = sectionGroup.getChildAt(1) as TextView
            // Tagging the icon with its section lets the image callback check by identity that the
            // view has not been rebound to another section before it applies the bitmap.
            icon.setTag(section)
            if (section is ViewConfig2.IconSection) {
                val iconSection: ViewConfig2.IconSection = section
                val iconUrl: String? = iconSection.iconUrl
                val subtitle: String? =  iconSection.subtitle
                val context: Context = holder.context
                // With neither an icon URL nor a subtitle, the icon is hidden and the title wraps
                // its text. Otherwise the title gets a fixed 40dp height and 4dp side padding so
                // it sits beside an icon.
                if (iconUrl == null && subtitle == null) {
                    icon.setVisibility(View.GONE)
                    title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    val sidePadding: Int = DensityUtils.dpToPx(context, 4f)
                    val iconSize: Int = context.getResources()
                        .getDimensionPixelSize(ResourceIdsPrimary.easyPickIconSize)
                    icon.setVisibility(View.VISIBLE)
                    title.getLayoutParams().height = DensityUtils.dpToPx(context, 40f)
                    title.setPadding(sidePadding, 0, sidePadding, 0)
                    // The placeholder is wrapped in a ShadowIconDrawable at the icon size and
                    // shown at once. It stays null, leaving the icon blank, when the placeholder
                    // drawable cannot be loaded.
                    var defaultIcon: ShadowIconDrawable? = null
                    val drawable: Drawable? = ResourceUtils.getDrawable(
                        icon.getContext(),
                        ResourceIdsSecondary.easyPickIconPlaceholder
                    )
                    if (drawable != null) {
                        defaultIcon =
                            ShadowIconDrawable(icon.getContext(), drawable, iconSize, iconSize)
                    }
                    val finalDefaultIcon: ShadowIconDrawable? = defaultIcon
                    icon.setImageDrawable(finalDefaultIcon)

                    // A null or empty URL skips the request, so an icon section with only a
                    // subtitle keeps the placeholder.
                    if (iconUrl != null && !iconUrl.isEmpty()) {
                        SbImageLoader.requestImage(iconUrl,
                            iconSize, iconSize, object : SbImageLoader.ImageCallback {
                                override fun onResult(bitmap: Bitmap?) {
                                    if (icon.getTag() === section) {
                                        loadImageBitmap(icon, finalDefaultIcon, bitmap)
                                    }
                                }
                            })
                    }
                }
                title.setText(iconSection.name)
            } else {
                icon.setVisibility(View.GONE)
                title.setText("")
                title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            sectionLayout.setTag(section)
        }
    }

    override fun bindViewHolder(
        holder: EasyPickPlayersViewHolder, position: Int,
        recyclerView: RecyclerView?,
    ) {
        super.bindViewHolder(holder, position, recyclerView)

        val headerView: TextView = holder.headerView.findViewById(ResourceIds3.headerTitle)
        headerView.setText(StringRes.easyPickPlayersTitle)

        bindPlayers(holder)
    }

    fun bindPlayers(holder: EasyPickPlayersViewHolder) {
        // The cast requires the bound item to be an EasyPickPlayersListItem.
        val playersItem = item as EasyPickPlayersListItem
        val gridItems = playersItem.multiSelectionsGridItems
        val empty = playersItem.selectionsGridColumns.isEmpty()
        // The grid shows only when the item is expanded and has grid rows. The divider also needs
        // at least one grid column, so an expanded item with rows but no columns shows the grid
        // without the divider.
        if (item.isExpanded && !gridItems.isEmpty()) {
            holder.dividerTop.setVisibility(if (!empty) View.VISIBLE else View.GONE)
            holder.gridHolder.itemView.setVisibility(View.VISIBLE)

            // A new delegate is built on each bind, with an id derived from the item id, and is
            // bound straight to the holder's grid at position 0 with no RecyclerView.
            SevGridSelectionsDelegate(
                ListItemEntry(
                    SevGridSelectionsData(
                        item.id + "multi_selections",
                        gridItems,
                        { row: Row?, position: Int ->
                            onPlayerSelected(
                                this,
                                row, position
                            )
                        },
                        true,
                        4f
                    )
                )
            ).bindViewHolder(holder.gridHolder, 0, null)
        } else {
            holder.gridHolder.itemView.setVisibility(View.GONE)
            holder.dividerTop.setVisibility(View.GONE)
        }
    }

    companion object {
        /**
         * row must be non-null, since the !! throws otherwise; the action carries the tapped row
         * back to the item.
         */
        private fun onPlayerSelected(
            adapter: EasyPickPlayersAdapter,
            row: Row?,
            position: Int,
        ) {
            adapter.item.dispatchAction(
                AbstractEasyPickWidgetListItem.Action.SelectionClickAction(row!!)
            )
        }

        /**
         * When either the bitmap or the shadow drawable is null, the view just gets the shadow
         * drawable as it was, so a failed load leaves the placeholder showing.
         */
        private fun loadImageBitmap(
            imageView: ImageView, shadowIcon: ShadowIconDrawable?, bitmap: Bitmap?,
        ) {
            if (bitmap != null && shadowIcon != null) {
                shadowIcon.setIcon(BitmapDrawable(imageView.getResources(), bitmap))
            }
            imageView.setImageDrawable(shadowIcon)
        }
    }
}
