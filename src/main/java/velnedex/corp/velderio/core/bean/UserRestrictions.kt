/*
 * Describes which account actions a user may take, read from JSON by Gson under the serialized key
 * names. Some property names differ from their keys; for example, "compsAllowed" maps to
 * isPromotionsAllowed. Some flags have a paired error message.
 */
package velnedex.corp.velderio.core.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor. Keys missing from the
 * JSON therefore keep the defaults shown here: permissions are allowed, except f2p, the
 * system-placed promotions flag and hidden scratchings, and messages are empty.
 */
data class UserRestrictions(
        @SerializedName("betPlacementAllowed") var isBetPlacementAllowed : Boolean = true,
        @SerializedName("betPlacementErrorMessage") var betPlacementErrorMessage : String = "",

        @SerializedName("depositAllowed") var isDepositAllowed : Boolean = true,
        @SerializedName("depositErrorMessage") var depositErrorMessage : String = "",

        @SerializedName("withdrawAllowed") var isWithdrawAllowed : Boolean = true,
        @SerializedName("withdrawErrorMessage") var withdrawErrorMessage : String = "",

        @SerializedName("casinoAllowed") var isCasinoAllowed : Boolean = true,
        @SerializedName("casinoErrorMessage") var casinoErrorMessage : String = "",

        @SerializedName("bogAllowed") var isBogAllowed : Boolean = true,
        @SerializedName("compsAllowed") var isPromotionsAllowed : Boolean = true,
        @SerializedName("compsSystemPlaced") var isPromotionsBySystem : Boolean = false,

        @SerializedName("f2pAllowed") var isF2pAllowed : Boolean = false,
        @SerializedName("f2pErrorMessage") var f2pErrorMessage : String = "",

        @SerializedName("startingPriceAllowed") var startingPriceAllowed : Boolean = true,
        @SerializedName("eachWayAllowed") var eachWayAllowed : Boolean = true,
        @SerializedName("scratchingsHidden") var isScratchingsHidden : Boolean = false
)
