/*
 * A NavigationEntry that also hands out a UriNavigator through getNavigation.
 */
package velnedex.corp.velderio.core.navigation;

public interface NavigableEntry extends NavigationEntry
{
    UriNavigator getNavigation();
}
