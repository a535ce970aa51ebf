/*
 * Static counterparts of Navigator.NavigationListener's nine callbacks, one method each: the
 * listener comes first, followed by that callback's own arguments in the same order. A change to a
 * callback's parameters needs the same change to its method here.
 */
package velnedex.corp.velderio.core.navigation;

public final class NavigationListenerCommands
{

    public static void onPageClosed(Navigator.NavigationListener listener, Navigator navigator, NavigationEntry entry)
    {
    }

    public static void onPageReplaced(Navigator.NavigationListener listener, Navigator navigator, NavigationEntry oldEntry, NavigationEntry newEntry)
    {
    }

    /**
     * Like the listener callback it matches, this takes no Navigator.
     */
    public static void onOrientationChanged(Navigator.NavigationListener listener, Navigator.Orientation orientation)
    {
    }

    public static void onPageFocused(Navigator.NavigationListener listener, Navigator navigator, PageType type)
    {
    }

    public static void onPagePushed(Navigator.NavigationListener listener, Navigator navigator, NavigationEntry entry)
    {
    }

    public static void onPagePopped(Navigator.NavigationListener listener, Navigator navigator, NavigationEntry entry)
    {
    }

    public static void onVisibilityChanged(Navigator.NavigationListener listener, boolean visible)
    {
    }

    public static void onPageResumed(Navigator.NavigationListener listener, Navigator navigator, NavigationEntry entry)
    {
    }

    public static void onPagePaused(Navigator.NavigationListener listener, Navigator navigator, NavigationEntry entry)
    {
    }

}
