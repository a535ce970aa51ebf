/*
 * Declares an empty final class that has no fields and no methods.
 */
package app.live.alerts;

final public class EmptyHolder {
}
