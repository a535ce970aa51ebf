/*
 * Marks only whether something is idle or active, carrying no data.
 */
package com.zalmeza.android.fpjs_pro_internal

sealed class SignalState {

    object IdleState : SignalState()

    object ActiveState: SignalState()
}
