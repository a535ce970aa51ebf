/*
 * A closed set of four stateless probe outcomes, so a when over them can be exhaustive.
 */
package com.zalmeza.android.fpjs_pro_internal

sealed class ProbeResult {

    object Available : ProbeResult()
    object Unavailable : ProbeResult()
    object Pending : ProbeResult()
    object Failed : ProbeResult()
}
