/*
 * Binds a single selection row. bindViewHolder saves the adapter position and has SelectionHolder
 * set the title and either a grouped background or a plain background with a divider. It then
 * calls bindSelection, which fills the selectable cell with the selection id, its betting-slip
 * state, odds in the user's chosen format and the odds-change arrow. The item itself is the cell's
 * click listener. A click notifies every listener on the data with the position saved at the last
 * bind, so a click is only meaningful after bindViewHolder has run. Subclasses can override
 * bindSelection to bind the cell differently.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.GroupedBackgroundDrawable
import app.ui.GroupedBackgroundDrawable.Position
import app.ui.SelectableCellView
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.ListItemMevSelection

open class MevSelectionItem<S : SelectableCellView>(data: ListItemEntry<out ListItemMevSelection<*>>) :
    VelderioListItem<ListItemMevSelection<*>, MevSelectionItem.SelectionHolder<S>>(data),
    View.OnClickListener {

    /**
     * Written by bindViewHolder and read by onClick, so it always holds the position from the most
     * recent bind.
     */
    var position = 0
    /**
     * The generated setter is renamed so it does not clash on the JVM with the explicit
     * setBorderPosition below, which has the same signature.
     */
    @set:JvmName("assignBorderPosition")
    var borderPosition = Position.UNDEFINED

    fun setBorderPosition(position: Position) {
        borderPosition = position
    }

    /**
     * A null selection clears the cell's key and marks it as not selected. The name, activation
     * and click handling below are still applied in that case.
     */
    open fun bindSelection(selectionView: S, selection: Selection?) {
        val client = VelderioClient.getInstance()
        if (selection != null) {
            // The cell shows as selected exactly when the betting manager already contains this
            // selection id.
            selectionView.setKeyAndSelected(selection.getId(), client.bettingManager.containsSelection(selection.getId()))
            val oddsValue = selection.getOddsFor(client.userDataManager.settings.oddsFormat)
            selectionView.setValue(oddsValue)
            // The lambda records the current odds value as the previously displayed one. showArrow
            // decides whether and when it runs.
            selectionView.showArrow(selection.getOddsChange()) { selection.setPreviousDisplayedOddsValue(selection.getOdds().value) }
        } else {
            selectionView.setKeyAndSelected(null, false)
        }
        // The cell's own name is always cleared, because the row's labelView shows the title.
        selectionView.setName("")
        // The cell is marked activated when the selection is not playable.
        selectionView.setActivated(!data.isSelectionPlayable)
        selectionView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        data.notifyAllListeners(position)
    }

    override fun getType(): ItemType {
        return ItemType.MEV_SELECTION
    }

    override fun bindViewHolder(holder: SelectionHolder<S>, position: Int, recyclerView: RecyclerView) {
        this.position = position
        // The title and background are set first, then bindSelection fills the selection cell.
        holder.bind(data, borderPosition)
        bindSelection(holder.selectionView, data.selection)
    }

    class SelectionHolder<S : SelectableCellView>(itemView: View, type: ItemType) :
        BaseViewHolder(itemView, type) {

        val title: TextView = itemView.findViewById(R.id.labelView)
        val selectionView: S = itemView.findViewById(R.id.item_selection_root)
        val divider: View = itemView.findViewById(R.id.selectionDivider)

        init {
            // Clips the row's content to its outline, such as the outline given by a grouped
            // background shape.
            itemView.clipToOutline = true
            divider.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.selectionDivider))
        }

        /**
         * Both branches set maxLines and ellipsize. A LIMITED title is cut to two lines ending in
         * an ellipsis. An UNLIMITED title wraps freely, and a reused holder drops any earlier
         * truncation.
         */
        fun applyDisplayType(type: ListItemMevSelection.SelectionKind) {
            when (type) {
                ListItemMevSelection.SelectionKind.LIMITED -> {
                    title.maxLines = 2
                    title.ellipsize = TextUtils.TruncateAt.END
                }
                ListItemMevSelection.SelectionKind.UNLIMITED -> {
                    title.maxLines = Int.MAX_VALUE
                    title.ellipsize = null
                }
            }
        }

        fun bind(data: ListItemMevSelection<*>, borderPosition: Position) {
            bindContent(data.selection.getName(), data.selectionKind, borderPosition)
        }

        fun bindContent(titleText: CharSequence, displayType: ListItemMevSelection.SelectionKind, borderPosition: Position) {
            val context = title.context
            title.text = titleText
            applyDisplayType(displayType)
            // A defined position means the row is part of a group. The grouped drawable adjusts
            // the row's margins and the divider is hidden. UNDEFINED falls back to a flat colour
            // with the divider shown. The cast requires the row's layout params to be
            // MarginLayoutParams.
            if (borderPosition != Position.UNDEFINED) {
                divider.visibility = View.GONE
                val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
                val background = GroupedBackgroundDrawable(context, borderPosition)
                background.applyMargins(layoutParams)
                itemView.background = background
            } else {
                divider.visibility = View.VISIBLE
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selectionBackground))
            }
        }
    }
}
