package com.velnedex.slidergamelib

/**
 * The casino session identity used to log in to Slider.
 *
 * @property sessionToken The session token.
 * @property memberId An optional member identifier.
 */
data class CasinoSession(
    val sessionToken: String,
    val memberId: String?
)
