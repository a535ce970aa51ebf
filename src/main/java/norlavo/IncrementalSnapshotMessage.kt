package norlavo

/**
 * Message when processing an incremental snapshot.
 */
public object IncrementalSnapshotMessage : () -> Any {
    /**
     * Fixed text; every call returns the same string.
     */
    override fun invoke(): Any =
        "Processing an incremental snapshot."
}
