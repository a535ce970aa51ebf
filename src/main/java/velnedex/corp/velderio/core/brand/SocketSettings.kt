package velnedex.corp.velderio.core.brand

import velnedex.corp.velderio.core.ClientContext

/**
 * The brand's CometD path, appended to the environment's web socket URL. Open, so a brand can move it.
 */
open class SocketSettings(private val path: String = "/cometd") {

    open fun getUrl(context: ClientContext): String = path
}
