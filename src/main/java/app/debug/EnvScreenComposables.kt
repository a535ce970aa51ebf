/*
 * Holds the composable lambdas for the environment screen. composeEnvScreen passes the result of
 * createPageState(0) to renderEnvScreen along with a handler that drops every event. The other
 * three lambdas supply the text labels for the Save, delete-token and Cancel buttons.
 */
package app.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object EnvScreenComposables {
    val composeEnvScreen: @Composable () -> Unit = {
        val state = createPageState(0)
        renderEnvScreen(state, ::ignoreEvent)
    }

    /**
     * Returns Unit without reading the event, so no event reaches any handler from
     * composeEnvScreen.
     */
    private fun ignoreEvent(event: EnvScreenEvent) = Unit

    val saveButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Save")
    }

    val deleteTokenButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Delete firebase token")
    }

    val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }
}
