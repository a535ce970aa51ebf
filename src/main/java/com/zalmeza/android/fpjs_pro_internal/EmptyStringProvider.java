/*
 * Returns an empty string, and as a side effect advances the shared static state counter from
 * seed.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public final class EmptyStringProvider {
   // Opaque control-flow state.
   public static int state;
   public static int seed = 1;

   @NotNull
   public static final String emptyString () {
      int next = seed + 119;
      state = next % 128;
      if (next % 2 != 0) {
         int fault = 21 / 0;
      }
      return "";
   }
}
