package velnedex.corp.velderio.core.regulation_footer;

/**
 * Simple marker interface.
 */
public interface RegulationFooterMarker {
}
