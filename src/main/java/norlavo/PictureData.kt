package norlavo

import c2.e_2

/**
 * The generated equals and hashCode compare both picture and offset.
 */
data class PictureData(
    val picture: android.graphics.Picture,
    val offset: e_2
)
