/*
 * Lazy value whose factory runs only when it is first read.
 */
package norlavo;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class LazyFactoryHolder {
   public static final Lazy lazyValue = LazyKt.lazy(Sha256Digest.INSTANCE);
}
