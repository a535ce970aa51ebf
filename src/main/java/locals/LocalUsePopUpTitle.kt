package locals

import androidx.compose.runtime.compositionLocalOf

/**
 * Whether promotion titles below this point use their pop-up wording. Off unless provided.
 */
val LocalUsePopUpTitle = compositionLocalOf { false }
