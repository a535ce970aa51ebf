/*
 * Lists three severity levels, and all() returns them in declaration order.
 */
package velnedex.corp.velderio.core.betting;

public enum Severity {
    INFO,
    WARNING,
    CRITICAL;

    public static Severity[] all() {

        return new Severity[] {
                INFO,
                WARNING,
                CRITICAL
        };
    }
}
