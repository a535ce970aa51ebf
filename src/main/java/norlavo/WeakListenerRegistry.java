/*
 * Keys are held weakly, so an entry disappears once its key is garbage collected.
 */
package norlavo;

import java.util.WeakHashMap;

public final class WeakListenerRegistry {
   public final WeakHashMap entries = new WeakHashMap();
}
