/*
 * Turns a view renderer and a logger into a string result.
 */
package norlavo;

public interface ResponseResolver {
   String resolve(ViewRenderer renderer, LoggerWrapper logger);
}
