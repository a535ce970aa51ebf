package velnedex.corp.velderio.core

import dc.c_2

/**
 * Every field defaults to empty, so an instance can be built with no arguments.
 */
data class LogicalRestriction(
    @field:c_2("code")
    var logicalRestrictionsCode: String = "",
    @field:c_2("errorMessage")
    var errorMessage: String = "",
    @field:c_2("restrictions")
    var restrictionsList: List<String> = listOf()
)
