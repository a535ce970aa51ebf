package app.annotations;

import Dh.A_2;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AnnotationLoader<A extends Object> {

  @NotNull abstract List<A> loadClassAnnotations(@NotNull A_2 container, @NotNull kh.g_2 classProto);

  @NotNull abstract List<A> loadPackageAnnotations(@NotNull kh.q_2 containerProto, @NotNull mh.c_2 nameResolver);

  @NotNull abstract List<A> loadPropertyAnnotations(@NotNull A_2 container, @NotNull rh.q_2 propertyProto, @NotNull MemberKind kind);

  @NotNull abstract List<A> loadFunctionAnnotations(@NotNull A_2 container, @NotNull rh.q_2 functionProto, @NotNull MemberKind kind);

  /**
   * parameterIndex selects the value parameter of callableProto.
   */
  @NotNull abstract List<A> loadValueParameterAnnotations(@NotNull A_2 container, @NotNull rh.q_2 callableProto, @NotNull MemberKind kind, int parameterIndex, @NotNull kh.u_2 proto);

  @NotNull abstract List<A> loadEnumEntryAnnotations(@NotNull A_2.a_2 container);

  @NotNull abstract List<A> loadTypeAnnotations(@NotNull kh.s_2 proto, @NotNull mh.c_2 nameResolver);

  @NotNull abstract List<A> loadPropertyBackingFieldAnnotations(@NotNull A_2 container, @NotNull kh.n_2 proto);

  @NotNull abstract List<A> loadPropertyDelegateAnnotations(@NotNull A_2 container, @NotNull kh.n_2 proto);
}
