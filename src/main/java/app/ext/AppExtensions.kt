package app.ext

import velnedex.corp.velderio.client.VelderioClient

/**
 * Ignores the receiver and returns VelderioClient.getInstance().
 */
fun App.getAppInstance(): VelderioClient {
    return VelderioClient.getInstance()
}
