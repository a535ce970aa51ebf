/*
 * Hands out ids from one shared atomic counter that is built on first use, and each call adds one
 * and returns the new value.
 */
package norlavo;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class IdGenerator {
   public static final Lazy counter = LazyKt.lazy(AtomicCounterFactory.INSTANCE);

   public static final int nextId() {
      return ((AtomicInteger)counter.getValue()).incrementAndGet();
   }
}
