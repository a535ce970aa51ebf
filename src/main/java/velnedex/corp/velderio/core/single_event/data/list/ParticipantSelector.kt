/*
 * Immutable value holding one participant id, compared by value.
 */
package velnedex.corp.velderio.core.single_event.data.list

data class ParticipantSelector(val participantId: String)
