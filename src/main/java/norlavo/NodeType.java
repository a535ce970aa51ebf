/*
 * Node kinds with fixed integer values 0 to 5. getValue returns the stored number, which stays the
 * same if the constants are reordered.
 */
package norlavo;

import kotlin.enums.EnumEntries;

public enum NodeType {
   Document(0),
   DocumentType(1),
   Element(2),
   Text(3),
   CDATA(4),
   Comment(5);

   private static final EnumEntries<NodeType> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
   public static final EmptyTypeMarker companion = new EmptyTypeMarker();
   private final int value;

   private NodeType(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }
}
