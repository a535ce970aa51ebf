/*
 * Shows an optional title above the tabs of a ValtaRenFragment. onViewCreated reuses a view with
 * id mev_title_tv if the layout already has one, otherwise builds a padded BaseTextView and
 * inserts it at the tab layout's index. The title always starts hidden and appears only when
 * setTitle gets non-empty text.
 */
package app.valtaren

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.bet.events.MevView
import resources.ResourceUtils
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPresenter

class ValtaRenTitleFragment : ValtaRenFragment<ValtaRenPresenter<ValtaRenNewContract>, ValtaRenNewContract>(), MevView {

    private lateinit var titleView: TextView

    override fun setTitle(title: String?) {
        // Null or empty text hides the view instead of showing a blank bar.
        if (StringUtils.isEmpty(title)) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val existingTitleView: BaseTextView? = view.findViewById(R.id.mev_title_tv)
        // A title is built only when the layout has none, so a view created again does not get a
        // second one.
        if (existingTitleView == null) {
            // The same content padding goes on all four sides.
            val px = view.resources.getDimensionPixelSize(velnedex.corp.velderio.client.R.dimen.content_padding)

            titleView = BaseTextView(view.context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimension(velnedex.corp.velderio.client.R.dimen.default_big_text_size))

                setBackgroundColor(ResourceUtils.getColor(view.context, R.color.mev_title_background))
                setTextColor(ResourceUtils.getColor(view.context, R.color.mev_title_text))
                id = R.id.mev_title_tv

                setPaddingRelative(px, px, px, px)
                // Long titles wrap to at most 10 lines, then end with an ellipsis.
                maxLines = 10
                ellipsize = TextUtils.TruncateAt.END
            }

            val container: ViewGroup = view as ViewGroup

            // Place the title right above the tabs when the tab view is present
            if (tabView is ValtaRenFragment.ValtaRenTabsView<*>) {
                // indexOfChild gives -1 when tabLayout is not a direct child, and addView with -1
                // appends at the end.
                val index = container.indexOfChild((tabView as ValtaRenFragment.ValtaRenTabsView<*>).tabLayout)
                container.addView(titleView, index, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            }
        } else {
            titleView = existingTitleView
        }
        // Hidden until setTitle receives non-empty text.
        titleView.visibility = View.GONE
    }

}
