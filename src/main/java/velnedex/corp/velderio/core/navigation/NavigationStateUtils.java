/*
 * Static queries on a single NavigationEntry.
 */
package velnedex.corp.velderio.core.navigation;

public final class NavigationStateUtils
{

    public static boolean isModal(NavigationEntry entry)
    {
        return false;
    }

    public static boolean canGoBack(NavigationEntry entry)
    {
        return true;
    }

    public static PageType.LayerType getLayer(NavigationEntry entry)
    {
        // Reads the layer field of the entry's PageType; a null entry or a null type throws
        // NullPointerException.
        return entry.getType().layer;
    }

}
