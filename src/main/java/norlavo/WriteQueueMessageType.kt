package norlavo

/**
 * What a message of the storage write queue asks for: writing its event, or flushing.
 */
internal enum class WriteQueueMessageType {
    WRITE,
    FLUSH,
}
