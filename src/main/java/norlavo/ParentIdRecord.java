/*
 * Gson record of a node id and its parent id, written as id and parentId.
 */
package norlavo;

public final class ParentIdRecord {
   @com.google.gson.annotations.SerializedName("id")
   private final int nodeId;
   /**
    * The parent id is boxed, so a node may have no parent (null).
    */
   @com.google.gson.annotations.SerializedName("parentId")
   private final Integer parentId;

   public ParentIdRecord(int nodeId, Integer parentId) {
      this.nodeId = nodeId;
      this.parentId = parentId;
   }
}
