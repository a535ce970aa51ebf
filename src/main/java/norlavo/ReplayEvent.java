package norlavo;

/**
 * Not final, so subclasses can add fields; every field here is fixed at construction.
 */
public class ReplayEvent {
   @dc.c_2("type")
   private final int type;
   @dc.c_2("timestamp")
   private final long timestamp;
   @dc.c_2("data")
   private final Object data;
   @dc.c_2("seqId")
   private final long seqId;

   public ReplayEvent(int type, long timestamp, Object data, long seqId) {
      this.type = type;
      this.timestamp = timestamp;
      this.data = data;
      this.seqId = seqId;
   }
}
