/*
 * stable is 0, and loading the class also builds a 1x density that is not stored.
 */
package norlavo;

public abstract class RendererDefaults {
   public static final int stable;

   static {
      stable = 0;
      androidx.compose.ui.unit.DensityKt.Density(1.0F, 1.0F);
   }
}
