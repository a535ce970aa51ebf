/*
 * Decides URL overrides through WebPagePresenter.handleUrlOverride, using the client, the current
 * screen target and the URL.
 */
package velnedex.corp.velderio.client.web

import velnedex.corp.velderio.client.NavigationHolder
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.web.WebPagePresenter

import java.net.URI

open class NavigationPolicy : BaseWebViewClient.UrlFilter {
    override fun shouldOverrideUrl(url: String): Boolean {
        return WebPagePresenter.handleUrlOverride(VelderioClient.getInstance(),
            NavigationHolder.getInstance().screenTarget,
            url, { false }) { uri -> this.shouldOverrideUri(uri!!) }
    }

    /**
     * A hook for subclasses; by default it never overrides a URI.
     */
    open fun shouldOverrideUri(uri: URI): Boolean {
        return false
    }
}
