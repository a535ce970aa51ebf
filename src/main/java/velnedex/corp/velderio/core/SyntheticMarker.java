package velnedex.corp.velderio.core;

/**
 * Marker for synthetic access
 */
public final class SyntheticMarker {
}
