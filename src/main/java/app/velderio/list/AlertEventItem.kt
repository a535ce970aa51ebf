/*
 * Binds a followed-event row: the event name as a details link, a follow toggle whose label and
 * colour follow the checked flag, a summary scoreboard and a mute control. The holder looks up its
 * views and builds a bordered background once, when it is created. bindViewHolder then fills those
 * views from ListItemMyAlertEvent on every bind. All three clicks go through companion handlers
 * that pass the item's data to data.listener, so the item keeps no state of its own.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import app.lobby.DensityUtils
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.client.ui.view.ScoreboardWithCardsView
import velnedex.corp.velderio.core.data.ListItemMyAlertEvent

/**
 * List item for an alert event.
 */
class AlertEventItem(data: ListItemMyAlertEvent) : VelderioListItem<ListItemMyAlertEvent, AlertEventItem.AlertEventViewHolder>(data) {
    /**
     * Get item type.
     *
     * @return item type.
     */
    override fun getType(): ItemType {
        return ItemType.MY_ALERT_EVENT
    }

    /**
     * bind view for item.
     */
    public override fun bindViewHolder(holder: AlertEventViewHolder, position: Int, adapter: RecyclerView?) {
        holder.detailsLink.setText(data.eventInfo.name + " >")
        // Listeners are replaced on every bind, so a recycled holder always reports the item it is
        // currently showing.
        holder.detailsLink.setOnClickListener { onDetailsClick(this@AlertEventItem, it) }
        // The follow button calls onSubscribe whatever isChecked is. Only its label and colour
        // below change with the checked state.
        holder.followButton.setOnClickListener { onFollowClick(this@AlertEventItem, it) }
        holder.followButton.setText(if (data.isChecked) StringRes.alert_event_checked else StringRes.alert_event_unchecked)
        holder.followButton.setTextColor(ContextCompat.getColor(holder.followButton.context, if (data.isChecked) ResourceIds2.highlighted_text_color else ResourceIds2.alert_event_unchecked_color))
        holder.scoreboard.bindEvent(data.eventInfo.event, PeriodTimerView.Mode.SUMMARY)
        holder.muteButton.setOnClickListener { onMuteClick(this@AlertEventItem, it) }
    }

    /**
     * ViewHolder for the alert event UI.
     */
    class AlertEventViewHolder(itemView: View) : BaseViewHolder(itemView, ItemType.MY_ALERT_EVENT) {
        val muteButton: TextView
        val followButton: TextView
        val detailsLink: TextView
        val scoreboard: ScoreboardWithCardsView

        /**
         * Initialize view holder.
         *
         * @param itemView - view to wrap.
         */
        init {
            detailsLink = itemView.findViewById(ResourceIds3.alert_event_details)
            followButton = itemView.findViewById(ResourceIds3.alert_event_follow)
            muteButton = itemView.findViewById(ResourceIds3.alert_event_mute)
            scoreboard = itemView.findViewById(ResourceIds3.alert_event_scoreboard)
            // This runs once per holder rather than on every bind. It builds a rectangle with a
            // 1dp stroke and 6dp corners, converts dp to pixels for the device density, and
            // replaces the item view's background with it.
            scoreboard.setDefaultScoreboardTextColor(ResourceIds2.alert_event_scoreboard_color)
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.setStroke(DensityUtils.dpToPx(context, 1f), ContextCompat.getColor(context, ResourceIds2.alert_event_border_color))
            shape.cornerRadius = DensityUtils.dpToPx(context, 6f).toFloat()
            itemView.background = shape
        }
    }

    /**
     * Each handler takes the item as a parameter, ignores the clicked view and forwards item.data
     * to one listener method.
     */
    companion object {
        private fun onDetailsClick(item: AlertEventItem, view: View) {
            item.data.listener.onDetails(item.data)
        }

        private fun onFollowClick(item: AlertEventItem, view: View) {
            item.data.listener.onSubscribe(item.data)
        }

        private fun onMuteClick(item: AlertEventItem, view: View) {
            item.data.listener.onUnsubscribe(item.data)
        }
    }
}
