package norlavo

/**
 * State of a node that is not serialized: how its value is worked out when the snapshot is sent.
 */
data class TransientProps(
    var defaultValueFn: ResponseResolver? = null,
)
