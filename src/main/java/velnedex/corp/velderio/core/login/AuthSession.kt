/*
 * Holds a session's id, platform token, start time and trust token, and converts it to and from
 * JSON through one shared Gson instance, using the serialized name on each field. Both factory
 * methods return null instead of a session when the session id or platform token is empty.
 */
package velnedex.corp.velderio.core.login

import com.google.gson.Gson
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.UserSession
import com.google.gson.annotations.SerializedName

class AuthSession(
    @field:SerializedName("sessionId")
    val sessionId: String,
    @field:SerializedName("platformToken")
    val platformToken: String,
    @field:SerializedName("sessionStartTime")
    val sessionStartTime: String?,
    @field:SerializedName("trustToken")
    val trustToken: String?,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthSession) return false
        if (sessionId != other.sessionId) return false
        if (platformToken != other.platformToken) return false
        return sessionStartTime == other.sessionStartTime && trustToken == other.trustToken
    }

    /**
     * Nullable fields add 0 when null, keeping hashCode consistent with equals, which compares all
     * four fields.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + platformToken.hashCode()
        result = 31 * result + (sessionStartTime?.hashCode() ?: 0)
        result = 31 * result + (trustToken?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthSession(sessionId=$sessionId, platformToken=$platformToken, sessionStartTime=$sessionStartTime, trustToken=$trustToken)"
    }

    fun toJson(): String = gson.toJson(this)

    companion object {
        private val gson: Gson = Gson()

        @JvmStatic
        fun fromGateway(gatewayData: UserSession?): AuthSession? {
            if (gatewayData == null) return null
            val sessionId = gatewayData.sessionId
            val platformToken = gatewayData.platformToken
            // The !! assertions below rely on this check having rejected null values.
            return if (StringUtils.isEmpty(sessionId) || StringUtils.isEmpty(platformToken)) {
                null
            } else AuthSession(sessionId!!, platformToken!!, gatewayData.sessionStartTime, gatewayData.trustToken)
        }

        fun fromJson(json: String?): AuthSession? {
            if (json == null) return null
            // Any Throwable from parsing, malformed JSON included, becomes null instead of
            // propagating.
            val authSession = try {
                gson.fromJson(json, AuthSession::class.java)
            } catch (unused: Throwable) {
                null
            }
            // Gson can build the object without calling the constructor, so the non-null
            // properties may still hold null when keys are absent; this check rejects such
            // results.
            if (authSession == null || StringUtils.isEmpty(authSession.sessionId) || StringUtils.isEmpty(authSession.platformToken)) {
                return null
            }
            return authSession
        }
    }
}
