/*
 * Contract for one page the Navigator holds, which Navigator.getEntriesByLayer lists per layer:
 * its PageType and layer, a string-keyed argument store with typed getters and putters, back and
 * close requests answered with booleans, and state flags such as visible, dialog and persistent.
 * getParam is the single method with a body and reads from getStringArguments.
 */
package velnedex.corp.velderio.core.navigation;

import velnedex.corp.velderio.core.ScreenHost;

import java.io.Serializable;
import java.util.Map;

public interface NavigationEntry extends ScreenHost
{
    Object getSavedState();

    PageType getType();

    String getStringArgument( String key );

    boolean putStringArgument( String key, String value );

    int getIntArgument( String key, int defaultValue );

    boolean putIntArgument( String key, int value );

    boolean getBooleanArgument( String key, boolean defaultValue );

    void putSerializableArgument( final String key, final Serializable s );

    Serializable getSerializableArgument( final String foreDialog );

    void performAction();

    PageType.LayerType getLayerType();

    /**
     * A callback with no arguments and no result, passed to addNavigationCallback.
     */
    public interface NavigationCallback
    {
        void run();
    }

    void addNavigationCallback( NavigationCallback callback );

    Map<String, String> getStringArguments();

    /**
     * One of the page's string params, or null.
     */
    default String getParam( String key )
    {
        Map<String, String> params = getStringArguments();
        // A missing map, a missing key and, if the map allows it, a key stored with a null value
        // all give null, so callers can't tell them apart; with arguments {id=7}, getParam("id")
        // gives "7" and getParam("tab") gives null.
        return params != null ? params.get( key ) : null;
    }

    boolean isVisible();

    boolean canGoBack();

    boolean isDialog();

    boolean isPersistent();

    boolean onBackRequested();

    boolean onCloseRequested();

    boolean isClosing();

    boolean isExternalPage();

    static final int DEFAULT_FRAGMENT_ANIMATION_DURATION = 300;

    public static final String LAYER_ARG = "layer_arg";

    boolean removeArgument( final String key );

}
