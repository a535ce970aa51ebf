package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

/**
 * Checks whether a list holds the ContainsItem sentinel and reports the answer as an int.
 */
public final class ContainsHelper {
   // Opaque control-flow state.
   public static int state;
   public static int seed = 1;

   /**
    * Returns containsFlag's result unchanged; the list must be non-null.
    */
   public static final int checkContains (List list) {
      int current = state;
      int mixed = (current ^ 21) + ((current & 21) << 1);
      seed = mixed % 128;
      int parity = mixed % 2;
      int result = containsFlag(list);
      if (parity == 0) {
         int fault = 85 / 0;
      }

      return result;
   }

   // Returns 0 when the list holds the Present item, else 1.
   public static final int containsFlag (List<? extends ContainsItem> list) {
      state = (seed + 117) % 128;
      // List.contains compares with equals, so any element equal to Present.INSTANCE counts as a
      // match.
      if (list.contains(ContainsItem.Present.INSTANCE)) {
         state = (seed + 51) % 128;
         ResponseFetcher.nextElapsedSeed();
         ResponseFetcher.nextElapsedSeed();
         return 0;
      } else {
         int current = seed;
         int mixed = ((current | 13) << 1) - (current ^ 13);
         state = mixed % 128;
         if (mixed % 2 != 0) {
            throw null;
         }

         return 1;
      }
   }
}
