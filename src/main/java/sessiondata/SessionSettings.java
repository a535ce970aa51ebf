package sessiondata;

/**
 * The static data a native crash session is opened with. The crash component receives it as a
 * whole and hands it on unchanged.
 */
public abstract class SessionSettings {
}
