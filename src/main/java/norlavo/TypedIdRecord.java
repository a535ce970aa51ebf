package norlavo;

/**
 * Subclasses supply both id and type; only id has a public getter.
 */
public abstract class TypedIdRecord {
   @dc.c_2("id")
   private final int id;
   @dc.c_2("type")
   private final int type;

   public TypedIdRecord(int id, int type) {
      this.id = id;
      this.type = type;
   }

   public final int getId() {
      return this.id;
   }
}
