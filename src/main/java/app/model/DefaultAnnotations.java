package app.model;

import java.util.Set;

import kotlin.collections.W_2;

import org.jetbrains.annotations.NotNull;

import ph.c_2;

public final class DefaultAnnotations {
    @NotNull
    public static final DefaultAnnotations instance = new DefaultAnnotations();
    /**
     * Fixed set of two annotation names, built once at class load; getAnnotations returns this
     * same shared instance each time.
     */
    @NotNull
    public static final Set<c_2> annotations = W_2.i(new c_2[]{new c_2("kotlin.internal.NoInfer"), new c_2("kotlin.internal.Exact")});

    @NotNull
    public Set<c_2> getAnnotations() {
        return DefaultAnnotations.annotations;
    }
}
