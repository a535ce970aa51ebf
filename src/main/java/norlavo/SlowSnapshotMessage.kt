package norlavo

/**
 * Message when skipping snapshot processing due to high processing latency.
 *
 * @property latencyMs The processing latency.
 */
public class SlowSnapshotMessage(private val latencyMs: Long) : () -> Any {
    /**
     * The 500 in this text is written here, not taken from any setting.
     */
    override fun invoke(): Any =
        "Skipping snapshot processing since processing latency ($latencyMs) > (500)"
}
