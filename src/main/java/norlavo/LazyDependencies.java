/*
 * Holds three lazy values, and each factory runs on the first getValue; the default synchronized
 * mode runs it only once.
 */
package norlavo;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class LazyDependencies {
   public static final Lazy serializerLazy$delegate = LazyKt.lazy(SerializerFactory.INSTANCE);
   public static final Lazy eventLazy$delegate = LazyKt.lazy(EventFactory.INSTANCE);
   public static final Lazy queueLazy$delegate = LazyKt.lazy(ModifierNodeChildFieldAccessor.INSTANCE);
}
