package velnedex.corp.velderio.core.dialog;

/**
 * Marker type passed to inner-class constructors that are reached from the outer class.
 */
public final class AccessMarker {
}
