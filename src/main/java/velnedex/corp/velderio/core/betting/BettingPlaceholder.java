/*
 * Empty final class with no fields, constructors or methods declared.
 */
package velnedex.corp.velderio.core.betting;

public final class BettingPlaceholder
{
}
