package velnedex.corp.velderio.client;

/**
 * Marker type that distinguishes a constructor overload.
 */
public final class ConstructorMarker {
}
