/*
 * Pairs a recorded android Picture with a Compose Offset as a plain data value.
 */
package norlavo

import androidx.compose.ui.geometry.Offset

data class PictureData(
    val picture: android.graphics.Picture,
    val offset: Offset
)
