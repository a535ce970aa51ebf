/*
 * Keeps the fully qualified name of the experimental coroutine Continuation type as one shared
 * constant, and the static getter returns that same instance.
 */
package app.annotations;

import org.jetbrains.annotations.NotNull;

public final class ContinuationIds {

  @NotNull
  public static final kotlin.reflect.jvm.internal.impl.name.FqName CONTINUATION_FQ_NAME = new kotlin.reflect.jvm.internal.impl.name.FqName("kotlin.coroutines.experimental.Continuation");

  public static final kotlin.reflect.jvm.internal.impl.name.FqName getContinuationFqName() {
    return CONTINUATION_FQ_NAME;
  }

}
