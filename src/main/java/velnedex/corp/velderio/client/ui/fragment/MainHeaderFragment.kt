/*
 * Hosts a web portal screen under a custom header that offers back and my-account buttons.
 * createHeader builds that header with the mainHeader id. onHeaderAction handles back itself
 * through navigation and passes every other action to the base class. The nested header view
 * recolours the title and gives every action the same styled icon view.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.web.WebBrowser
import velnedex.corp.velderio.core.web.WebPortalPresenter
import app.tabs.HeaderView
import app.dialogs.WebScreen
import resources.ResourceUtils

class MainHeaderFragment : WebScreen<WebPortalPresenter<WebBrowser>, WebBrowser>() {

    override fun setProgressVisible(flag: Boolean) {
        super.setProgressVisible(true)
    }

    override fun onBackRequested(): Boolean {
        // Back requests get false whatever the page state; the header's back button still works
        // through onHeaderAction.
        return false
    }

    override fun createHeader(): MainFragmentHeaderView {
        val headerView = MainFragmentCustomHeaderView(requireActivity())
        headerView.setId(ResourceIds3.mainHeader)
        return headerView
    }

    override fun headerButtons(): List<HeaderView.HeaderAction> {
        return listOf(
            HeaderView.HeaderAction.BACK,
            HeaderView.HeaderAction.MY_ACCOUNT
        )
    }

    override fun onHeaderAction(headerAction: HeaderView.HeaderAction) {
        if (headerAction === HeaderView.HeaderAction.BACK) {
            getNavigation().goBack()
            return
        }
        super.onHeaderAction(headerAction)
    }

    private class MainFragmentCustomHeaderView(fragmentActivity: FragmentActivity) :
        MainFragmentHeaderView(fragmentActivity) {
        init {
            titleView.setTextColor(ResourceUtils.getColor(getContext(), ResourceIds2.headerTitleColor))
        }

        /**
         * headerAction is not read, so every action gets an identical FontIconView styled with
         * headerIconColor; no glyph is set here.
         */
        override fun createIconView(headerAction: HeaderView.HeaderAction): TextView {
            return MainFragmentHeaderView.Companion.styleTextButton(
                getContext(),
                FontIconView(getContext()),
                ResourceIds2.headerIconColor
            )
        }
    }
}
