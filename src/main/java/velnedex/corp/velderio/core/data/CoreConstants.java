/*
 * Declares no constants; being final, it cannot be subclassed.
 */
package velnedex.corp.velderio.core.data;

public final class CoreConstants {
}
