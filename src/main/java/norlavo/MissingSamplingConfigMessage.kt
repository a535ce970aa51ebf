package norlavo

/**
 * Message when the sampling config is missing in the remote config.
 */
public object MissingSamplingConfigMessage : () -> Any {
    /**
     * Constant text; the object can be passed wherever a message lambda is expected.
     */
    override fun invoke(): Any =
        "Missing sampling config in remote config"
}
