/*
 * Immutable value pairing a selection id with a default flag.
 */
package velnedex.corp.velderio.core.single_event.data.list

data class ScoreStepper(
    val isDefault: Boolean,
    val selectionId: String
)
