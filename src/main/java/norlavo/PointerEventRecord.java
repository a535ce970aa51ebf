package norlavo;

public final class PointerEventRecord {
   public static final EmptyNodeTypeMarker companion = new EmptyNodeTypeMarker();
   @dc.c_2("id")
   private final int nodeId;
   @dc.c_2("type")
   private final int eventType;
   @dc.c_2("x")
   private final int posX;
   @dc.c_2("y")
   private final int posY;
   @dc.c_2("source")
   private final int source;
   @dc.c_2("pointerType")
   private final int pointerType;

   public PointerEventRecord(int nodeId, int eventType, int posX, int posY) {
      // The source is always MouseInteraction, which is 2, and the pointer type is always Touch,
      // which is also 2, whatever arguments are passed.
      this.source = IncrementalSource.MouseInteraction.getValue();
      this.pointerType = PointerType.Touch.getValue();
      this.nodeId = nodeId;
      this.eventType = eventType;
      this.posX = posX;
      this.posY = posY;
   }
}
