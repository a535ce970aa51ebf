package app.jalvedor.scroll

import app.lobby.DensityUtils
import android.view.View
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import app.velderio.list.BaseViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.VelderioListItem
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.data.BonusPopUpMegaBoxItemData
import resources.ResourceUtils

/**
 * Component of the Bonus Pop Up, displaying information about the `MegaBox`.
 *
 * If the offer expires within the next 72 hours, the expiry date is highlighted.
 *
 * Passes the mega box to the item's callback on click.
 */
public class MegaBoxItem(data: BonusPopUpMegaBoxItemData) : VelderioListItem<BonusPopUpMegaBoxItemData, MegaBoxItem.MegaBoxViewHolder>(data) {
    override fun getType(): ItemType = ItemType.BONUS_POP_UP_MEGA_BOX

    /**
     * Styles the expiry text in both states. This resets any highlight left over when the holder
     * is recycled.
     */
    fun bindExpiryDate(holder: MegaBoxViewHolder, recyclerView: RecyclerView, expiresWithin72Hours: Boolean, dateTime: Long) {
        val formattedDate = OddsFormatter.formatDate(dateTime, true)
        holder.expiryText.text = recyclerView.resources.getString(StringRes.bonusExpiresPrefix) + " " + formattedDate
        holder.expiryText.setTextColor(ResourceUtils.resolveColor(recyclerView.getContext(), if (expiresWithin72Hours) ResourceIds2.expiringSoonTextColor else ResourceIds2.expiryTextColor))
        holder.expiryText.background = if (expiresWithin72Hours) ResourceUtils.getDrawable(recyclerView.getContext(), ResourceIdsSecondary.expiringSoonBackground) else null
        // The padding only frames the highlight background. Non-expiring offers get 0 on all
        // sides.
        val horizontalPadding = if (expiresWithin72Hours) holder.largePadding else 0
        val verticalPadding = if (expiresWithin72Hours) holder.smallPadding else 0
        holder.expiryText.setPaddingRelative(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
        holder.expiryText.typeface = if (expiresWithin72Hours) ConfigHolder.getTypefaces().getBoldTypeface(
            recyclerView.getContext()) else ConfigHolder.getTypefaces().getRegularTypeface(
            recyclerView.getContext())
    }

    override fun bindViewHolder(holder: MegaBoxViewHolder, position: Int, recyclerView: RecyclerView) {
        val megaBox = item.megaBox
        val expiringSoon = item.expiresWithin72Hours

        holder.titleText.text = megaBox.name
        holder.valueText.text = recyclerView.resources.getString(StringRes.megaBoxRevealValue)
            .replace("{reveal_value}", 1.toString())

        val date = megaBox.validDate
        if (date != null) {
            holder.expiryText.isVisible = true
            bindExpiryDate(holder, recyclerView, expiringSoon, date.time)
        } else {
            // Invisible rather than gone, so the row layout does not shift when there is no date.
            holder.expiryText.isInvisible = true
        }

        // The listener is replaced on every bind, so a recycled holder reports the mega box bound
        // to it now.
        holder.actionText.setOnClickListener {
            item.mCallback.onMegaBoxClicked(
                VelderioClient.getInstance(),
                megaBox
            )
        }
        // Invisible keeps the divider's space, so spacing stays even whether or not it is drawn.
        holder.divider.isInvisible = !item.showDivider
    }

    /**
     * ViewHolder to present the [MegaBoxItem].
     */
    public class MegaBoxViewHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        /**
         * View to show the number of `Mega Boxes` can be revealed.
         */
        public val valueText: TextView = itemView.findViewById(ResourceIds3.bonusValueText)

        /**
         * View to show the title of the `Mega Box`.
         */
        public val titleText: TextView = itemView.findViewById(ResourceIds3.bonusTitleText)

        /**
         * View to show the expiry date.
         */
        public val expiryText: TextView = itemView.findViewById(ResourceIds3.bonusExpiryText)

        /**
         * View to href to reveal the `Mega Box`.
         */
        public val actionText: TextView = itemView.findViewById(ResourceIds3.bonusActionText)

        /**
         * View to show the divider.
         */
        public val divider: View = itemView.findViewById(ResourceIds3.bonusDivider)

        /**
         * Padding. For expiring offers.
         */
        public val smallPadding: Int = DensityUtils.dpToPx(itemView.getContext(), 2f)

        /**
         * Padding. For expiring offers.
         */
        public val largePadding: Int = DensityUtils.dpToPx(itemView.getContext(), 4f)
    }
}
