/*
 * Returns a new android.graphics.HardwareRenderer on each call, and that class needs API 29.
 */
package norlavo;

import android.graphics.HardwareRenderer;

public final class HardwareRendererFactory {
   public static HardwareRenderer create() {
      return new HardwareRenderer();
   }
}
