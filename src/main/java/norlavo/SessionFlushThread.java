/*
 * When started, it closes the uri channel and then the data channel without an error cause, then
 * unpauses the uploader.
 */
package norlavo;

public final class SessionFlushThread extends Thread {
   public final NorlaVoUploader owner;

   public SessionFlushThread(NorlaVoUploader owner) {
      this.owner = owner;
   }

   public void run() {
      final NorlaVoUploader owner = SessionFlushThread.this.owner;
      owner.getUriChannel().close(null);
      owner.getDataChannel().close(null);
      owner.setPaused(false);
   }
}
