/*
 * Binds a list row that shows the market movers disclaimer. The localized title is inserted into
 * the disclaimer template, and the first title-length characters are styled italic or bold per
 * brand config. Taps on the info icon call the item's callback.
 */
package app.scoreboard

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.velderio.list.BaseViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.VelderioListItem
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.data.view_config.ListItemMarketMoversDisclaimer

class MarketMoversDisclaimerItem(data: ListItemMarketMoversDisclaimer) : VelderioListItem<ListItemMarketMoversDisclaimer, MarketMoversDisclaimerItem.MarketMoversDisclaimerHolder>(data) {
    override fun getType(): ItemType {
        return ItemType.MARKET_MOVERS_DISCLAIMER
    }

    override fun bindViewHolder(holder: MarketMoversDisclaimerHolder, position: Int, recyclerView: RecyclerView?) {
        holder.iconView.setOnClickListener {
            // The click is forwarded to the item data, so the row itself has no knowledge of what
            // the callback does.
            item.invokeCallback()
        }

        val marketMovers = holder.itemView.resources.getString(StringRes.market_movers)
        val disclaimer = holder.itemView.resources.getString(StringRes.market_movers_disclaimer)
        // The replacement is case-sensitive, so only the exact "{market_movers}" token is swapped
        // for the title.
        val disclaimerText = disclaimer.replace("{market_movers}", marketMovers, false)
        val text = SpannableString(disclaimerText)
        // The brand decides whether the leading "market movers" title is italic or bold
        val font = if (VelderioClient.getInstance().brandConfig.features.isItalicMarketMoversEnabled()) Typeface.ITALIC else Typeface.BOLD
        // The span covers characters 0 up to the title's length, for example 0..13 for a
        // 13-character title. It therefore styles the title only when the template starts with the
        // placeholder. INCLUSIVE_EXCLUSIVE extends the style to text inserted at the start but not
        // at the end.
        text.setSpan(StyleSpan(font), 0, marketMovers.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        holder.textView.text = text
    }

    class MarketMoversDisclaimerHolder(itemView: View) : BaseViewHolder(itemView, ItemType.MARKET_MOVERS_DISCLAIMER) {
        /**
         * Both views are looked up once per holder and reused on every bind.
         */
        val iconView: FontIconView = itemView.findViewById(ResourceIds3.marketMoversInfoIcon)
        val textView: BaseTextView = itemView.findViewById(ResourceIds3.marketMoversText)
    }
}
