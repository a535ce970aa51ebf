/*
 * Receives lobby session values one setter at a time; every setter except setTrackCookie accepts
 * null.
 */
package velnedex.corp.velderio.core.web.casino.lobby

import velnedex.corp.velderio.core.bean.GatewayUserInfo

interface LobbySessionListener {
    fun setTrackCookie(trackCookie: String)
    fun setSessionStartTime(sessionStartTime: String?)
    fun setUserInfo(userInfo: GatewayUserInfo?)
    fun setTokens(token: String?, gwToken: String?)
    fun setToken(token: String?)
}
