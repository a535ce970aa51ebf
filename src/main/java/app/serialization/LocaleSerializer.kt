/*
 * Encodes a Locale as a LocaleProps structure and reuses that class's descriptor. Only language
 * and country are carried over, so a Locale with a variant or script decodes without them;
 * Locale("en", "US") round-trips as language "en", country "US".
 */
package app.serialization

import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocaleSerializer : KSerializer<Locale> {
    override val descriptor: SerialDescriptor = LocaleProps.serializer().descriptor

    override fun deserialize(decoder: Decoder): Locale {
        val props = decoder.decodeSerializableValue(LocaleProps.serializer())

        return Locale(props.language, props.country)
    }

    override fun serialize(encoder: Encoder, value: Locale) {
        encoder.encodeSerializableValue(LocaleProps.serializer(), LocaleProps(value.language, value.country))
    }
}
