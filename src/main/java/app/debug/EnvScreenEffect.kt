/*
 * Effects the environment screen can signal: an app restart, or a toast carrying its message text.
 */
package app.debug

sealed interface EnvScreenEffect {
    data object RestartApp : EnvScreenEffect

    @JvmInline
    value class ShowToast(val message: String) : EnvScreenEffect
}
