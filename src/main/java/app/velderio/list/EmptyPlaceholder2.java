/*
 * Declares a final class with no members.
 */
package app.velderio.list;

public final class EmptyPlaceholder2 {
}
