/*
 * A list row in bet details that shows the bet id after a bold label and sends taps to the item
 * data's callback. The showBetCode flag switches the whole layout: when set, the id goes on a
 * second line at a dimension-based text size, the copy view is visible and the container gets a 12
 * dp top margin; when clear, the id follows a space, the copy view is gone and the margin is zero.
 * Taps on the copy view report onBetCodeClicked and taps on the container report onBetClicked,
 * both with the bet id.
 */
package evtavio

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.lobby.DensityUtils
import app.velderio.list.BaseViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.VelderioListItem

import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.data.MyBetDetailsBetIdData

class BetIdItem(data: MyBetDetailsBetIdData) :
    VelderioListItem<MyBetDetailsBetIdData, BetIdItem.ViewHolder>(data) {

    override fun getType(): ItemType = ItemType.MY_BET_BET_ID

    override fun bindViewHolder(holder: ViewHolder, position: Int, recyclerView: RecyclerView) {
        val showBetCode = item.showBetCode

        // Visibility and listeners are set on every bind because holders are recycled; each lambda
        // captures this item, so a tap reports the row currently bound.
        holder.copyView.visibility = if (showBetCode) View.VISIBLE else View.GONE
        holder.copyView.setOnClickListener { onCopyClick(this, it) }

        val text = recyclerView.context.getString(StringRes.betIdLabel)
        val span = SpannableStringBuilder(text)
        // EXCLUSIVE_EXCLUSIVE keeps text appended after the label outside the bold range, so only
        // the label is bold.
        span.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (showBetCode) {
            // The bet id goes on its own line at betIdTextSizePx. For example, a 6-character label,
            // a newline and a 5-character id put the size span on characters 7 to 12.
            span.append("\n").append(item.betId)
            span.setSpan(
                AbsoluteSizeSpan(holder.betIdTextSizePx),
                span.length - item.betId.length,
                span.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // Without the bet code the id stays on the label's line at the view's own text size,
            // with no size span.
            span.append(" ").append(item.betId)
        }
        holder.textView.text = span

        // The container's layout params must be MarginLayoutParams or this cast throws; the margin
        // is set to zero too, so a recycled holder does not keep an earlier 12 dp.
        holder.container.setOnClickListener { onDetailsClick(this, it) }
        (holder.container.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            if (showBetCode) DensityUtils.dpToPx(holder.context, 12f) else 0
    }

    class ViewHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val textView = itemView.findViewById<TextView>(ResourceIds3.betIdText)
        val copyView = itemView.findViewById<View>(ResourceIds3.betIdCopy)
        val container = itemView.findViewById<FrameLayout>(ResourceIds3.betIdDetails)
        /**
         * Read once per holder in pixels, so each bind reuses the same size for the id span.
         */
        val betIdTextSizePx: Int =
            itemView.context.resources.getDimensionPixelSize(ResourceIdsPrimary.betIdTextSize)
    }

    private fun onDetailsClick(item: BetIdItem, view: View) {
        item.item.callback.onBetClicked(item.item.betId)
    }

    private fun onCopyClick(item: BetIdItem, view: View) {
        item.item.callback.onBetCodeClicked(item.item.betId)
    }
}
