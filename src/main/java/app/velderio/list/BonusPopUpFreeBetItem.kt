/*
 * Binds a free-bet bonus row: title, an optional validity date, the amount in the user's currency,
 * and a divider. When the item flags expiry within 72 hours, the date gets highlighted styling
 * (colour, background drawable, padding and bold typeface); otherwise it gets plain styling.
 * Holders are reused, so each of these properties is set in both branches. Tapping the row
 * dispatches a bet-request tracking event with STARTED status.
 */
package app.velderio.list

import androidx.core.content.ContextCompat

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEventHub
import app.analytics.events.TrackingEventListener
import app.config.ConfigHolder
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.DecimalUtils
import velnedex.corp.velderio.core.data.BonusPopUpFreeBetItemData

/**
 * Free bet bonus popup item.
 */

class BonusPopUpFreeBetItem(
    listItemData: BonusPopUpFreeBetItemData
) : VelderioListItem<BonusPopUpFreeBetItemData, BonusPopUpFreeBetItem.BonusPopUpFreeBetHolder>(listItemData) {

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(holder: BonusPopUpFreeBetHolder, position: Int, recyclerView: RecyclerView) {
        val bonus = item.bonus
        // This one flag chooses between the expiring and the plain variant for the colour,
        // background, padding and typeface below.
        val isShowExpiredDate = item.expiresWithin72Hours

        holder.titleView.text = bonus.name()

        // A null validDate falls through to the run block. That block makes the date INVISIBLE, so
        // it keeps its layout space.
        bonus.validDate?.let { date ->
            holder.dateView.visibility = View.VISIBLE

            val formattedDate = DecimalUtils.formatDate(date.time, true)

            // Joins the prefix string and the formatted date with a single space. The SetTextI18n
            // suppression covers this concatenation.
            holder.dateView.text = recyclerView.resources.getString(StringRes.freeBetDatePrefix) + " " + formattedDate

            holder.dateView.setTextColor(
                ContextCompat.getColor(
                    recyclerView.context,
                    if (isShowExpiredDate)
                        ResourceIds2.freeBetExpiringDate
                    else
                        ResourceIds2.freeBetDate
                )
            )
            // The background is reset to null in the plain case, so a recycled holder does not
            // keep the expiring background.
            holder.dateView.background =
                if (isShowExpiredDate)
                    ContextCompat.getDrawable(
                        recyclerView.context,
                        ResourceIdsSecondary.freeBetExpiringBackground
                    )
                else
                    null

            // For an expiring date the padding is 4dp horizontal and 2dp vertical, converted to
            // pixels in the holder. Otherwise all four sides are set to zero.
            val horizontalPadding =
                if (isShowExpiredDate)
                    holder.horizontalPadding
                else
                    0

            val verticalPadding =
                if (isShowExpiredDate)
                    holder.verticalPadding
                else
                    0

            holder.dateView.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

            holder.dateView.typeface =
                if (isShowExpiredDate)
                    ConfigHolder.getTypefaces().getBoldTypeface(recyclerView.context)
                else
                    ConfigHolder.getTypefaces().getRegularTypeface(recyclerView.context)

        } ?: run { holder.dateView.visibility = View.INVISIBLE }

        val client = VelderioClient.getInstance()
        // The bonus amount is converted with toAmount, then formatted with the currency code from
        // the client's user data manager.
        holder.amountView.text =
            DecimalUtils.formatAmount(
                client,
                client.userDataManager.currencyCode,
                DecimalUtils.toAmount(bonus.amount)
            )

        // INVISIBLE rather than GONE, so the row height stays the same with or without the
        // divider.
        holder.dividerView.visibility =
            if (item.showDivider)
                View.VISIBLE
            else
                View.INVISIBLE

        // The listener is replaced on every bind, and all clicks go through onPopupClick.
        holder.itemView.setOnClickListener {
            onPopupClick(it)
        }
    }

    override fun getType(): ItemType {
        return ItemType.BONUS_POP_UP_FREE_BET
    }

    fun onPopupClick(view: View?) {
        // Sends a STARTED tracking status to the listeners the hub dispatches to, passing null for
        // both other arguments.
        AnalyticsEventHub.IMPL.dispatchBetRequest { it.onTrackingEvent(null, null, TrackingEventListener.TrackingStatus.STARTED) }
    }

    class BonusPopUpFreeBetHolder(
        view: View,
        type: ItemType
    ) : BaseViewHolder(view, type) {

        val titleView: TextView = view.findViewById(ResourceIds3.freeBetTitle)
        val dateView: TextView = view.findViewById(ResourceIds3.freeBetDate)
        val amountView: TextView = view.findViewById(ResourceIds3.freeBetAmount)
        val dividerView: View = view.findViewById(ResourceIds3.freeBetDivider)
        /**
         * Both paddings are computed once per holder, from dp to pixels. Only expiring dates use
         * them.
         */
        val verticalPadding: Int = DensityUtils.dpToPx(view.context, 2f)
        val horizontalPadding: Int = DensityUtils.dpToPx(view.context, 4f)
    }

}
