/*
 * Lets kotlinx.serialization store Booleans as the strings "True" and "False"; reading matches
 * "True" without regard to case.
 */
package com.velnedex.slidergamelib

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object BoolAsCapStringSerializer : KSerializer<Boolean> {

    override val descriptor = PrimitiveSerialDescriptor("BoolAsCapString", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Boolean {
        // Any text that is not a case variant of "True" decodes as false and does not fail.
        return decoder.decodeString().equals("True", ignoreCase = true)
    }

    override fun serialize(encoder: Encoder, value: Boolean) {
        encoder.encodeString(if (value) "True" else "False")
    }
}
