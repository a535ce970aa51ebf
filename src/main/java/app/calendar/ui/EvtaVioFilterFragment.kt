/*
 * Shows the base WebScreen's page beneath a native filter label, with a hidden header row between
 * them. createBrowser wraps the new browser in an AppMessageSender, and getBridge hands that
 * wrapper out. onViewCreated inserts the label and header at the top of the root view. Tapping the
 * label asks the CasinoHistoryPresenter to open the calendar, and applyFilter pushes a chosen
 * filter back into the label.
 */
package app.calendar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import app.dialogs.WebScreen
import app.lobby.DensityUtils
import resources.ResourceUtils
import app.ui.JsBrowser
import velnedex.corp.velderio.client.ColorResources
import velnedex.corp.velderio.client.IdResources
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.my_bets.CasinoHistoryPresenter
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter
import velnedex.corp.velderio.core.my_bets.EvtaVioFilterListener
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.web.WebBrowser
import web.bridge.AppMessageSender

class EvtaVioFilterFragment : WebScreen<CasinoHistoryPresenter, EvtaVioFilterListener>(), EvtaVioFilterListener {

    private var webViewHolder: WebBrowser.JsBridge? = null
    private lateinit var filterView: BetFilterLabelView
    private var headerContainer: ViewGroup? = null
    /**
     * Stays null until createBrowser has run.
     */
    override fun getBridge(): WebBrowser.JsBridge? {
        return webViewHolder
    }

    /**
     * filterView is assigned only in onViewCreated, so a call made before that throws on the
     * lateinit access.
     */
    override fun applyFilter(filter: EvtaVioFilter) {
        filterView.bindFilter(filter)
    }

    override fun getType(): PageType = PageType.NONE

    override fun createBrowser(): JsBrowser {
        val browser: JsBrowser = super.createBrowser()
        // Kept so getBridge can return a bridge bound to the browser just created.
        webViewHolder = AppMessageSender(browser)
        browser.webViewClient.useEmptyFavicon = true

        return browser
    }

    override fun createPresenter(context: ClientContext): CasinoHistoryPresenter {
        return CasinoHistoryPresenter(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the base screen's own header, leaving the filter label at the top.
        header.visibility = View.GONE
        val context = requireContext()
        filterView = BetFilterLabelView(context)
        // Inflated with no parent, so it has no layout params until addView gives it the
        // container's defaults; it stays hidden, and so does its content view.
        headerContainer = LayoutInflater.from(getContext()).inflate(ViewResources.evtaVioHeader, null) as ViewGroup
        headerContainer?.visibility = View.GONE

        headerContainer?.findViewById<View>(IdResources.evtaVioHeaderContent)?.visibility = View.GONE

        val params = MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT)
        val verticalMargin: Int = DensityUtils.dpToPx(getContext(), 12F)
        val horizontalMargin: Int = DensityUtils.dpToPx(getContext(), 12F)
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
        // The filter label sits in its own coloured frame above the web content
        val frameLayout = FrameLayout(view.context)
        frameLayout.setBackgroundColor(ResourceUtils.getColor(view.context, ColorResources.filterBackground))
        frameLayout.addView(filterView, params)
        // Assumes the fragment's root is a ViewGroup; index 0 puts the filter frame first and
        // index 1 places the header right after it, ahead of any children the base view already
        // holds.
        val linearScreenContainer: ViewGroup = view as ViewGroup
        linearScreenContainer.addView(frameLayout, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        linearScreenContainer.addView(headerContainer, 1)
        filterView.setOnClickListener { onFilterClicked(this, it) }
    }

    override fun getLayerType(): PageType.LayerType = PageType.LayerType.IGNORED

    companion object {
        /**
         * The clicked view is ignored; only the fragment's presenter is used.
         */
        private fun onFilterClicked(fragment: EvtaVioFilterFragment, view: View?) {
            fragment.presenter.openCalendar(fragment)
        }
    }
}
