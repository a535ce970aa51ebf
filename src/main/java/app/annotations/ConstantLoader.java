package app.annotations;

import Dh.A_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Both constant loaders may return null, so callers must check the result.
 */
public interface ConstantLoader<A extends Object, C extends Object> extends AnnotationLoader<A> {

  @Nullable abstract C loadPropertyConstant(@NotNull A_2 container, @NotNull kh.n_2 proto, @NotNull Hh.G_2 expectedType);

  @Nullable abstract C loadFunctionConstant(@NotNull A_2 container, @NotNull kh.n_2 proto, @NotNull Hh.G_2 expectedType);
}
