/*
 * Binds an optional event note into a sticky panel. The panel is hidden when there is no note,
 * when the note has no text, or after it was closed; otherwise its type, message and a tinted
 * rounded background are filled in. The title goes to a separate optional view outside the
 * container. The dismissed flag lives on the panel instance, so after a tap on close, every later
 * bind keeps the container hidden.
 */
package app.scoreboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import app.lobby.DensityUtils
import resources.ResourceUtils
import app.text.LegacyHtml
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.EventInfo

class NotesPanel(
    private val notesContainer: View,
    private val titleView: TextView?
) {
    private var dismissed = false

    fun bind(notes: EventInfo?, closeCallback: () -> Unit) {
        // A null note returns before the close button is wired, so any listener from an earlier
        // bind stays in place.
        if (notes == null) {
            notesContainer.visibility = View.GONE
            return
        }

        if (titleView != null && !StringUtils.isEmpty(notes.title)) {
            titleView.text = LegacyHtml.getHtml(notes.title, 63)
            titleView.visibility = View.VISIBLE
        } else {
            titleView?.visibility = View.GONE
        }

        if (dismissed || StringUtils.isEmpty(notes.text)) {
            notesContainer.visibility = View.GONE
        } else {
            // This local shadows the constructor's titleView. The container's own title row is
            // always hidden, because the title is shown in the outer view.
            val titleView = notesContainer.findViewById<TextView>(R.id.scoreboard_sticky_details_text_title)
            val textView = notesContainer.findViewById<TextView>(R.id.scoreboard_sticky_details_text_message)
            val typeView = notesContainer.findViewById<TextView>(R.id.scoreboard_sticky_details_text_type)

            notesContainer.visibility = View.VISIBLE
            // A new background is built on each bind so that its color follows the current isPromo
            // value.
            notesContainer.background = PromoBackground(notesContainer.context, notes.isPromo)
            typeView.setText(if (notes.isPromo) StringRes.promoNoteLabel else StringRes.regularNoteLabel)
            textView.text = LegacyHtml.getHtml(notes.text, 63)
            titleView.visibility = View.GONE
        }

        val closeButton = notesContainer.findViewById<View>(R.id.scoreboard_sticky_details_text_close)
        // Each non-null bind replaces the listener, so a tap runs the latest closeCallback.
        closeButton.setOnClickListener {
            dismissed = true
            notesContainer.visibility = View.GONE
            closeCallback()
        }
    }

    /**
     * Fills its bounds with a rounded rectangle in the promo or the regular note color. Color
     * filters are ignored.
     */
    class PromoBackground(context: Context, isPromo: Boolean) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ResourceUtils.getColor(context, if (isPromo) ResourceIds2.promoNoteBackgroundColor else ResourceIds2.noteBackgroundColor)
        }
        private val cornerRadius = DensityUtils.dpToPx(context, 8.0f).toFloat()

        override fun draw(canvas: Canvas) {
            val width = bounds.width().toFloat()
            val height = bounds.height().toFloat()
            canvas.drawRoundRect(0.0f, 0.0f, width, height, cornerRadius, cornerRadius, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) = Unit

        override fun getOpacity(): Int = PixelFormat.UNKNOWN
    }
}
