package com.zalmeza.android.fpjs_pro_internal

internal object SignalsMapper {
    private val tag: String = SignalKey.SignalsTag.text()

    fun Outcome<List<SignalEntry>, Throwable>.toPayloadResult(): SignalResult<List<Map<String, Any>>> {
        return when (this) {
            is Success -> {
                val payloadList = value.map { entry ->
                    toPayloadMap(entry)
                }

                SignalResult.SuccessResult(tag, payloadList)
            }

            is Failure -> {
                val category = when {
                    // The cause is checked too, so a wrapped exception still gets its category;
                    // Invalid is chosen if both checks match.
                    value is InvalidSignalException || value.cause is InvalidSignalException -> ErrorCategory.ErrorKind.Invalid
                    value is NetworkSignalException || value.cause is NetworkSignalException -> ErrorCategory.ErrorKind.Network
                    else -> ErrorCategory.ErrorKind.Unknown
                }
                SignalResult.ErrorResult(tag, null, category)
            }

        }
    }

    /**
     * Optional fields are added only when non-null, so an absent value leaves no key at all.
     * Numeric optional fields are converted with toInt before being stored.
     */
    fun toPayloadMap(entry: SignalEntry): Map<String, Any> = buildMap {
        put(SignalKey.TypeKey.text(), entry.type.value)
        put(SignalKey.ActiveKey.text(), entry.isActive)
        put(SignalKey.NameKey.text(), entry.name)
        put(SignalKey.StatusKey.text(), entry.status)
        entry.level?.let { put(SignalKey.LevelKey.text(), it.toInt()) }
        entry.timestamp?.let { put(SignalKey.TimestampKey.text(), it) }
        entry.label?.let { put(SignalKey.LabelKey.text(), it) }
        entry.code?.let { put(SignalKey.CodeKey.text(), it) }
        entry.strength?.let { put(SignalKey.StrengthKey.text(), it.toInt()) }
        entry.identifier?.let { put(SignalKey.IdentifierKey.text(), it) }
        entry.quality?.let { put(SignalKey.QualityKey.text(), it.toInt()) }
        entry.channel?.let { put(SignalKey.ChannelKey.text(), it.toInt()) }
        entry.offset?.let { put(SignalKey.OffsetKey.text(), it.toInt()) }
        entry.index?.let { put(SignalKey.IndexKey.text(), it.toInt()) }
        entry.count?.let { put(SignalKey.CountKey.text(), it.toInt()) }
    }
}
