package velnedex.corp.velderio.core.bean;

/**
 * Marker parameter type used to tell constructor overloads apart.
 */
public final class NoArgMarker {
}
