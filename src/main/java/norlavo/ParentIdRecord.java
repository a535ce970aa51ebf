package norlavo;

public final class ParentIdRecord {
   @dc.c_2("id")
   private final int nodeId;
   @dc.c_2("parentId")
   private final Integer parentId;

   public ParentIdRecord(int nodeId, Integer parentId) {
      this.nodeId = nodeId;
      this.parentId = parentId;
   }
}
