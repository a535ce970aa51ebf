/*
 * Declares the lookups that turn deserialized Kotlin metadata into lists of annotations of type A,
 * with one method for each declaration kind: classes, packages, properties, functions, value
 * parameters, enum entries, types, backing fields and delegates. Member lookups take a
 * ProtoContainer for the enclosing declaration plus the member's protobuf message, while package
 * and type lookups take a NameResolver instead. Every result is declared non-null, so an
 * implementation that finds nothing returns an empty list.
 */
package app.annotations;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ProtoContainer;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AnnotationLoader<A extends Object> {

  @NotNull abstract List<A> loadClassAnnotations(@NotNull ProtoContainer container, @NotNull kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.EnumEntry classProto);

  @NotNull abstract List<A> loadPackageAnnotations(@NotNull kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Type containerProto, @NotNull kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver nameResolver);

  /**
   * The kind says whether the property itself, its getter or its setter is meant.
   */
  @NotNull abstract List<A> loadPropertyAnnotations(@NotNull ProtoContainer container, @NotNull kotlin.reflect.jvm.internal.impl.protobuf.MessageLite propertyProto, @NotNull MemberKind kind);

  @NotNull abstract List<A> loadFunctionAnnotations(@NotNull ProtoContainer container, @NotNull kotlin.reflect.jvm.internal.impl.protobuf.MessageLite functionProto, @NotNull MemberKind kind);

  @NotNull abstract List<A> loadValueParameterAnnotations(@NotNull ProtoContainer container, @NotNull kotlin.reflect.jvm.internal.impl.protobuf.MessageLite callableProto, @NotNull MemberKind kind, int parameterIndex, @NotNull kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.ValueParameter proto);

  @NotNull abstract List<A> loadEnumEntryAnnotations(@NotNull ProtoContainer.Class container);

  @NotNull abstract List<A> loadTypeAnnotations(@NotNull kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeParameter proto, @NotNull kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver nameResolver);

  @NotNull abstract List<A> loadPropertyBackingFieldAnnotations(@NotNull ProtoContainer container, @NotNull kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Property proto);

  @NotNull abstract List<A> loadPropertyDelegateAnnotations(@NotNull ProtoContainer container, @NotNull kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Property proto);
}
