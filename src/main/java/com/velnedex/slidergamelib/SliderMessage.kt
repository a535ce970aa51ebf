/*
 * Models a slider game message whose property names map to capitalised wire keys, and overlays
 * partial updates onto a full message. Each message holds three always-present sections (app info,
 * host login, game state) plus an optional network status and score. A caller keeps the current
 * message and passes each incoming delta to merge, which builds a new instance and leaves both
 * inputs unchanged. Non-null delta values replace current ones, and an optional session can
 * override the player id and session token.
 */
@file:OptIn(ExperimentalSerializationApi::class)

package com.velnedex.slidergamelib

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The three nested sections default to empty instances, so merge reads their fields without null
 * checks, while networkStatus and score stay null until some message supplies them.
 */
@Serializable
data class SliderMessage(
    @Serializable(IntAsStringSerializer::class)
    @SerialName("MsgID")
    val messageId: Int? = null,

    @SerialName("AppInfo")
    val appInfo: AppInfo = AppInfo(),

    @SerialName("HostLogin")
    val hostLogin: HostLogin = HostLogin(),

    @SerialName("GameState")
    val gameState: GameState = GameState(),

    @SerialName("NetworkStatus")
    val networkStatus: NetworkStatus? = null,

    @SerialName("Score")
    val score: Score? = null
) {
    @Serializable
    data class AppInfo(
        @SerialName("Brand")
        val brand: String? = null,

        @SerialName("Language")
        val language: String? = null,

        @SerialName("IP")
        val ipAddress: String? = null,

        @SerialName("GameBaseUrl")
        val baseUrl: String? = null,

        @SerialName("EnvironmentName")
        val environmentName: String? = null,

        @SerialName("SliderGames")
        val gameTypes: List<GameTypeEntry>? = null
    )

    /**
     * GameName has no default, so decoding an entry that lacks it fails rather than producing an
     * entry.
     */
    @Serializable
    data class GameTypeEntry(
        @SerialName("GameName")
        val type: String
    )

    /**
     * Every field is nullable so a delta can carry only the fields that changed, and a null field
     * means "keep the current value" during merge.
     */
    @Serializable
    data class HostLogin(
        @SerialName("State")
        val state: State? = null,

        @SerialName("AccountName")
        val accountName: String? = null,

        @SerialName("ScreenName")
        val screenName: String? = null,

        @SerialName("PlayerId")
        val nameIdentifier: String? = null,

        @SerialName("CurrencyCode")
        val currencyCode: String? = null,

        @SerialName("CountryCode")
        val countryCode: String? = null,

        @SerialName("IpCountryCode")
        val ipCountryCode: String? = null,

        // Only written when a token is set, regardless of encoder settings.
        @EncodeDefault(EncodeDefault.Mode.NEVER)
        @SerialName("SessionToken")
        val sessionToken: String? = null,

        @SerialName("SessionStartTime")
        val sessionStartTime: String? = null
    ) {
        @Serializable
        enum class State {
            @SerialName("Login") LOGIN,
            @SerialName("Logout") LOGOUT
        }
    }

    @Serializable
    data class GameState(
        @SerialName("State")
        val state: State? = null,

        @SerialName("Visible")
        val visible: Visible? = null,

        @SerialName("GameName")
        val gameType: String? = null
    ) {
        @Serializable
        enum class Visible {
            @SerialName("Show") SHOW,
            @SerialName("Hide") HIDE,
            @SerialName("ShowLeft") SHOW_LEFT,
            @SerialName("ShowRight") SHOW_RIGHT
        }

        // A NONE state in a merged delta clears the state.
        enum class State {
            RESET,
            INIT,
            LOGOUT,
            PAUSE,
            RESUME,
            NONE
        }
    }

    /**
     * Both fields use EncodeDefault, so the encoder writes Show and Height even when they are
     * false and 0. Merge replaces a Score as a whole, never field by field.
     */
    @Serializable
    data class Score(
        @EncodeDefault
        @Serializable(BoolAsCapStringSerializer::class)
        @SerialName("Show")
        val show: Boolean = false,

        @EncodeDefault
        @SerialName("Height")
        val height: Int = 0
    )

    /**
     * A null status in a delta keeps the previous status, so once set it changes only when a later
     * delta carries the other value.
     */
    @Serializable
    enum class NetworkStatus {
        @SerialName("Connected") CONNECTED,
        @SerialName("Disconnected") DISCONNECTED
    }

    /**
     * Works field by field with the elvis rule: a delta value wins only when it is non-null, so
     * merge cannot set a field back to null, except game state through NONE. Lists such as
     * gameTypes are replaced whole, not combined. Session values take priority over both messages:
     * if session.memberId is set, nameIdentifier becomes that value whatever the delta or the
     * current message holds.
     */
    fun merge(delta: SliderMessage, session: CasinoSession? = null): SliderMessage {
        return copy(
            messageId = delta.messageId ?: this.messageId,
            appInfo = appInfo.copy(
                brand = delta.appInfo.brand ?: this.appInfo.brand,
                language = delta.appInfo.language ?: this.appInfo.language,
                ipAddress = delta.appInfo.ipAddress ?: this.appInfo.ipAddress,
                baseUrl = delta.appInfo.baseUrl ?: this.appInfo.baseUrl,
                environmentName = delta.appInfo.environmentName ?: this.appInfo.environmentName,
                gameTypes = delta.appInfo.gameTypes ?: this.appInfo.gameTypes
            ),
            hostLogin = hostLogin.copy(
                state = delta.hostLogin.state ?: this.hostLogin.state,
                accountName = delta.hostLogin.accountName ?: this.hostLogin.accountName,
                screenName = delta.hostLogin.screenName ?: this.hostLogin.screenName,
                nameIdentifier = session?.memberId ?: (delta.hostLogin.nameIdentifier ?: this.hostLogin.nameIdentifier),
                currencyCode = delta.hostLogin.currencyCode ?: this.hostLogin.currencyCode,
                countryCode = delta.hostLogin.countryCode ?: this.hostLogin.countryCode,
                ipCountryCode = delta.hostLogin.ipCountryCode ?: this.hostLogin.ipCountryCode,
                sessionToken = session?.sessionToken ?: (delta.hostLogin.sessionToken ?: this.hostLogin.sessionToken),
                sessionStartTime = delta.hostLogin.sessionStartTime ?: this.hostLogin.sessionStartTime
            ),
            gameState = gameState.copy(
                state = when {
                    // Traced outcomes: delta PAUSE gives PAUSE; delta null keeps the current
                    // state; delta NONE gives null.
                    delta.gameState.state != null && delta.gameState.state != GameState.State.NONE ->
                        delta.gameState.state
                    // Only a null delta state reaches here, because null differs from NONE, so the
                    // current state is kept; NONE falls through to else.
                    delta.gameState.state != GameState.State.NONE -> gameState.state
                    else -> null
                },

                visible = delta.gameState.visible ?: this.gameState.visible,
                gameType = delta.gameState.gameType ?: this.gameState.gameType
            ),
            networkStatus = delta.networkStatus ?: this.networkStatus,
            score = delta.score ?: this.score
        )
    }
}
