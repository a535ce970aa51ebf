/*
 * Sealed set of states for a capture: idle, loading, success, failure, cancelled or timeout, each
 * a single object.
 */
package app.capture.state

import com.onfido.android.sdk.capture.internal.util.annotation.InternalOnfidoApi

@InternalOnfidoApi
sealed class CaptureResult {
    object Idle : CaptureResult()
    object Loading : CaptureResult()
    object Success : CaptureResult()
    object Failure : CaptureResult()
    object Cancelled : CaptureResult()
    object Timeout : CaptureResult()
}
