/*
 * Supplies DefaultLoader builders, either with default settings or with the given config and
 * options passed to its constructor.
 */
package app.loader;

import app.loading.Loader;

public final class DefaultLoaderFactory implements LoaderFactory {
    @Override
    public Loader.Builder<LoaderResult> createBuilder() {
        return new DefaultLoader();
    }

    @Override
    public Loader.Builder<LoaderResult> createBuilder(LoaderConfig config, LoaderOptions options) {
        return new DefaultLoader(config, options);
    }
}
