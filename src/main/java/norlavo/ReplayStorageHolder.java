/*
 * Keeps a reference to the session replay object passed to the constructor.
 */
package norlavo;

public final class ReplayStorageHolder {
   public final com.amplitude.android.sessionreplay.SessionReplay storage;

   public ReplayStorageHolder(com.amplitude.android.sessionreplay.SessionReplay storage) {
      this.storage = storage;
   }
}
