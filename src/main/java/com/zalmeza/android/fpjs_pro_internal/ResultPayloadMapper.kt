/*
 * Turns an Outcome holding ConfigSnapshot models or a ProbeResult into a CallResult under one
 * title loaded once: success becomes a list with one map per model, failure an ErrorResult with a
 * null value.
 */
package com.zalmeza.android.fpjs_pro_internal

object ResultPayloadMapper {

    private val title = SignalType.SingletonHolder43.loadText()

    fun toPayload(
        result: Outcome<List<ConfigSnapshot>, ProbeResult>
    ): CallResult<List<Map<String, Any>>> {
        return when (result) {
            is Success -> toSuccess(result.value)
            is Failure -> CallResult.ErrorResult(
                title,
                null,
                when (result.value) {
                    // Each ProbeResult case maps to the ErrorKind of the same name, for example
                    // Pending to Pending.
                    ProbeResult.Pending -> ErrorCategory.ErrorKind.Pending
                    ProbeResult.Unavailable -> ErrorCategory.ErrorKind.Unavailable
                    ProbeResult.Available -> ErrorCategory.ErrorKind.Available
                    ProbeResult.Failed -> ErrorCategory.ErrorKind.Failed
                }
            )
        }
    }

    private fun toSuccess(
        configModels: List<ConfigSnapshot>
    ): CallResult<List<Map<String, Any>>> {
        // Key texts are loaded from SignalType for every model; mapOf keeps names, enabled, label
        // and durationMillis in that insertion order.
        val payload = configModels.map { model ->
            mapOf(
                SignalType.ChunkWriter.loadText() to model.names,
                SignalType.SingletonState24.loadText() to model.enabled,
                SignalType.SingletonHolder04.loadText() to model.label,
                SignalType.StateSlot44.loadText() to model.durationMillis,
            )
        }

        return CallResult.SuccessResult(title, payload)
    }
}
