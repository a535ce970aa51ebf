package com.zalmeza.android.fpjs_pro_internal

object ResultPayloadMapper {

    /**
     * Loaded once when the object is first used, and shared by success and error results.
     */
    private val title = SignalType.SingletonHolder43.instance.loadText()

    fun toPayload(
        result: Outcome<List<ConfigSnapshot>, ProbeResult>
    ): ContextResult<List<Map<String, Any>>> {
        return when (result) {
            is Success -> toSuccess(result.value)
            is Failure -> ContextResult.ErrorResult(
                title,
                null,
                when (result.value) {
                    // This when has no else, so a new ProbeResult variant needs its own branch
                    // here.
                    ProbeResult.Pending -> ErrorCodes.ErrorCatalog.pending.code
                    ProbeResult.Unavailable -> ErrorCodes.ErrorCatalog.unavailable.code
                    ProbeResult.Available -> ErrorCodes.ErrorCatalog.available.code
                    ProbeResult.Failed -> ErrorCodes.ErrorCatalog.failed.code
                }
            )
        }
    }

    private fun toSuccess(
        configModels: List<ConfigSnapshot>
    ): ContextResult<List<Map<String, Any>>> {
        // An empty list still gives a SuccessResult with an empty payload.
        val payload = configModels.map { model ->
            mapOf(
                SignalType.ChunkWriter.instance.loadText() to model.key,
                SignalType.SingletonState24.instance.loadText() to model.enabled,
                SignalType.SingletonHolder04.instance.loadText() to model.value,
                SignalType.StateSlot44.instance.loadText() to model.durationMillis,
            )
        }

        return ContextResult.SuccessResult(title, payload)
    }
}
