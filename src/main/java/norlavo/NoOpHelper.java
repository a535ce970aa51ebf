/*
 * run has an empty body, so calling it has no effect.
 */
package norlavo;

public final class NoOpHelper {
   public static void run() {
   }
}
