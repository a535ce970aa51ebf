/*
 * builderLazy runs BuilderFactory on its first getValue, and the other lazy is not stored.
 */
package norlavo;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class LazyBuilderHolder {
   public static final Lazy builderLazy = LazyKt.lazy(BuilderFactory.INSTANCE);

   static {
      LazyKt.lazy(RootMethodLookup.INSTANCE);
   }
}
