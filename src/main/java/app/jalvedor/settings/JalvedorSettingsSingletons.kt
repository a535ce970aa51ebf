package app.jalvedor.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velnedex.corp.velderio.client.StringRes
import java.math.BigDecimal

/**
 * One shared instance of each composable lambda of the settings sheet, reused wherever it is
 * passed instead of building a new lambda at each call.
 */
object JalvedorSettingsSingletons {
    // Sample bottom sheet content laid out in a box, with no-op callbacks
    @JvmField
    var previewContent: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth().height(740.dp)) {
            // Fixed sample data has four quick stakes, although the view model shows at
            // most three. minimumStakeDisplay is written by hand, so it must be kept in
            // step with minimumStake. Fields not set here take their defaults.
            val uiState =
                JalvedorSettingsState(
                    quickStakesEnabled = false,
                    currencySymbol = "£",
                    defaultStake = "10",
                    quickStakes = listOf("5", "10", "20", "50"),
                    minimumStake = BigDecimal.valueOf(5),
                    minimumStakeDisplay = "£5.00",
                )
            // Every callback ignores its arguments, so nothing in the preview can change
            // uiState.
            JalvedorSettingsBottomSheetScreen(
                state = uiState,
                onOddsDisplayChanged = { _: OddsDisplay -> },
                onAcceptChangedSelected = { _: AcceptOddsChanges -> },
                onStakeChanged = { _: String -> },
                onPredefinedStakeChanged = { _: Int, _: String -> },
                onSubmit = {},
                onIndexSelected = { _: Int -> },
                onDismiss = {},
                onDialogDismiss = {},
            )
        }
    }

    // Wraps the sample content in a surface
    @JvmField
    var preview: @Composable () -> Unit = {
        // previewContent is read each time this lambda runs and is passed as the
        // content of the surface.
        Surface(content = previewContent)
    }

    // Label text shown inside the button
    @JvmField
    var buttonLabel: @Composable RowScope.() -> Unit = {
        // The label text comes from the jalvedor_settings_button string and is styled
        // through bottomSheetTextStyle.
        Text(
            text = stringResource(StringRes.jalvedor_settings_button),
            style = bottomSheetTextStyle(14.sp, FontWeight.Medium),
        )
    }

    /**
     * Returns whatever buttonLabel currently holds. As a public var it can be reassigned, and
     * later calls then return the new value.
     */
    fun buttonLabelContent(): @Composable RowScope.() -> Unit = buttonLabel
}
