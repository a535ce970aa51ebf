/*
 * run returns at once without doing anything, so calls have no effect.
 */
package norlavo;

public final class NoOpRunner {
   public static void run() {
   }
}
