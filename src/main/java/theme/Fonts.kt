package theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import velnedex.corp.velderio.client.R

/** The app's font resources as Compose font families. */
object Fonts {
    fun fontFamily(): FontFamily = FontFamily(Font(R.font.regular_font))
}
