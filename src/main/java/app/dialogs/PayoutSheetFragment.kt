/*
 * Shows a bottom sheet listing eleven payout points, each drawn as a line of text with a small
 * round bullet to its left. The layout bs2_payout_refunded is inflated, its textBlock container is
 * emptied, and addTextItem fills it with one styled BaseTextView per string id. The cross button
 * hides the sheet through the behavior that BottomSheetFragment sets up when the dialog is shown.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.lobby.DensityUtils
import app.ui.CircleDrawable
import resources.ResourceUtils

import com.google.android.material.bottomsheet.BottomSheetBehavior

import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType

/**
 * A plain BasePresenter is enough because the sheet has only static content.
 */
class PayoutSheetFragment() : BottomSheetFragment<BasePresenter<NavigationEntry?>, NavigationEntry?>() {
    override fun getType(): PageType {
        return PageType.SUB_PAYOUT_BOTTOM_SHEET_DIALOG
    }

    override fun createPresenter(velderioClient: ClientContext): BasePresenter<NavigationEntry?> {
        return BasePresenter<NavigationEntry?>(velderioClient)
    }

    @SuppressLint("RtlHardcoded")
    fun addTextItem(viewGroup: ViewGroup, context: Context, stringId: Int, icon: Drawable, textStyle: Int = R.style.Widget_App_TextView_BodyRegular_Dark1) {
        val textView: BaseTextView = BaseTextView(ContextThemeWrapper(context, textStyle))
        textView.setText(getString(stringId))
        textView.setCompoundDrawables(icon, null, null, null)
        viewGroup.addView(textView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bs2_payout_refunded, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.cross).setOnClickListener(this::onCloseClick)
        val cashoutBlock: ViewGroup = view.findViewById<ViewGroup>(R.id.textBlock)
        // Clears any children from the layout so each new view starts with an empty list.
        cashoutBlock.removeAllViews()

        // One drawable is built here and shared by all eleven items.
        val icon: Drawable = CircleDrawable(context, DensityUtils.dpToPx(context, 3f), ResourceUtils.getColor(view.context, R.color.payout_bullet))
        val payoutStringIds: List<Int> = listOf(StringRes.payout_refunded_point_1, StringRes.payout_refunded_point_2, StringRes.payout_refunded_point_3, StringRes.payout_refunded_point_4, StringRes.payout_refunded_point_5,
            StringRes.payout_refunded_point_6, StringRes.payout_refunded_point_7, StringRes.payout_refunded_point_8, StringRes.payout_refunded_point_9, StringRes.payout_refunded_point_10, StringRes.payout_refunded_point_11)
        for (stringId in payoutStringIds) {
            addTextItem(cashoutBlock, cashoutBlock.getContext(), stringId, icon)
        }
    }

    /**
     * The fragment serves as its own view interface for the presenter.
     */
    override val viewInterface: PayoutSheetFragment
        get() = this

    private fun onCloseClick(view: View) {
        // Setting STATE_HIDDEN slides the sheet away, and SheetStateCallback then calls the
        // presenter's onViewReady; the behavior exists only once the dialog has been shown.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }
}
