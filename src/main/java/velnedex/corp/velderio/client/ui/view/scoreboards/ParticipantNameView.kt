/*
 * Shows a participant name with an optional leading icon. The icon is a kit image loaded from a
 * URL, a default kit, or a sport icon tinted with the first participant's colour. bind picks the
 * source: if either participant has a kit URL, it loads participant1's kit; otherwise it builds a
 * sport icon when one exists and both colours parse. Every icon passes through setIconDrawable,
 * which wraps it in one shared shadow drawable at the start side. A view tag under kitUrlTag holds
 * the URL whose bitmap is showing, and requestedKitUrl discards results for superseded requests.
 */
package velnedex.corp.velderio.client.ui.view.scoreboards

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.data.SportType
import app.lobby.DensityUtils
import app.platform.SbImageLoader
import app.ui.ShadowIconDrawable
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

class ParticipantNameView : BaseTextView {
    /**
     * Used as the requested bitmap size for kits and as the shadow drawable's size; the shadow
     * drawable reads it only once, when it is first created.
     */
    var imageSize = DensityUtils.dpToPx(getContext(), 16f)
    /**
     * Created on the first non-null icon and built around defaultKit with !!, so a missing
     * defaultKit throws at that point.
     */
    private val shadowIconDrawable: ShadowIconDrawable by lazy { createShadowIcon() }
    val defaultKit = AppCompatResources.getDrawable(context, ResourceIdsSecondary.defaultKit)
    // The kit URL of the latest bind; a late result for an earlier URL is dropped.
    private var requestedKitUrl: String? = null

