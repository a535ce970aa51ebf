/*
 * Shows the bonus history as a web page inside the bets screen, choosing between two pages from a
 * feature flag in the app config. The page reloads automatically and has no navigation type of its
 * own.
 */
package app.calendar.ui

import android.os.Bundle
import android.view.View
import app.dialogs.WebScreen
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.web.WebBrowser
import velnedex.corp.velderio.core.web.WebPage2
import velnedex.corp.velderio.core.web.WebPortalPresenter

class BonusHistoryFragment : WebScreen<WebPortalPresenter<WebBrowser>, WebBrowser>() {

    override fun createPresenter(context: ClientContext): WebPortalPresenter<WebBrowser> {
        val configuration = context.getAppConfigManager().getConfig()
        // Uses the BONUS_HISTORY_ACTIVE page only when a config is loaded and the sbMaintenance
        // feature is enabled. A null config falls back to BONUS_HISTORY.
        val url =
            if (configuration != null && configuration.features.sbMaintenance.isEnabled(context)) WebPage2.BONUS_HISTORY_ACTIVE else WebPage2.BONUS_HISTORY
        val presenter = WebPortalPresenter<WebBrowser>(context, url)
        // Auto-reload is switched on before the presenter is handed back, so it is in effect from
        // the first load.
        presenter.setAutoReload(true)
        return presenter
    }

    override fun getType(): PageType {
        // Reports no page type and an ignored layer, so this child does not register as a page of
        // its own.
        return PageType.NONE
    }

    override fun getLayerType(): PageType.LayerType =
        PageType.LayerType.IGNORED

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the base setup. When hosted in EvtaVioFragment2, the parent's header already
        // shows the title.
        header.setVisibility(View.GONE)
    }
}
