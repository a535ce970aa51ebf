/*
 * In PUBLICATION mode the initializer may run concurrently, but the first result is kept.
 */
package norlavo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public abstract class LazyDefaultHolder {
   public static final Lazy defaultLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, ComposeViewAvailabilityCheck.INSTANCE);
}
