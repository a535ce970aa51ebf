/*
 * Puts a tappable date-filter label in a padded, coloured frame and inserts that frame into the
 * screen's root view, after the first child. Tapping the label asks TransactionHistoryPresenter to
 * open the date range picker, passing this fragment. The presenter sends the chosen filter back
 * through setFilter, which redraws the label. setFilter uses the lateinit label, so it must not
 * run before onViewCreated.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.calendar.ui.BetFilterLabelView
import app.dialogs.WebScreen
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter
import velnedex.corp.velderio.core.web.TransactionHistoryPresenter
import velnedex.corp.velderio.core.web.TransactionHistoryView
import app.lobby.DensityUtils
import resources.ResourceUtils

class CalendarFilterFragment : WebScreen<TransactionHistoryPresenter, TransactionHistoryView>(),
    TransactionHistoryView {
    private lateinit var calendarFilter: BetFilterLabelView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        val layout = FrameLayout(context)
        val fragmentContext = requireContext()
        calendarFilter = BetFilterLabelView(fragmentContext)
        calendarFilter.setOnClickListener { presenter.openDateRangePicker(this) }
        // The label gets the same margin on all four sides: 2 × 6 = 12 dp, converted to pixels by
        // DensityUtils.
        val padding = DensityUtils.dpToPx(this.context, 2 * 6f)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        lp.setMargins(padding, padding, padding, padding)
        layout.addView(calendarFilter, lp)
        // The frame is inserted at index 1 of the root. The root must therefore be a ViewGroup
        // that already has at least one child, or the cast or addView throws.
        layout.setBackgroundColor(
            ResourceUtils.getColor(
                view.context,
                ResourceIds2.calendarFilterBackground,
            ),
        )
        (view as ViewGroup).addView(
            layout,
            1,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ),
        )
    }

    override fun createPresenter(context: ClientContext): TransactionHistoryPresenter =
        TransactionHistoryPresenter(context)

    /**
     * Called by the presenter with the current filter. It only rebinds the label and keeps no copy
     * of the filter.
     */
    override fun setFilter(filter: EvtaVioFilter) {
        calendarFilter.bindFilter(filter)
    }
}
