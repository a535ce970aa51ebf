package com.zalmeza.android.fpjs_pro_internal

/**
 * State of a probe. Sealed, so a when over the four states is exhaustive without an else.
 */
sealed class ProbeState {

    object Ready : ProbeState()

    object Pending : ProbeState()

    object Cancelled : ProbeState()

    object Failed : ProbeState()
}
