/*
 * Pointer kinds Mouse 0, Pen 1 and Touch 2. getValue returns the stored number, not the ordinal.
 */
package norlavo;

import kotlin.enums.EnumEntries;

public enum PointerType {
   Mouse(0),
   Pen(1),
   Touch(2);

   private static final EnumEntries<PointerType> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
   public static final EmptyPointerMarker companion = new EmptyPointerMarker();
   private final int value;

   private PointerType(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }
}
