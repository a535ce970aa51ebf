/*
 * Identifies a stake slot: the default stake, or a quick stake by index.
 */
package app.jalvedor.settings

sealed interface StakePreset {
    data object Default : StakePreset

    data class QuickStake(val index: Int) : StakePreset
}
