// Stand-in for Amplitude Session Replay (com.amplitude:session-replay-android), which no registry
// serves: only what norlavo calls.
package com.amplitude.android.sessionreplay.config

/**
 * How much of the screen is masked: LIGHT masks only sensitive fields, MEDIUM also editable
 * text, CONSERVATIVE all text.
 */
enum class MaskLevel {
    LIGHT,
    MEDIUM,
    CONSERVATIVE,
}
