/*
 * Orders TimedEntry objects newest first, so timestamps 100 and 200 sort as 200, 100.
 */
package norlavo;

import java.util.Comparator;

public final class DescendingTimeComparator implements Comparator {
   public int compare(Object o1, Object o2) {
      return kotlin.jvm.internal.Intrinsics.compare(((TimedEntry)o2).timestamp, ((TimedEntry)o1).timestamp);
   }
}
