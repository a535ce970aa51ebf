// Stand-in for Amplitude Session Replay (com.amplitude:session-replay-android), which no registry
// serves: only what norlavo calls.
package com.amplitude.android.sessionreplay.config

/**
 * Privacy settings of a recording; a null mask level masks nothing.
 */
class PrivacyConfig(
    var maskLevel: MaskLevel? = MaskLevel.MEDIUM,
)
