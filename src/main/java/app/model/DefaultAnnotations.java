/*
 * Holds one fixed, shared set of two Kotlin fully qualified annotation names, built once at class
 * load. getAnnotations returns that same static set from any instance.
 */
package app.model;

import java.util.Set;

import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class DefaultAnnotations {
    @NotNull
    public static final DefaultAnnotations instance = new DefaultAnnotations();
    @NotNull
    public static final Set<FqName> annotations = SetsKt.setOf(new FqName[]{new FqName("kotlin.internal.NoInfer"), new FqName("kotlin.internal.Exact")});

    @NotNull
    public Set<FqName> getAnnotations() {
        return DefaultAnnotations.annotations;
    }
}
