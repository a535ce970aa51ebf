package norlavo;

/**
 * Holds one pointer position with its node id and time offset, fixed at construction.
 */
public final class TimedPointerEvent {
   @dc.c_2("x")
   private final int posX;
   @dc.c_2("y")
   private final int posY;
   @dc.c_2("id")
   private final int nodeId;
   @dc.c_2("timeOffset")
   private final long timeOffset;

   public TimedPointerEvent(int posX, int posY, int nodeId, long timeOffset) {
      this.posX = posX;
      this.posY = posY;
      this.nodeId = nodeId;
      this.timeOffset = timeOffset;
   }
}
