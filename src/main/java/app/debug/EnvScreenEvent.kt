/*
 * User actions the environment screen reports. These are button presses, a page selection carrying
 * its index, a version-info click, and toggles whose value classes carry the new checked state.
 */
package app.debug

sealed interface EnvScreenEvent {
    data object Save : EnvScreenEvent
    data object Cancel : EnvScreenEvent
    data object DeleteFirebaseToken : EnvScreenEvent

    @JvmInline
    value class PageSelected(val index: Int) : EnvScreenEvent

    data object VersionInfoClick : EnvScreenEvent

    @JvmInline
    value class ToggleMaintenance(val checked: Boolean) : EnvScreenEvent

    @JvmInline
    value class ToggleBypassForcedUpdate(val checked: Boolean) : EnvScreenEvent

    @JvmInline
    value class ToggleDisablePip(val checked: Boolean) : EnvScreenEvent

    @JvmInline
    value class ToggleCasinoEnabled(val checked: Boolean) : EnvScreenEvent

    @JvmInline
    value class ToggleSliderGameEnabled(val checked: Boolean) : EnvScreenEvent
}
