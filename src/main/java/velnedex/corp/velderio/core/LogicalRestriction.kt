/*
 * Holds a restriction's code, error message and restriction names, mapped by Gson from code,
 * errorMessage and restrictions, with empty defaults.
 */
package velnedex.corp.velderio.core

import com.google.gson.annotations.SerializedName

data class LogicalRestriction(
    @field:SerializedName("code")
    var logicalRestrictionsCode: String = "",
    @field:SerializedName("errorMessage")
    var errorMessage: String = "",
    @field:SerializedName("restrictions")
    var restrictionsList: List<String> = listOf()
)
