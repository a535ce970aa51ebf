package norlavo

class BandwidthLimitMessage(
    private val limiter: BandwidthLimiter,
) : () -> String {
    /**
     * Built only when invoked; reports both the limit and today's total.
     */
    override fun invoke(): String =
        "Bandwidth limit of " + limiter.limitBytes + " bytes reached, already sent " + limiter.bytesSentToday + " today"
}
