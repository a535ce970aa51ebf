/*
 * Gson record of one pointer position on a node, written as x, y, id and timeOffset. The offset is
 * a long and is stored exactly as passed.
 */
package norlavo;

public final class TimedPointerEvent {
   @com.google.gson.annotations.SerializedName("x")
   private final int posX;
   @com.google.gson.annotations.SerializedName("y")
   private final int posY;
   @com.google.gson.annotations.SerializedName("id")
   private final int nodeId;
   @com.google.gson.annotations.SerializedName("timeOffset")
   private final long timeOffset;

   public TimedPointerEvent(int posX, int posY, int nodeId, long timeOffset) {
      this.posX = posX;
      this.posY = posY;
      this.nodeId = nodeId;
      this.timeOffset = timeOffset;
   }
}
