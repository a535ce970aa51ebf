package com.zalmeza.android.fpjs_pro_internal

/**
 * Keys and labels of the collected signals and of their JSON fields. Each entry is one of the SDK's encoded strings; its text is read with loadText().
 */
sealed class SignalKey : SignalType() {

    object ActiveKey : SignalKey()

    object BooleanResultTag : SignalKey()

    object BooleanValue : SignalKey()

    object CertificateChainTag : SignalKey()

    object ChannelKey : SignalKey()

    object CodeKey : SignalKey()

    object CountKey : SignalKey()

    object FingerprintStateTag : SignalKey()

    object IdentifierKey : SignalKey()

    object IndexKey : SignalKey()

    object IntValue : SignalKey()

    object LabelKey : SignalKey()

    object LevelKey : SignalKey()

    object LongArrayMap : SignalKey()

    object LongMap : SignalKey()

    object LongValue : SignalKey()

    object NameKey : SignalKey()

    object NonEmptyString : SignalKey()

    object NonEmptyStringTag : SignalKey()

    object OffsetKey : SignalKey()

    object OptionalLongValue : SignalKey()

    object OptionalStringTag : SignalKey()

    object PathPrefix : SignalKey()

    object QualityKey : SignalKey()

    object SignalsTag : SignalKey()

    object SourceValue : SignalKey()

    object StatusKey : SignalKey()

    object StrengthKey : SignalKey()

    object StringListValue : SignalKey()

    object StringValue : SignalKey()

    object TimestampKey : SignalKey()

    object TypeKey : SignalKey()
}
