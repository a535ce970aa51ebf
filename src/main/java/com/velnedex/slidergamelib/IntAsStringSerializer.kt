/*
 * Lets kotlinx.serialization store Ints as decimal strings, so 42 is written as "42".
 */
package com.velnedex.slidergamelib

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object IntAsStringSerializer : KSerializer<Int> {

    override val descriptor = PrimitiveSerialDescriptor("IntAsString", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Int {
        // toInt throws NumberFormatException for text such as "1.5" or an out-of-range number,
        // which makes decoding fail.
        return decoder.decodeString().toInt()
    }

    override fun serialize(encoder: Encoder, value: Int) {
        encoder.encodeString(value.toString())
    }
}
