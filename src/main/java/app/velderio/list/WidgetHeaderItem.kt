/*
 * Binds a home widget section header. The title uses the item's text size and bold flag. Optional
 * end text is appended and highlighted. An optional icon is loaded from a URL and hidden when
 * there is none.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lobby.BitmapUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.data.WidgetHeaderListItem

class WidgetHeaderItem(
    item: WidgetHeaderListItem
) : VelderioListItem<WidgetHeaderListItem, WidgetHeaderItem.WidgetHeaderHolder>(item) {

    override fun bindViewHolder(
        holder: WidgetHeaderHolder,
        position: Int,
        recyclerView: RecyclerView
    ) {
        holder.titleView.text = item.title
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize())
        // First resets the current typeface to NORMAL, then applies BOLD or NORMAL. This way bold
        // from an earlier binding does not carry over.
        holder.titleView.setTypeface(Typeface.create(holder.titleView.typeface, Typeface.NORMAL), if (item.isBold()) Typeface.BOLD else Typeface.NORMAL)

        val endSpan = item.getEndText()

        if (!endSpan.isNullOrEmpty()) {
            // Example: title "Top" and end text "Live" give "Top Live". lastIndexOf returns 4, so
            // the spans cover 4 to 8. Using the last occurrence means a copy of the end text
            // inside the title is not the part styled.
            val fullText = item.title + " " + item.getEndText()
            val contentSpan = SpannableStringBuilder(fullText)
            val position = fullText.lastIndexOf(endSpan)

            if (position >= 0) {
                // The end text gets a NORMAL style and the highlight colour, so it does not take
                // on the title's bold.
                contentSpan.setSpan(StyleSpan(Typeface.NORMAL), position, position + endSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                contentSpan.setSpan(ForegroundColorSpan(holder.context.getColor(ResourceIds2.widgetHeaderHighlight)), position, position + endSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Replaces the plain title set above. When the end text is null or empty, the plain
            // title stays.
            holder.titleView.setText(contentSpan)
        }

        // GONE removes the icon's space entirely when the URL is empty.
        if (StringUtils.isEmpty(item.getImageUrl())) {
            holder.iconView.visibility = View.GONE
        } else {
            holder.iconView.visibility = View.VISIBLE
            BitmapUtils.loadImage(holder.iconView, item.getImageUrl(), 0)
        }
    }

    override fun getType(): ItemType {
        return ItemType.HOME_WIDGETS_EVENTS_TITLE
    }

    class WidgetHeaderHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {

        val iconView: ImageView = itemView.findViewById(ResourceIds3.widgetHeaderIcon)
        val titleView: TextView = itemView.findViewById(ResourceIds3.widgetHeaderTitle)

    }
}
