/*
 * Holds the language and country fields into which LocaleSerializer encodes a Locale.
 */
package app.serialization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.onfido.api.client.serializers.LocaleProps")
data class LocaleProps(val language: String, val country: String)
