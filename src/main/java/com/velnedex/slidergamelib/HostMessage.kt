/*
 * Models a host message decoded from JSON with kotlinx.serialization, where each property is bound
 * to a capitalized JSON key. Every property has a default of null, zero or an empty map, so a key
 * missing from the JSON does not fail decoding. Nested types hold the game state, the balance, the
 * actions requested of the host, tracker events and errors. The message ID is decoded through
 * IntAsStringSerializer, and error code strings are turned into ErrorCode only when parsedCode is
 * read.
 */
package com.velnedex.slidergamelib

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class HostMessage(
    @SerialName("MsgID")
    @Serializable(IntAsStringSerializer::class)
    val messageId: Int? = null,
    @SerialName("GameState")
    val gameState: GameState? = null,
    @SerialName("GameName")
    val gameType: String? = null,
    @SerialName("Error")
    val error: Error? = null,
    @SerialName("Balance")
    val balance: Balance? = null,
    @SerialName("Tracker")
    val tracker: Tracker? = null,
    @SerialName("RequestHostAction")
    val requestHostActions: List<RequestHostAction>? = null,
) {
    /**
     * Not serializable: values of this type are only built by Error.parsedCode.
     */
    sealed class ErrorCode {
        data class Err(val code: Int) : ErrorCode()
        data object Ok : ErrorCode()
    }
    
    @Serializable
    enum class GameState {
        /**
         * Has no SerialName, so its JSON name is the constant name "NONE".
         */
        NONE,
        @SerialName("Reset")
        RESET,
        @SerialName("Loaded")
        LOADED,
        @SerialName("Initialized")
        INITIALIZED,
        @SerialName("Logout")
        LOGOUT,
        @SerialName("StartRound")
        START_ROUND,
        @SerialName("EndRound")
        END_ROUND,
        @SerialName("Paused")
        PAUSED,
        @SerialName("Resumed")
        RESUMED,
    }
    
    /**
     * A missing Value key decodes as a balance of 0.
     */
    @Serializable
    data class Balance(
        @SerialName("Value")
        val value: Long = 0,
    )
    
    /**
     * Params defaults to an empty map, so lookups on a message without Params return null rather
     * than failing.
     */
    @Serializable
    data class RequestHostAction(
        @SerialName("Type")
        val type: Type? = null,
        @SerialName("Params")
        val params: Map<String, String> = emptyMap(),
        @SerialName("Description")
        val description: String? = null,
    ) {
        @Serializable
        enum class Type {
            @SerialName("OpenCashier")
            OPEN_CASHIER,
            @SerialName("OpenHelp")
            OPEN_HELP,
            @SerialName("HideGame")
            HIDE_GAME,
            @SerialName("OpenResponsibleGaming")
            OPEN_RESPONSIBLE_GAMING,
            @SerialName("OpenUrl")
            OPEN_URL,
            @SerialName("InitGame")
            INIT_GAME,
        }
        
        fun getParamValue(key: String): String? {
            return params[key]
        }
    }
    
    /**
     * Extras keep each value as a raw JsonElement, so nested objects and numbers pass through
     * unconverted.
     */
    @Serializable
    data class Tracker(
        @SerialName("Type")
        val type: Type? = null,
        @SerialName("Name")
        val name: String? = null,
        @SerialName("EventName")
        val eventName: String? = null,
        @SerialName("Extras")
        val extras: Map<String, JsonElement> = emptyMap(),
    ) {
        @Serializable
        enum class Type {
            @SerialName("Event")
            EVENT,
            @SerialName("Error")
            ERROR,
        }
    }
    
    @Serializable
    data class Error(
        @SerialName("Code")
        val code: String? = null,
        @SerialName("Description")
        val description: String? = null,
    ) {
        /**
         * Recomputed on every read. "E_ERROR 404" gives Err(404) and "E_ERROR" gives Err(0); a
         * null code, or one containing neither marker, gives null.
         */
        val parsedCode: ErrorCode?
            get() {
                code?.let {
                    // The S_OK check runs first, so a code containing both markers is read as Ok.
                    if (it.contains("S_OK")) {
                        return ErrorCode.Ok
                    } else if (it.contains("E_ERROR")) {
                        // First number in the code, 0 if none
                        val regex = "\\d+".toRegex()
                        val match = regex.find(it)
                        // A digit run too large for Int makes toIntOrNull return null, which also
                        // gives Err(0).
                        return ErrorCode.Err(match?.value?.toIntOrNull() ?: 0)
                    }
                }
                return null
            }
    }
}
