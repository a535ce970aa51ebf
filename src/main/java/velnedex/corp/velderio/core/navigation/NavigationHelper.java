/*
 * Final class with no members; final keeps it from being subclassed.
 */
package velnedex.corp.velderio.core.navigation;

public final class NavigationHelper
{
}
