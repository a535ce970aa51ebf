/*
 * Adapts a WebPagePresenter to BaseWebViewClient.UrlFilter, so the presenter's handleUrl result
 * for the stored view decides whether a URL is overridden.
 */
package velnedex.corp.velderio.client.web

import velnedex.corp.velderio.core.web.WebPagePresenter
import velnedex.corp.velderio.core.web.WebView2

class PresenterUrlFilter<V : WebView2>(private val mView: V, private val mPresenter: WebPagePresenter<V>) : BaseWebViewClient.UrlFilter {

    override fun shouldOverrideUrl(url: String): Boolean {
        return mPresenter.handleUrl(mView, url)
    }

}
