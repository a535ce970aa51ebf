/*
 * Abstract Gson base with the keys id and type, where only id can be read through a getter.
 */
package norlavo;

public abstract class TypedIdRecord {
   @com.google.gson.annotations.SerializedName("id")
   private final int id;
   @com.google.gson.annotations.SerializedName("type")
   private final int type;

   public TypedIdRecord(int id, int type) {
      this.id = id;
      this.type = type;
   }

   public final int getId() {
      return this.id;
   }
}
