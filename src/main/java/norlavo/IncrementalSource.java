/*
 * Enumerates incremental event sources, each with a fixed integer value, and builds a lookup map
 * from value to constant once, when the class loads.
 */
package norlavo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;

public enum IncrementalSource {
   Mutation(0),
   MouseMove(1),
   MouseInteraction(2),
   Scroll(3),
   ViewportResize(4),
   Input(5),
   TouchMove(6),
   MediaInteraction(7),
   StyleSheetRule(8),
   CanvasMutation(9),
   Font(10),
   Log(11),
   Drag(12),
   StyleDeclaration(13),
   Selection(14),
   AdoptedStyleSheet(15),
   CustomElement(16);

   /**
    * This field must stay declared above the static block, which iterates it, because Java runs
    * static initializers in text order.
    */
   private static final EnumEntries<IncrementalSource> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
   public static final EmptyEventMarker companion = new EmptyEventMarker();
   /**
    * The map is filled in declaration order. Looking up an unknown id such as 99 returns null, and
    * if two constants shared a value only the later one would be kept.
    */
   private static final Map<Integer, IncrementalSource> valuesById;
   private final int value;

   static {
      // Index all entries by their numeric value
      int capacity = kotlin.ranges.RangesKt.coerceAtLeast(kotlin.collections.MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16);
      Map destination = new LinkedHashMap(capacity);
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         destination.put(((IncrementalSource)element).value, element);
      }

      valuesById = destination;
   }

   private IncrementalSource(int value) {
      this.value = value;
   }

   public static final Map getValuesById() {
      return valuesById;
   }

   public final int getValue() {
      return this.value;
   }
}
