package app.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import velnedex.corp.velderio.client.ResourceIdsTertiary

/**
 * The app's icon font as a Compose font family: text set in it shows the font-icon glyphs of the
 * string resources.
 */
val iconFontFamily: FontFamily = FontFamily(Font(ResourceIdsTertiary.icon_font))
