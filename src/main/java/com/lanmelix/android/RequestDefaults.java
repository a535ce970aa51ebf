/*
 * Applies default arguments before a four-argument fetchResponse call. Mask bit 2 replaces headers
 * with an empty map and bit 4 replaces body with an empty string, so mask 6 sets both. Code and
 * continuation always pass through unchanged.
 */
package com.lanmelix.android;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

public final class RequestDefaults {
   // Fills in the omitted arguments flagged by the mask before delegating.
   public static Object fetchResponse (FingerprintApi api, int code, Map headers, String body, Continuation continuation, int defaultsMask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException();
      }

      if ((defaultsMask & 2) != 0) {
         headers = MapsKt.emptyMap();
      }

      if ((defaultsMask & 4) != 0) {
         body = "";
      }

      return api.fetchResponse(code, headers, body, continuation);
   }
}
