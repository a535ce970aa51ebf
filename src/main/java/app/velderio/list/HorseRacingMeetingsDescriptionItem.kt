/*
 * Builds the legend row for horse racing meetings: a dot for results, the extra places icon with
 * its label, and optionally the BOG icon with its label. Each icon is placed by appending a single
 * "*" and covering that one character with an ImageSpan. The view holder creates its text view in
 * code inside the LinearLayout it is given, and bindViewHolder replaces that view's text on every
 * bind.
 */
package app.velderio.list

import androidx.core.content.ContextCompat

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.lobby.DensityUtils
import app.widget.DotDrawable
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.data.ListItemExtraPlacesDescription

class HorseRacingMeetingsDescriptionItem(data: ListItemExtraPlacesDescription) : VelderioListItem<ListItemExtraPlacesDescription, HorseRacingMeetingsDescriptionItem.DescriptionViewHolder>(data) {

    override fun getType(): ItemType = ItemType.HORSE_RACING_MEETINGS_DESCRIPTION

    /**
     * The legend text is built fresh on each bind, so a recycled holder never keeps spans from a
     * previous item.
     */
    override fun bindViewHolder(holder: DescriptionViewHolder, position: Int, recyclerView: RecyclerView?) {
        val context = holder.itemView.context

        val builder = SpannableStringBuilder()
        // Placeholder character that the following ImageSpan draws over.
        builder.append("*")
        val dotDrawable = DotDrawable(context)
        dotDrawable.setBounds(0, 0, DensityUtils.dpToPx(context, 16f), DensityUtils.dpToPx(context, 16f))
        var length = builder.length
        // The span covers only the last character. Here the builder is "*", so the span is 0..1.
        // EXCLUSIVE_EXCLUSIVE keeps later appends out of the span.
        builder.setSpan(ImageSpan(dotDrawable, DynamicDrawableSpan.ALIGN_BOTTOM), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(" ")
        builder.append("Results")

        builder.append("    ")
        builder.append("*")
        val extraPlacesDrawable = ContextCompat.getDrawable(context, ResourceIdsSecondary.extraPlacesIcon)
        // If the drawable cannot be loaded, no span is set and the asterisk shows as plain text.
        if (extraPlacesDrawable != null) {
            extraPlacesDrawable.setBounds(0, 0, DensityUtils.dpToPx(context, 16f), DensityUtils.dpToPx(context, 16f))
            length = builder.length
            // After "* Results    *" the length is 14, so this span covers 13..14.
            builder.setSpan(ImageSpan(extraPlacesDrawable, DynamicDrawableSpan.ALIGN_BOTTOM), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        builder.append(" ")
        builder.append(context.getString(StringRes.extraPlacesLabel))

        // The BOG pair is added only when the item asks for it; otherwise the legend ends after
        // the extra places label.
        if (getItem().showBogIcon) {
            builder.append("    ")
            builder.append("*")
            val bogDrawable = ContextCompat.getDrawable(context, ResourceIdsSecondary.bogIcon)
            if (bogDrawable != null) {
                bogDrawable.setBounds(0, 0, DensityUtils.dpToPx(context, 16f), DensityUtils.dpToPx(context, 16f))
                length = builder.length
                builder.setSpan(ImageSpan(bogDrawable, DynamicDrawableSpan.ALIGN_BOTTOM), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.append(" ")
            builder.append(context.getString(StringRes.bogLabel))
        }

        holder.getTextView().text = builder
    }

    /**
     * Makes the passed layout horizontal and fills it with one full-width text view. Its colour,
     * 13sp size and padding are fixed here rather than in XML.
     */
    class DescriptionViewHolder(layoutView: LinearLayout, type: ItemType) : BaseViewHolder(layoutView, type) {
        private val textView: BaseTextView

        init {
            val context = layoutView.context
            layoutView.orientation = LinearLayout.HORIZONTAL

            textView = BaseTextView(context)
            textView.setTextColor(ContextCompat.getColor(context, ResourceIds2.extraPlacesDescriptionText))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            val padding = context.resources.getDimensionPixelSize(ResourceIdsPrimary.extraPlacesDescriptionPadding)
            // Horizontal padding comes from a dimension resource, while the top (4) and bottom (8)
            // padding are dp values converted by DensityUtils.
            textView.setPadding(padding, DensityUtils.dpToPx(context, 4f), padding, DensityUtils.dpToPx(context, 8f))
            layoutView.addView(textView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        fun getTextView(): BaseTextView {
            return textView
        }
    }
}
