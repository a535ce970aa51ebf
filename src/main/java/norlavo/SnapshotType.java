package norlavo;

/**
 * rrweb event types; each value is the type number written into a recorded event.
 */
public enum SnapshotType {
   DomContentLoaded(0),
   Load(1),
   FullSnapshot(2),
   IncrementalSnapshot(3),
   Meta(4),
   Custom(5),
   Plugin(6);

   private final int value;

   private SnapshotType(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }
}
