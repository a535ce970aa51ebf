/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package velnedex.corp.velderio.core.betting;

public final class JalvedorPlaceholder {
}
