package norlavo;

/**
 * Holds the storage passed at construction; the reference never changes.
 */
public final class ReplayStorageHolder {
   public final com.amplitude.android.norlavo.a_2 storage;

   public ReplayStorageHolder(com.amplitude.android.norlavo.a_2 storage) {
      this.storage = storage;
   }
}
