package velnedex.corp.velderio.client;

/**
 * Marker type that distinguishes a constructor overload.
 */
@SuppressWarnings("unused")
public final class SyntheticTag {
}
