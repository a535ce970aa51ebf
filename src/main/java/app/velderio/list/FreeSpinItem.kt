/*
 * Renders one free-spin bonus entry into a recycled row. bindViewHolder reads the free-spin record
 * and the expiry flag from the item data, then writes the title, used-spin count, remaining spins,
 * expiry date and claim button state into the views that FreeSpinHolder looked up once. Holders
 * are reused, so every branch sets visibility, colour, background, padding and typeface
 * explicitly; otherwise a row last bound to an expiring item would keep its highlighted look.
 * Tapping the claim button passes the free-spin record to the callback held by the data.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.data.BonusPopUpFreeSpinItemData

class FreeSpinItem(data: BonusPopUpFreeSpinItemData) :
    VelderioListItem<BonusPopUpFreeSpinItemData, FreeSpinItem.FreeSpinHolder>(data) {

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(holder: FreeSpinHolder, position: Int, recyclerView: RecyclerView) {
        val freeSpin = data.freeSpin
        val expiringSoon = data.expiresWithin72Hours
        holder.titleView.text = freeSpin.firstGameName
        // The {used_free_spins} and {granted_free_spins} placeholders are replaced with plain
        // integer text, so 3 used of 10 granted puts 3 and 10 into the format.
        holder.usedSpinsView.text = recyclerView.resources.getString(StringRes.usedFreeSpinsFormat)
            .replace("{used_free_spins}", freeSpin.spinsUsed.toString())
            .replace("{granted_free_spins}", freeSpin.spinsProvided.toString())

        // GONE removes the line from the layout until at least one spin has been used.
        holder.usedSpinsView.visibility = if (freeSpin.spinsUsed > 0) View.VISIBLE else View.GONE
        // Remaining spins: 10 provided and 3 used gives 7, which picks the plural string. A result
        // of 1, 0 or below uses the singular string.
        val spinValue = freeSpin.spinsProvided - freeSpin.spinsUsed
        holder.spinValueView.text = recyclerView.resources.getString(if (spinValue > 1) StringRes.freeSpinsLeftPlural else StringRes.freeSpinsLeftSingular)
            .replace("{spin_value}", spinValue.toString())
        val validDate = freeSpin.validDate
        if (validDate != null) {
            holder.dateView.visibility = View.VISIBLE
            val date = OddsFormatter.formatDate(validDate.time, true)
            holder.dateView.text = recyclerView.resources.getString(StringRes.validDateLabel) + " " + date
            holder.dateView.setTextColor(ContextCompat.getColor(recyclerView.context, if (expiringSoon) R.color.freeSpinExpiringText else R.color.freeSpinExpiryText))
            holder.dateView.background = if (expiringSoon) ContextCompat.getDrawable(recyclerView.context, R.drawable.freespin_expires_soon_background) else null
            // Padding is applied only together with the highlight background. Resetting it to 0
            // clears padding left over from an earlier bind of this holder.
            val horizontalPadding = if (expiringSoon) holder.horizontalPadding else 0
            val verticalPadding = if (expiringSoon) holder.verticalPadding else 0
            holder.dateView.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            holder.dateView.typeface = if (expiringSoon) ConfigHolder.getTypefaces().getBoldTypeface(recyclerView.context) else ConfigHolder.getTypefaces().getRegularTypeface(recyclerView.context)
        } else {
            // INVISIBLE rather than GONE, so the date keeps its space and the row height stays the
            // same.
            holder.dateView.visibility = View.INVISIBLE
        }

        // The claim button is hidden entirely when the record has no game id.
        holder.claimButton.visibility = if (!StringUtils.isEmpty(freeSpin.firstGameId)) View.VISIBLE else View.GONE
        // The listener is replaced on every bind, so a reused holder never calls back with a
        // previous item's record.
        holder.claimButton.setOnClickListener { data.mCallback.onFreeSpinClicked(freeSpin) }
        holder.footerView.visibility = if (!data.showDivider) View.INVISIBLE else View.VISIBLE
    }

    override fun getType() = ItemType.BONUS_POP_UP_FREE_SPIN

    class FreeSpinHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val titleView: TextView = view.findViewById(R.id.title)
        val dateView: TextView = view.findViewById(R.id.expiredDate)
        val usedSpinsView: TextView = view.findViewById(R.id.usedFreeSpins)
        val spinValueView: TextView = view.findViewById(R.id.spinValue)
        val claimButton: TextView = view.findViewById(R.id.claim_button)
        val footerView: View = view.findViewById(R.id.footer)
        /**
         * dp values are converted to pixels once per holder and reused on every expiring-item
         * bind.
         */
        val horizontalPadding: Int = DensityUtils.dpToPx(view.context, 2f)
        val verticalPadding: Int = DensityUtils.dpToPx(view.context, 4f)
    }
}
