/*
 * Base replay event that Gson writes with the keys type, timestamp, data and seqId. data is typed
 * Object, so any payload record can be carried.
 */
package norlavo;

public class ReplayEvent {
   @com.google.gson.annotations.SerializedName("type")
   private final int type;
   @com.google.gson.annotations.SerializedName("timestamp")
   private final long timestamp;
   @com.google.gson.annotations.SerializedName("data")
   private final Object data;
   @com.google.gson.annotations.SerializedName("seqId")
   private final long seqId;

   public ReplayEvent(int type, long timestamp, Object data, long seqId) {
      this.type = type;
      this.timestamp = timestamp;
      this.data = data;
      this.seqId = seqId;
   }
}