    constructor(context: Context?) : super(context) {
        setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 8f))
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 8f))
    }

    fun bind(sport: SportType, participant1: Participant?, participant2: Participant?, showDefaultKit: Boolean) {
        val client = VelderioClient.getInstance()
        val kit1 = Participant.getKitUrlForSport(client, sport, participant1)
        val kit2 = Participant.getKitUrlForSport(VelderioClient.getInstance(), sport, participant2)
        // Only participant1's kit is loaded. If only kit2 has a URL, loadImage receives a null or
        // empty kit1 and shows the default kit or nothing.
        if ((kit1 != null && !kit1.isEmpty()) || (kit2 != null && !kit2.isEmpty())) {
            loadImage(kit1, showDefaultKit)
            return
        }

        // Clearing the tag and requestedKitUrl makes any pending kit result be ignored, and the
        // next bind with a URL starts again from the default.
        setTag(ResourceIds3.kitUrlTag, null)
        requestedKitUrl = null
        var icon: Drawable? = null
        val resourceId = getSportIconRes(sport)
        if (resourceId != null) {
            val participant1Color = parseColorOrNull(participant1?.colorHex)
            // Both colours must parse, but only participant1's colour is used as the tint;
            // otherwise icon stays null and the start drawable is removed.
            if (participant1Color != null && parseColorOrNull(participant2?.colorHex) != null)
                icon = createLayerIcon(context, resourceId, participant1Color)
        }
        setIconDrawable(icon)
    }

    /**
     * True while a kit or sport icon is shown at the start, so the name lines up after it.
     */
    fun isAlignedStart(): Boolean = compoundDrawablesRelative[0] != null

    fun setIconDrawable(icon: Drawable?) {
        var drawableLeft: Drawable? = null
        if (icon != null) {
            // The same shadow instance is reused, so setting a new icon replaces the previous one.
            shadowIconDrawable.setIcon(icon)
            drawableLeft = shadowIconDrawable
        }

        setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, null, null, null)
    }

    fun setBitmapIcon(bitmap: Bitmap?) {
        var drawable: Drawable? = null
        if (bitmap != null)
            drawable = BitmapDrawable(getResources(), bitmap)
        setIconDrawable(drawable)
    }

    fun loadImage(kitUrl: String?, showDefaultKit: Boolean) {
        val sameUrlTagKey = ResourceIds3.kitUrlTag
        val defaultKitLocal = defaultKit
        requestedKitUrl = kitUrl
        // The icon is reset only when this URL differs from the one whose bitmap is showing, so a
        // rebind with the same URL keeps the current image while it reloads.
        if (kitUrl != getTag(sameUrlTagKey)) {
            setIconDrawable(if (showDefaultKit) defaultKitLocal else null)
        }
        if (kitUrl != null && kitUrl.isNotEmpty()) {
            SbImageLoader.requestImage(kitUrl, imageSize, imageSize, object : SbImageLoader.ImageCallback {
                override fun onResult(bitmap: Bitmap?) {
                    // If another bind has changed requestedKitUrl since this request, the result
                    // is discarded.
                    if (requestedKitUrl != kitUrl) return
                    applyLoadedImage(this@ParticipantNameView, sameUrlTagKey, showDefaultKit, defaultKitLocal, kitUrl, bitmap)
                }
            })
        } else {
            // A null or empty URL shows the default kit when allowed, and no icon otherwise.
            setIconDrawable(if (showDefaultKit) defaultKitLocal else null)
        }
    }

    private fun createShadowIcon(): ShadowIconDrawable {
        return ShadowIconDrawable(getContext(), defaultKit!!, imageSize, imageSize)
    }

    /**
     * True if any of the four absolute or four relative compound slots holds a drawable.
     */
    val isHasCompoundDrawable: Boolean
        get() {
            for (drawable in compoundDrawables) {
                if (drawable != null) {
                    return true
                }
            }
            for (drawable in compoundDrawablesRelative) {
                if (drawable != null) {
                    return true
                }
            }
            return false
        }

    companion object {
        private fun applyLoadedImage(
            holder: ParticipantNameView,
            sameUrlTagKey: Int,
            showDefaultKit: Boolean,
            defaultKit: Drawable?,
            url: String?,
            bitmap: Bitmap?
        ) {
            // A failed load clears the tag, so the next bind with the same URL resets to the
            // default before retrying.
            if (bitmap == null) {
                holder.setTag(sameUrlTagKey, null)
                holder.setIconDrawable(if (showDefaultKit) defaultKit else null)
            } else {
                holder.setTag(sameUrlTagKey, url)
                holder.setBitmapIcon(bitmap)
            }
        }

        /**
         * Only darts and American football have sport icons; any other sport gets null, which
         * leaves bind's fallback with no icon.
         */
        fun getSportIconRes(sportType: SportType): Int? {
            return when (sportType) {
                SportType.DARTS -> ResourceIdsSecondary.dartsKit
                SportType.AMERICAN_FOOTBALL -> ResourceIdsSecondary.americanFootballKit
                else -> null
            }
        }

        /**
         * The resource must be a layer-list (any other drawable type throws on the cast). Only the
         * kitTintLayer layer is tinted, and only when it is a VectorDrawable or VectorDrawableCompat.
         */
        fun createLayerIcon(context: Context, @DrawableRes resourceId: Int, @ColorInt color: Int): Drawable? {
            val background = AppCompatResources.getDrawable(context, resourceId)
            // Only the tintable layer takes the participant's colour
            val layerIcon = (background as LayerDrawable?)?.findDrawableByLayerId(ResourceIds3.kitTintLayer)
            when (layerIcon) {
                is VectorDrawable,
                is VectorDrawableCompat -> {
                    layerIcon?.setTint(color)
                }
            }
            // The whole layer list is returned, not only the tinted layer.
            return background
        }

        fun parseColorOrNull(colorHex: String?): Int? {
            return try {
                // Color.parseColor accepts forms such as "#FF0000" and throws on others such as
                // "FF0000"; the catch turns that failure, like a null input, into null.
                colorHex?.let { Color.parseColor(it) }
            } catch (e: Exception) {
                null
            }
        }
    }
}
