package velnedex.corp.velderio.core.bean

import serialization.JsonField

/**
 * Defaults permit every action except f2p, and isPromotionsBySystem starts false; error messages
 * default to empty.
 */
data class UserRestrictions(
        @JsonField("betPlacementAllowed") var isBetPlacementAllowed : Boolean = true,
        @JsonField("betPlacementErrorMessage") var betPlacementErrorMessage : String = "",

        @JsonField("depositAllowed") var isDepositAllowed : Boolean = true,
        @JsonField("depositErrorMessage") var depositErrorMessage : String = "",

        @JsonField("withdrawAllowed") var isWithdrawAllowed : Boolean = true,
        @JsonField("withdrawErrorMessage") var withdrawErrorMessage : String = "",

        @JsonField("casinoAllowed") var isCasinoAllowed : Boolean = true,
        @JsonField("casinoErrorMessage") var casinoErrorMessage : String = "",

        @JsonField("bogAllowed") var isBogAllowed : Boolean = true,
        @JsonField("compsAllowed") var isPromotionsAllowed : Boolean = true,
        @JsonField("compsSystemPlaced") var isPromotionsBySystem : Boolean = false,

        @JsonField("f2pAllowed") var isF2pAllowed : Boolean = false,
        @JsonField("f2pErrorMessage") var f2pErrorMessage : String = "",

        @JsonField("startingPriceAllowed") var startingPriceAllowed : Boolean = true,
        @JsonField("eachWayAllowed") var eachWayAllowed : Boolean = true
)
