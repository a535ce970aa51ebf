/*
 * Shared pair holding a null first value and an empty list.
 */
package norlavo;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public abstract class DefaultPairHolder {
   public static final Pair defaultPair = new Pair(null, CollectionsKt.emptyList());
}
