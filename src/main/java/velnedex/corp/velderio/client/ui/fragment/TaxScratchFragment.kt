/*
 * Dialog explaining a tax scratch result. It fills the description with the brand name, then
 * builds a second text whose tax amount is bold and in the primary1 colour. The amount comes from
 * the string argument argument_1. The boolean argument argument_2 picks between the with-tax and
 * no-tax wording. Everything is built once in onViewCreated, with no further updates through the
 * plain DialogPresenter.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialog.DialogPresenter
import app.dialog.DialogView
import app.dialogs.ButtonDialogFragment
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType
import resources.ResourceUtils

class TaxScratchFragment : ButtonDialogFragment<DialogPresenter, DialogView>(), DialogView {
    private lateinit var descriptionView: TextView
    private lateinit var saveInfo: TextView

    override fun getType(): PageType = PageType.TAX_SCRATCH_POP_UP

    override fun createPresenter(context: ClientContext?): DialogPresenter =
        DialogPresenter(context)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(ViewResources.dialog_1, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        descriptionView = view.findViewById(ResourceIds3.dialogDescription)
        val description = getString(StringRes.taxScratchDescription)
        val brandName = getString(StringRes.brandName)
        // The {brand_name} placeholder is replaced literally. A string without it is left
        // unchanged.
        descriptionView.text = description.replace("{brand_name}", brandName)

        saveInfo = view.findViewById(ResourceIds3.saveInfo)

        // A missing amount becomes an empty string. A missing argument_2 counts as false, which
        // selects the no-tax wording.
        val taxAmount = getStringArgument("argument_1") ?: ""
        val isTax = getBooleanArgument("argument_2", false)
        val extraInfoDesc = if (isTax) {
            getString(
                StringRes.taxScratchWithTaxDescription,
            )
        } else {
            getString(StringRes.taxScratchNoTaxDescription)
        }
        val brand = getString(StringRes.brandName)
        // For example, the template "Saved {tax_amount}" with amount "5.00" becomes "Saved 5.00".
        val taxInfo = extraInfoDesc.replace("{brand_name}", brand)
            .replace("{tax_amount}", taxAmount)

        val spannableTaxInfo = SpannableStringBuilder(taxInfo)
        // Only the first match of the amount text is styled, even if that match lies in other
        // wording. The end index is exclusive: a start of 6 with "5.00" gives 10.
        val startIndex = spannableTaxInfo.indexOf(taxAmount)
        val endIndex = spannableTaxInfo.indexOf(taxAmount) + taxAmount.length
        // An empty amount would match at index 0 with zero length, so it is skipped. A start of -1
        // means the chosen wording had no amount placeholder, and the text stays plain.
        if (taxAmount.isNotEmpty() && startIndex >= 0) {
            spannableTaxInfo.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val color = ResourceUtils.getColor(requireContext(), ResourceIds2.primary1)
            spannableTaxInfo.setSpan(ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        saveInfo.text = spannableTaxInfo
    }

    override fun getPresenterView(): DialogView = this
}
