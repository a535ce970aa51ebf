/*
 * defaultTilt is 0, and the two lazy wrappers are built without running their initializers.
 */
package norlavo;

import kotlin.LazyKt;

public abstract class DefaultIndexHolder {
   public static final int defaultTilt;

   static {
      defaultTilt = 0;
      LazyKt.lazy(KindSetFieldLookup.INSTANCE);
      LazyKt.lazy(DelegateFieldLookup.INSTANCE);
   }
}
