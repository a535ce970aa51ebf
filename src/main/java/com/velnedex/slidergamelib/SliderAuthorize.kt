/*
 * Bundles account, currency, game-type, address and CasinoSession data for one slider game
 * authorization as an immutable value.
 */
package com.velnedex.slidergamelib

/**
 * Only the last four fields default to null and may be omitted; language and baseUrl accept null
 * but must be passed.
 */
data class SliderAuthorize(
    val accountName: String,
    val screenName: String,
    val currencyCode: String,
    val brand: String,
    val gameTypes: List<String>,
    val defaultGameType: String,
    val language: String?,
    val ipAddress: String,
    val baseUrl: String?,
    val session: CasinoSession,
    val countryCode: String? = null,
    val ipCountryCode: String? = null,
    val environmentName: String? = null,
    val startSessionTime: String? = null,
)
