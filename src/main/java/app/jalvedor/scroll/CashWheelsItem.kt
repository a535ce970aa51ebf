/*
 * Binds a cash-wheel bonus entry into a recycled row of the bonus pop-up. bindViewHolder reads the
 * item's cashWheel and expiry flag, works out the remaining spins, and fills the title, spin
 * texts, expiry badge, action link and divider held by CashWheelsViewHolder. Every property that
 * depends on the expiry flag is written on both branches, so a recycled row never keeps another
 * entry's look. The holder resolves its views and dp paddings once, when it is created.
 */
package app.jalvedor.scroll

import app.lobby.DensityUtils
import android.annotation.SuppressLint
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
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.data.BonusPopUpCashWheelsItemData
import resources.ResourceUtils
import java.math.BigDecimal

/**
 * Component of the Bonus Pop Up, displaying information about the `Cash Wheels`.
 *
 * If the offer expires soon, the expiry date is highlighted.
 *
 * Passes the cash wheel to the item's callback on click.
 */
public class CashWheelsItem(data: BonusPopUpCashWheelsItemData) : VelderioListItem<BonusPopUpCashWheelsItemData, CashWheelsItem.CashWheelsViewHolder>(data) {
    override fun getType(): ItemType = ItemType.BONUS_POP_UP_CASH_WHEELS

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(holder: CashWheelsViewHolder, position: Int, recyclerView: RecyclerView) {
        val velderioClient = VelderioClient.getInstance()

        val cashWheel = item.cashWheel
        val expiringSoon = item.isExpiringSoon
        val usedFriSpins: Int = cashWheel.spinsUsed
        val grantedFreeSpins: Int = cashWheel.spinsProvided
        // Remaining spins, clamped so overuse never shows a negative count: with 5 provided and 7
        // used, this gives 0 rather than -2.
        val spinsLeft: Int = (grantedFreeSpins - usedFriSpins).coerceAtLeast(0)

        // The title depends on an exact match of the type string. Free spins get a fixed title,
        // paid spins get a title with the currency and amount filled in, and any other type falls
        // back to the first game's name.
        holder.titleText.text = when {
            "FREESPINS" == cashWheel.type -> {
                recyclerView.resources.getString(StringRes.cashWheelsFreeSpinsTitle)
            }
            "PAIDSPINS" == cashWheel.type -> {
                val currencyCode = velderioClient.userDataManager.balance.currency.currencySymbol
                // Placeholders are filled by plain string replacement; a missing amount is
                // formatted as zero.
                recyclerView.resources.getString(StringRes.cashWheelsPaidSpinsTitle)
                    .replace("{currency}", currencyCode)
                    .replace("{amount}", OddsFormatter.formatNumber(cashWheel.amount ?: BigDecimal.ZERO))
            }
            else -> {
                cashWheel.firstGameName
            }
        }
        holder.spinsText.text = recyclerView.resources.getString(StringRes.cashWheelsUsedSpins)
            .replace("{used_free_spins}", usedFriSpins.toString())
            .replace("{granted_free_spins}", grantedFreeSpins.toString())
        // The used-spins line stays hidden (GONE, taking no space) until at least one spin has
        // been used.
        holder.spinsText.isVisible = usedFriSpins > 0
        // The plural text is chosen only above one spin, so both 1 and 0 remaining use the
        // singular string.
        holder.valueText.text = recyclerView.resources.getString(if (spinsLeft > 1) StringRes.cashWheelsSpinsLeftPlural else StringRes.cashWheelsSpinsLeftSingular).replace("{spin_value}", spinsLeft.toString())

        val date = cashWheel.validDate
        if (date != null) {
            // Visibility is set explicitly because a recycled row may have been made invisible by
            // the no-date branch.
            holder.expiryText.isVisible = true
            val formattedDate = OddsFormatter.formatDate(date.time, true)
            holder.expiryText.text = recyclerView.resources.getString(StringRes.bonusExpiresPrefix) + " " + formattedDate
            holder.expiryText.setTextColor(ResourceUtils.resolveColor(recyclerView.getContext(), if (expiringSoon) ResourceIds2.expiringSoonTextColor else ResourceIds2.expiryTextColor))
            // The background is cleared to null for entries that are not expiring soon, so a
            // recycled row does not keep the highlight.
            holder.expiryText.background = if (expiringSoon) ResourceUtils.getDrawable(recyclerView.getContext(), ResourceIdsSecondary.expiringSoonBackground) else null

            // Highlighted entries get 4dp horizontal and 2dp vertical padding around the badge;
            // others get none, which also resets padding left on a recycled row.
            val horizontalPadding = if (expiringSoon) holder.largePadding else 0
            val verticalPadding = if (expiringSoon) holder.smallPadding else 0

            holder.expiryText.setPaddingRelative(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
            holder.expiryText.typeface = if (expiringSoon) ConfigHolder.getTypefaces().getBoldTypeface(
                recyclerView.getContext()
            ) else ConfigHolder.getTypefaces().getRegularTypeface(
                recyclerView.getContext()
            )
        } else {
            // INVISIBLE rather than GONE keeps the expiry line's space, so row height is the same
            // with or without a date.
            holder.expiryText.isInvisible = true
        }

        // The action link is shown only when the wheel has a first game id.
        holder.actionText.isVisible = !StringUtils.isEmpty(cashWheel.firstGameId)
        // The listener is replaced on every bind and captures this bind's wheel, so a click
        // reports the entry currently shown.
        holder.actionText.setOnClickListener { item.mCallback.onCashWheelClicked(cashWheel) }

        // The divider is hidden as INVISIBLE, so row height does not change.
        holder.divider.isInvisible = !item.showDivider
    }

    /** ViewHolder to present the [CashWheelsItem]. */
    public class CashWheelsViewHolder(
        itemView: View,
        type: ItemType,
    ) : BaseViewHolder(itemView, type) {
        /** View to show the number of spins left. */
        public val valueText: TextView = itemView.findViewById(ResourceIds3.bonusValueText)

        /** View to show the title. */
        public val titleText: TextView = itemView.findViewById(ResourceIds3.bonusTitleText)

        /** View to show the expiry date. */
        public val expiryText: TextView = itemView.findViewById(ResourceIds3.bonusExpiryText)

        /** View to show the number of free spins used. */
        public val spinsText: TextView = itemView.findViewById(ResourceIds3.bonusSpinsText)

        /** View to href to the game. */
        public val actionText: TextView = itemView.findViewById(ResourceIds3.bonusActionText)

        /** View to show the divider. */
        public val divider: View = itemView.findViewById(ResourceIds3.bonusDivider)

        /** Padding. For expiring offers. */
        public val smallPadding: Int = DensityUtils.dpToPx(itemView.getContext(), 2f)

        /** Padding. For expiring offers. */
        public val largePadding: Int = DensityUtils.dpToPx(itemView.getContext(), 4f)
    }
}
