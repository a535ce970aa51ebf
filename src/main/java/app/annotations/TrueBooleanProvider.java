/*
 * Implements NullableBooleanSource with a value that is always true. The override narrows the
 * contract to @NotNull, and true autoboxes to Boolean.TRUE.
 */
package app.annotations;

import org.jetbrains.annotations.NotNull;

public final class TrueBooleanProvider implements NullableBooleanSource {
  @NotNull
  public final static TrueBooleanProvider INSTANCE = new TrueBooleanProvider();

  public TrueBooleanProvider() {
  }

  @Override @NotNull
  public Boolean getNullableBoolean() {
    return true;
  }
}
