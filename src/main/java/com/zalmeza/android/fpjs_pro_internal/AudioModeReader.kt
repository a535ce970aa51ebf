/*
 * Reads the audio mode from an optional AudioManager and returns it as an Outcome. The integer
 * mode comes back as Success. A Failure carries an AudioModeState, so a missing manager can be
 * told apart from a failed read.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.media.AudioManager

internal class AudioModeReader(private val audioManager: AudioManager?) {

    fun readMode(): Outcome<Int, AudioModeState> {
        val outcome = executeSafe {
            val modeOutcome: Outcome<Int, AudioModeState> = if (audioManager == null) {
                // A missing AudioManager is reported as NormalModeState, not as an error state.
                Failure(AudioModeState.NormalModeState)
            } else {
                val mode = Success(audioManager.mode)
                it.checkInterrupted()
                it.checkInterrupted()
                mode
            }
            modeOutcome
        }
        // An exception thrown while reading the mode is reported as UnknownModeState
        val mapped: Outcome<Outcome<Int, AudioModeState>, AudioModeState> = when (outcome) {
            is Success -> outcome
            is Failure -> Failure(AudioModeState.UnknownModeState)
        }
        // On the Success branch the outer Success wraps the inner outcome, so flattening returns
        // that inner outcome unchanged.
        return mapped.flatten()
    }

    sealed class AudioModeState {
        object NormalModeState : AudioModeState()

        object UnknownModeState : AudioModeState()
    }
}
