/*
 * Wraps another LoaderFactory. Each builder it returns is the delegate's builder, made with the
 * same arguments and wrapped in a SpecLoaderBuilder together with the spec list.
 */
package app.loader;

import app.loading.Loader;
import app.spec.LoaderSpec;
import app.wrapping.SpecLoaderBuilder;

import java.util.List;

public final class WrappingLoaderFactory implements LoaderFactory {
    public final LoaderFactory delegate;
    /**
     * One list, stored as given and shared by every builder this factory creates.
     */
    public final List<LoaderSpec> specs;
    
    public WrappingLoaderFactory(LoaderFactory delegate, List<LoaderSpec> specs) {
        this.delegate = delegate;
        this.specs = specs;
    }
    
    @Override
    public Loader.Builder<LoaderResult> createBuilder() {
        return new SpecLoaderBuilder<>(delegate.createBuilder(), specs);
    }
    
    @Override
    public Loader.Builder<LoaderResult> createBuilder(LoaderConfig config, LoaderOptions options) {
        return new SpecLoaderBuilder<>(delegate.createBuilder(config, options), specs);
    }
}
