package norlavo;

public final class SessionFlushThread extends Thread {
   public final NorlaVoUploader owner;

   public SessionFlushThread(NorlaVoUploader owner) {
      this.owner = owner;
   }

   public void run() {
      final NorlaVoUploader owner = SessionFlushThread.this.owner;
      Yh.w_2.a_2.a(owner.uriChannel, null, 1, null);
      Yh.w_2.a_2.a(owner.dataChannel, null, 1, null);
      // Cleared only after both channels have been handled.
      owner.paused = false;
   }
}
