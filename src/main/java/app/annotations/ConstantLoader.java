/*
 * Extends AnnotationLoader with lookups that read a constant of type C from a Property message,
 * given the Kotlin type the constant is expected to have. Both lookups may return null.
 */
package app.annotations;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ProtoContainer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConstantLoader<A extends Object, C extends Object> extends AnnotationLoader<A> {

  @Nullable abstract C loadPropertyConstant(@NotNull ProtoContainer container, @NotNull kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Property proto, @NotNull kotlin.reflect.jvm.internal.impl.types.KotlinType expectedType);

  @Nullable abstract C loadFunctionConstant(@NotNull ProtoContainer container, @NotNull kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Property proto, @NotNull kotlin.reflect.jvm.internal.impl.types.KotlinType expectedType);
}
