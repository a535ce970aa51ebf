/*
 * Response holder with a status code, a body and a byte count that starts at 0.
 */
package norlavo;

public final class SimpleUrlResponse {
   public int code;
   public String body;
   public int bytesUploaded;

   public SimpleUrlResponse(String body, int defaults) {
      // Bit 1 selects -1 as code, bit 2 drops the given body
      int resolvedCode = (defaults & 1) != 0 ? -1 : 200;
      String resolvedBody = (defaults & 2) != 0 ? null : body;
      this.code = resolvedCode;
      this.body = resolvedBody;
      this.bytesUploaded = 0;
   }

   public SimpleUrlResponse(int code, String body) {
      this.code = code;
      this.body = body;
      this.bytesUploaded = 0;
   }

   /**
    * bytesUploaded is left out of the text.
    */
   public String toString() {
      return "SimpleUrlResponse(code=" + this.code + ", body=" + this.body + ')';
   }
}
