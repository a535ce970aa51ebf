/*
 * Gson record of one touch interaction on a node: its id, event type and x/y position.
 */
package norlavo;

public final class PointerEventRecord {
   public static final EmptyNodeTypeMarker companion = new EmptyNodeTypeMarker();
   @com.google.gson.annotations.SerializedName("id")
   private final int nodeId;
   /**
    * The event type is stored as given, without any range check.
    */
   @com.google.gson.annotations.SerializedName("type")
   private final int eventType;
   @com.google.gson.annotations.SerializedName("x")
   private final int posX;
   @com.google.gson.annotations.SerializedName("y")
   private final int posY;
   @com.google.gson.annotations.SerializedName("source")
   private final int source;
   @com.google.gson.annotations.SerializedName("pointerType")
   private final int pointerType;

   /**
    * source and pointerType are not parameters: every record gets MouseInteraction (2) and Touch
    * (2), whatever the caller passes.
    */
   public PointerEventRecord(int nodeId, int eventType, int posX, int posY) {
      this.source = IncrementalSource.MouseInteraction.getValue();
      this.pointerType = PointerType.Touch.getValue();
      this.nodeId = nodeId;
      this.eventType = eventType;
      this.posX = posX;
      this.posY = posY;
   }
}
