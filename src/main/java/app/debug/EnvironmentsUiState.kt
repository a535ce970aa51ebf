/*
 * Snapshot of the environment screen: its pages, the selected page index, the version text and the
 * flag values. The casino and slider-game toggles each have a separate visibility flag.
 */
package app.debug

data class EnvironmentsUiState(
    val pages: List<EnvironmentPage> = emptyList(),
    val selectedPageIndex: Int = 0,
    val versionInfo: String = "",
    val maintenanceIgnored: Boolean = false,
    val bypassForcedUpdate: Boolean = false,
    val pipDisabled: Boolean = false,
    val casinoEnabled: Boolean = false,
    val casinoToggleVisible: Boolean = false,
    val sliderGameEnabled: Boolean = false,
    val sliderGameToggleVisible: Boolean = false,
)
