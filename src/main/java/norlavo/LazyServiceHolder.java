/*
 * first$delegate and third$delegate run their factories on first read, and the other lazy built in
 * the static block is not stored.
 */
package norlavo;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class LazyServiceHolder {
   public static final Lazy first$delegate = LazyKt.lazy(FirstServiceFactory.INSTANCE);
   public static final Lazy third$delegate;

   static {
      LazyKt.lazy(ZSortedChildrenMethodLookup.INSTANCE);
      third$delegate = LazyKt.lazy(NodesFieldReader.INSTANCE);
   }
}
