package app.jalvedor.settings

import androidx.annotation.StringRes
import velnedex.corp.velderio.client.R

/**
 * Odds formats offered on the settings sheet; every stored format other than EU shows as
 * FRACTIONAL.
 */
enum class OddsDisplay(@StringRes val titleRes: Int) {
    FRACTIONAL(R.string.odds_format_fractional),
    DECIMAL(R.string.odds_format_decimal),
}
