/*
 * Shows a balance breakdown (total, optional initial, bonus, cash and withdrawable amounts) in a
 * bottom sheet that slides up over a dimmed overlay. BonusBalancePresenter supplies the formatted
 * amounts through showBalances, and the fragment acts as its view. onViewCreated binds the sheet's
 * behavior, the overlay and the text views, so showBalances must only run after that. When the
 * sheet reaches the hidden or collapsed state, the presenter's onViewReady is called with this
 * fragment as its view.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringIds
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.BalanceBreakdownView
import velnedex.corp.velderio.core.dialog.BonusBalancePresenter
import velnedex.corp.velderio.core.navigation.PageType

class BalanceBottomSheetFragment : BasePresenterFragment<BonusBalancePresenter, BalanceBreakdownView>(),
    BalanceBreakdownView {

    /**
     * These lateinit views are bound only at the end of onViewCreated, so reading them earlier,
     * for example from showBalances, throws UninitializedPropertyAccessException.
     */
    private lateinit var totalBalance: BaseTextView
    private lateinit var initialBalance: BaseTextView
    private lateinit var initialBalanceTitle: BaseTextView
    private lateinit var bonusBalanceTitle: BaseTextView
    private lateinit var bonusBalance: BaseTextView
    private lateinit var cashBalance: BaseTextView
    private lateinit var withdrawalBalance: BaseTextView
    /**
     * Drives the sheet's hidden, collapsed and expanded states; the overlay touch listener and the
     * state callback both read it.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    override fun createPresenter(context: ClientContext): BonusBalancePresenter =
        BonusBalancePresenter(context)

    override fun getPresenterView(): BalanceBreakdownView = this

    override fun showBalances(
        totalBalanceValue: String,
        initialBalanceValue: String,
        bonusBalanceType: String,
        bonusBalanceValue: String,
        cashBalanceValue: String,
        withdrawalBalanceValue: String
    ) {
        // An empty initial amount hides both the value and its title so that no blank row is left;
        // any non-empty string shows both again.
        if (initialBalanceValue.isEmpty()) {
            initialBalance.visibility = View.GONE
            initialBalanceTitle.visibility = View.GONE
        } else {
            initialBalance.text = initialBalanceValue
            initialBalanceTitle.visibility = View.VISIBLE
            initialBalance.visibility = View.VISIBLE
        }
        totalBalance.text = totalBalanceValue
        // Only the exact strings "CASINO" and "SPORT" pick a specific title; any other value, such
        // as "casino" or an empty string, falls back to the generic bonus title.
        bonusBalanceTitle.setText(when (bonusBalanceType) {
            "CASINO" -> StringRes.casino_bonus_balance
            "SPORT" -> StringRes.sport_bonus_balance
            else -> StringRes.bonus_balance
        })
        bonusBalance.text = bonusBalanceValue
        cashBalance.text = cashBalanceValue
        withdrawalBalance.text = withdrawalBalanceValue
    }

    override fun getTheme(): Int = StringIds.BalanceBottomSheetTheme

    override fun getType(): PageType = PageType.BALANCE_BOTTOM_SHEET_DIALOG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With showsDialog off, the DialogFragment places its layout in the host's view hierarchy
        // rather than in a separate dialog window; the sheet and overlay in that layout act as the
        // dialog instead.
        showsDialog = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(ViewResources.balance_bottom_sheet, container, false)

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bottomSheetView = view.findViewById<View>(ResourceIds3.bottom_sheet)
        val topPart = view.findViewById<View>(ResourceIds3.bottom_sheet_overlay)

        // A peek height of 0 with hideable enabled lets the sheet start fully hidden, so its later
        // expansion is visible as an upward slide.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView).apply {
            setPeekHeight(0)
            setHideable(true)
            setState(BottomSheetBehavior.STATE_HIDDEN)
            // Expanding is posted so that it runs after layout, once the sheet has a measured
            // height. The lambda reads the field, which is assigned by the time the posted code
            // runs because assignment happens as soon as apply returns.
            view.post {
                topPart.visibility = View.VISIBLE
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        // A touch outside the expanded sheet hides it.
        topPart.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                true
            } else
                false
        }

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Fades the overlay together with the sheet: a fully expanded sheet (offset 1)
                // gives alpha 0.7, and halfway (offset 0.5) gives 0.35.
                topPart.alpha = 0.7f * slideOffset
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Hidden and collapsed count as closed here; both hand control back to the
                    // presenter, and the safe call skips this when there is no presenter.
                    BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED ->
                        presenter?.onViewReady(getPresenterView())
                }
            }
        })

        totalBalance = view.findViewById(ResourceIds3.total_balance)
        initialBalance = view.findViewById(ResourceIds3.initial_balance)
        initialBalanceTitle = view.findViewById(ResourceIds3.initial_balance_title)
        bonusBalanceTitle = view.findViewById(ResourceIds3.bonus_balance_title)
        bonusBalance = view.findViewById(ResourceIds3.bonus_balance)
        cashBalance = view.findViewById(ResourceIds3.cash_balance)
        withdrawalBalance = view.findViewById(ResourceIds3.withdrawal_balance)
    }
}
