/*
 * Shows a bottom sheet with a score-lead message and an optional popup header and description.
 * onCreateView inflates the layout, and onViewCreated reads a MarketItem from the arguments under
 * EXTRA_UP_ITEM. It then fills the score-lead text through buildScoreLeadText, binds the popup
 * views only when an item is present, and sets the done button to hide the sheet. A plain
 * BasePresenter backs the page, and the fragment acts as its own view interface.
 */
package app.dialogs

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig.Features2.Markets.MarketItem
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType

class TwoUpBottomSheetDialog : BottomSheetFragment<BasePresenter<NavigationEntry?>, NavigationEntry?>() {
    override fun getType(): PageType = PageType.TWO_UP_BOTTOM_SHEET_DIALOG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ViewResources.twoUpBottomSheetDialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe cast yields null when the argument is absent or is not a MarketItem. In that
        // case the score lead falls back to "2" and the popup views keep their layout defaults.
        val upItem = arguments?.getSerializable(EXTRA_UP_ITEM) as? MarketItem

        val scoreLeadTextView = view.findViewById<TextView>(ResourceIds3.scoreLeadText)
        scoreLeadTextView?.let { scoreLeadTextView ->
            scoreLeadTextView.text = buildScoreLeadText(upItem?.scoreLead ?: "2")
        }

        upItem?.let { bindPopup(view, it) }

        val doneBtn = view.findViewById<View>(ResourceIds3.doneButton)
        doneBtn.setOnClickListener { v -> onCancelClick(v) }
    }

    fun bindPopup(view: View, upItem: MarketItem) {
        view.findViewById<TextView>(ResourceIds3.popupHeader)?.let { header ->
            val text = upItem.popup.header
            header.text = text
            // An empty header is set to GONE, so it takes no space in the sheet.
            header.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView>(ResourceIds3.popupDescription)?.let { text ->
            val description = upItem.popup.description
            text.text = description
            text.visibility = if (description.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    // Replaces the {x} placeholder with the score lead and colours the inserted value.
    fun buildScoreLeadText(scoreLead: String): CharSequence {
        val text = getString(StringRes.twoUpScoreLeadMessage)
        // The index is taken before replacement, and the text before the first placeholder is
        // unchanged, so it still points at the inserted value. For example, "Lead by {x}" with "3"
        // gives xIndex 8 and a span of 8..9 covering "3". Only the first occurrence is coloured.
        val xIndex = text.indexOf("{x}")
        val spannable = SpannableString(text.replace("{x}", scoreLead))

        // Without a placeholder, the text is returned with no colouring.
        if (xIndex >= 0) {
            val orange = ResourceUtils.getColor(requireContext(), ResourceIds2.scoreLeadHighlightColor)
            spannable.setSpan(
                ForegroundColorSpan(orange),
                xIndex,
                xIndex + scoreLead.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    override fun createPresenter(context: ClientContext): BasePresenter<NavigationEntry?> = BasePresenter(context)

    /**
     * The fragment itself serves as the presenter's NavigationEntry.
     */
    override val viewInterface: NavigationEntry
        get() = this

    private fun onCancelClick(v: View?) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    companion object {
        const val EXTRA_UP_ITEM = "extra_up_item"
    }
}
