package payment;

/**
 * Why the player is asked to pay in before playing on: no cash left at all, or cash that would
 * only count partly towards the bonus wagering.
 */
public enum PaymentReason {
    INSUFFICIENT_FUNDS,
    WAGERING_CONTRIBUTION;

    /**
     * The reason of the given name, as passed in a page's "source" argument; null when the name is
     * missing or names no reason.
     */
    public static PaymentReason parse(String name) {
        if (name != null) {
            for (PaymentReason reason : values()) {
                if (reason.name().equals(name)) {
                    return reason;
                }
            }
        }
        return null;
    }
}
