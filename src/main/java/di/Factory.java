package di;

import javax.inject.Provider;

/**
 * A provider that builds its value on request.
 */
public interface Factory<T> extends Provider<T> {
}
