package velnedex.corp.velderio.core;

/**
 * Access to the plugin modules (trackers and the like) the client was configured with.
 */
public interface TrackingContext {
    /**
     * The first module of the given type, or null when none was configured.
     */
    <T> T findModule(Class<T> clazz);
}
