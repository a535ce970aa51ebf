/*
 * Queue entry pairing a message type with an optional replay event.
 */
package norlavo

internal data class WriteQueueMessage(val type: WriteQueueMessageType, val data: ReplayEvent?)
