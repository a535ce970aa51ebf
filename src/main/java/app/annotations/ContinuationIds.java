package app.annotations;

import org.jetbrains.annotations.NotNull;

public final class ContinuationIds {

  @NotNull
  public static final ph.c_2 CONTINUATION_FQ_NAME = new ph.c_2("kotlin.coroutines.experimental.Continuation");

  /**
   * Returns the shared constant, so every call gets the same instance.
   */
  public static final ph.c_2 getContinuationFqName() {
    return CONTINUATION_FQ_NAME;
  }

}
