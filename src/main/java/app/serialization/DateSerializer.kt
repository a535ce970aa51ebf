/*
 * Converts a Date to and from a string in the pattern yyyy-MM-dd'T'HH:mm:ss with the English
 * locale; one formatter instance is reused for both directions.
 */
package app.serialization

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DateSerializer : KSerializer<Date> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Color", PrimitiveKind.STRING)
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)

    override fun deserialize(decoder: Decoder): Date {
        // parse with a ParsePosition returns null on unparseable input, so the !! throws for such
        // strings instead of yielding a Date.
        return formatter.parse(decoder.decodeString(), ParsePosition(0))!!
    }
    override fun serialize(encoder: Encoder, value: Date) {
        encoder.encodeString(formatter.format(value)!!)
    }
}
