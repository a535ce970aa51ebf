/*
 * Declares an empty final class with no fields or methods.
 */
package velnedex.corp.velderio.client;

public final class ClientMarker {
}
