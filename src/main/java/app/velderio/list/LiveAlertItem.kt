/*
 * Binds a live-alert row: a name and a toggle whose click copies the toggle's checked state into
 * the data and reports it, with the server name, to the data's listener. The state field, set
 * through setState before binding, picks between two styles. One is a grouped background whose
 * drawable applies the margins, with the divider hidden. The other is a flat background with zero
 * margins and a divider controlled by showDivider.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.GroupedBackgroundDrawable
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ui.view.SwitchToggleButton
import velnedex.corp.velderio.core.data.ListItemLiveAlertHappening

class LiveAlertItem(data: ListItemLiveAlertHappening) : VelderioListItem<ListItemLiveAlertHappening, LiveAlertItem.LiveAlertHolder>(data) {

    /**
     * The item type is fixed here rather than passed in.
     */
    class LiveAlertHolder(itemView: View) : BaseViewHolder(itemView, ItemType.LIVE_ALERT_HAPPENING) {

        val infoText = itemView.findViewById<TextView>(ResourceIds3.liveAlertName)
        val alertToggle = itemView.findViewById<SwitchToggleButton>(ResourceIds3.liveAlertToggle)
        /**
         * Looked up by the divider id; binding only changes its visibility.
         */
        val detailsView: View = itemView.findViewById(ResourceIds3.liveAlertDivider)
    }

    override fun getType(): ItemType = ItemType.LIVE_ALERT_HAPPENING

    @JvmField
    var state: GroupedBackgroundDrawable.Position = GroupedBackgroundDrawable.Position.UNDEFINED

    fun setState(position: GroupedBackgroundDrawable.Position) {
        state = position
    }

    override fun bindViewHolder(holder: LiveAlertHolder, position: Int, parent: RecyclerView?) {
        // These two server names get two leading tabs as an indent. For example, GOAL_ASSIST with
        // the name "X" shows "\t\tX"; any other server name shows the name unchanged.
        holder.infoText.text = when (data.serverName) {
            "GOAL_SCORER" -> "\t\t" + data.name
            "GOAL_ASSIST" -> "\t\t" + data.name
            else -> data.name
        }
        // Disabled rows dim the text to 30% and disable the toggle, but the click listener is
        // still attached.
        holder.infoText.alpha = if (data.isEnabled) 1.0f else 0.3f
        // The checked state is restored from the data on every bind, so a recycled toggle does not
        // show the previous row's state.
        holder.alertToggle.setCheckedAnimated(data.isChecked, false)
        holder.alertToggle.setEnabled(data.isEnabled)
        holder.alertToggle.setOnClickListener { onToggleChanged(holder) }

        if (state != GroupedBackgroundDrawable.Position.UNDEFINED) {
            val drawable = GroupedBackgroundDrawable(holder.context, state)
            drawable.setFillColor(ResourceUtils.getColor(holder.context, ResourceIds2.groupedItemFill))
            drawable.setStrokeColor(ResourceUtils.getColor(holder.context, ResourceIds2.groupedItemStroke))
            drawable.setLineColor(ResourceUtils.getColor(holder.context, ResourceIds2.groupedItemStroke))
            holder.itemView.background = drawable

            // The cast throws ClassCastException if the parent does not supply MarginLayoutParams.
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            drawable.applyMargins(params)

            holder.detailsView.visibility = View.GONE
        } else {
            holder.itemView.setBackgroundColor(ResourceUtils.getColor(holder.context, ResourceIds2.stickyTitleBackground))

            // Margins are reset to zero because a recycled holder may still carry margins from the
            // grouped branch. Reassigning layoutParams makes the view lay out again with the new
            // values.
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.leftMargin = 0
            params.rightMargin = 0
            params.topMargin = 0
            params.bottomMargin = 0
            holder.itemView.layoutParams = params

            holder.detailsView.visibility = if (data.showDivider) View.VISIBLE else View.GONE
        }
    }

    /**
     * The toggle's state is read after the click, so the data and the listener both get the value
     * the toggle now shows.
     */
    private fun onToggleChanged(holder: LiveAlertHolder) {
        data.isChecked = holder.alertToggle.isChecked
        data.listener.onCheckedChanged(data.serverName, holder.alertToggle.isChecked)
    }
}
