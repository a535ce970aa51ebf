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

    /**
     * Whether the page is closed when the session has to log in again. Pages say so themselves.
     */
    default boolean isCloseable() {
        return false;
    }

    /**
     * Whether a page closed for the new login is opened again, with its arguments, afterwards.
     */
    default boolean isRestorable() {
        return true;
    }
}
