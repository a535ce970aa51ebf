/*
 * Turns a fetched list of signal entries into a tagged result of key-value maps, or into an error
 * result whose kind depends on the failure's exception. toPayloadResult passes each entry through
 * toPayloadMap, which always writes four fields and adds each optional field only when it is
 * present.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object SignalsMapper {
    private val tag: String = SignalKey.SignalsTag.loadText()

    fun Outcome<List<SignalEntry>, Throwable>.toPayloadResult(): SignalResult<List<Map<String, Any>>> {
        return when (this) {
            is Success -> {
                val payloadList = value.map { entry ->
                    toPayloadMap(entry)
                }

                SignalResult.SuccessResult(tag, payloadList)
            }

            is Failure -> {
                // Only the exception and its direct cause are checked. Invalid is tested before
                // Network, so a throwable that matches both becomes Invalid, and a match only in
                // deeper causes gives Unknown.
                val category = when {
                    value is InvalidSignalException || value.cause is InvalidSignalException -> ErrorCategory.ErrorKind.Invalid
                    value is NetworkSignalException || value.cause is NetworkSignalException -> ErrorCategory.ErrorKind.Network
                    else -> ErrorCategory.ErrorKind.Unknown
                }
                SignalResult.ErrorResult(tag, null, category)
            }

        }
    }

    fun toPayloadMap(entry: SignalEntry): Map<String, Any> = buildMap {
        put(SignalKey.TypeKey.loadText(), entry.type.value)
        put(SignalKey.ActiveKey.loadText(), entry.isActive)
        put(SignalKey.NameKey.loadText(), entry.name)
        put(SignalKey.StatusKey.loadText(), entry.status)
        // An absent field leaves its key out entirely because map values are non-null Any, and
        // several numeric fields are stored as Int through toInt.
        entry.level?.let { put(SignalKey.LevelKey.loadText(), it.toInt()) }
        entry.timestamp?.let { put(SignalKey.TimestampKey.loadText(), it) }
        entry.label?.let { put(SignalKey.LabelKey.loadText(), it) }
        entry.code?.let { put(SignalKey.CodeKey.loadText(), it) }
        entry.strength?.let { put(SignalKey.StrengthKey.loadText(), it.toInt()) }
        entry.identifier?.let { put(SignalKey.IdentifierKey.loadText(), it) }
        entry.quality?.let { put(SignalKey.QualityKey.loadText(), it.toInt()) }
        entry.channel?.let { put(SignalKey.ChannelKey.loadText(), it.toInt()) }
        entry.offset?.let { put(SignalKey.OffsetKey.loadText(), it.toInt()) }
        entry.index?.let { put(SignalKey.IndexKey.loadText(), it.toInt()) }
        entry.count?.let { put(SignalKey.CountKey.loadText(), it.toInt()) }
    }
}
