package norlavo;

public abstract class RendererDefaults {
   public static final int stable;

   static {
      // Always 0; the static block assigns nothing else.
      stable = 0;
      U2.g_2.a(1.0F, 1.0F);
   }
}
