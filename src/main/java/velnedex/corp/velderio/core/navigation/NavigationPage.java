package velnedex.corp.velderio.core.navigation;

/**
 * A page view that knows its navigator.
 */
public interface NavigationPage extends NavigationEntry {
    Navigator getNavigation();

    /**
     * The layer the page is shown in, the one of its type.
     */
    default PageType.LayerType getLayer() {
        return getType().layer;
    }
}
