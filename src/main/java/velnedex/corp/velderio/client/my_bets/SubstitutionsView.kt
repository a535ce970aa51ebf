/*
 * Shows a vertical list of substitution rows, one for each entry of the factory's selections. Each
 * row pairs an in or out icon with the entry's key as text. bindData rebuilds every row through
 * createRow and hides the whole view when there is nothing to show. Its return value tells the
 * caller whether rows were shown.
 */
package velnedex.corp.velderio.client.my_bets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.data.BetBuilderFactory
import resources.ResourceUtils

class SubstitutionsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /**
     * The child order is fixed: index 0 is the icon and index 1 the text. bindData fetches the
     * children by these indexes and casts them, so reordering breaks binding.
     */
    fun createRow(): LinearLayout {
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL

        // image
        val icon = ImageView(row.context)
        val iconSize = icon.resources.getDimensionPixelSize(ResourceIdsPrimary.substitutionIconSize)
        icon.layoutParams = LayoutParams(iconSize, iconSize)
        row.addView(icon)

        // text
        val text = BaseTextView(row.context)
        val space = text.resources.getDimensionPixelSize(ResourceIdsPrimary.substitutionTextPadding)
        text.setPadding(space, 0, 0, 0)
        // The unit is pixels because getDimension already returns pixels; a scaled unit would
        // convert the size a second time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.resources.getDimension(ResourceIdsPrimary.substitutionTextSize))
        row.addView(text)

        return row
    }

    fun bindData(data: BetBuilderFactory?): Boolean {
        val substitutes = data?.selections
        // Null data, null selections and an empty collection all fall through to the hidden path
        // and return false.
        if (!substitutes.isNullOrEmpty()) {
            // Drops rows from a previous bind so new rows are not appended after them.
            removeAllViews()
            visibility = VISIBLE

            for (substitude in substitutes) {
                // Any status other than IN gets the out icon, normal weight and the out colour.
                val isIn = substitude.value == BetBuilderFactory.Status.IN
                val row = createRow()
                val icon = row.getChildAt(0) as ImageView
                icon.setImageResource(if (isIn) ResourceIdsSecondary.substitutionIn else ResourceIdsSecondary.substitutionOut)
                val text = row.getChildAt(1) as TextView
                text.text = substitude.key
                text.setTypeface(text.typeface, if (isIn) Typeface.BOLD else Typeface.NORMAL)
                text.setTextColor(ResourceUtils.getColor(text.context, if (isIn) ResourceIds2.substitutionInText else ResourceIds2.substitutionOutText))
                addView(row)
            }
            return true
        }
        visibility = GONE
        return false
    }
}
