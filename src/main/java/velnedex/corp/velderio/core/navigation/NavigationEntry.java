package velnedex.corp.velderio.core.navigation;

import velnedex.corp.velderio.core.ScreenHost;

import java.io.Serializable;
import java.util.Map;

/**
 * A page held by a Navigator. Its extras must be Serializable, while params are plain string
 * pairs.
 */
public interface NavigationEntry extends ScreenHost
{
    Object getData();

    PageType getType();

    String getString( String key );

    boolean setString( String key, String value );

    int getInt( String key, int defaultValue );

    boolean setInt( String key, int value );

    boolean getBoolean( String key, boolean defaultValue );

    void setExtra( final String key, final Serializable s );

    Serializable getExtra( final String foreDialog );

    void release();

    PageType.LayerType getTransition();

    /**
     * A callback with no arguments and no result, passed to addLayoutListener.
     */
    public interface NavigationCallback
    {
        void run();
    }

    void addLayoutListener( NavigationCallback callback );

    Map<String, String> getParams();

    /**
     * One of the page's string params, or null.
     */
    default String getParam( String key )
    {
        Map<String, String> params = getParams();
        return params != null ? params.get( key ) : null;
    }

    boolean isVisible();

    boolean isRestored();

    boolean isAttached();

    boolean isDestroyed();

    boolean isLoading();

    boolean isEnabled();

    /**
     * Interface fields are implicitly public, static and final.
     */
    static final int DEFAULT_FRAGMENT_ANIMATION_DURATION = 300;

    /**
     * A compile-time constant, so it is inlined into the classes that use it. They must be
     * recompiled if the text changes.
     */
    public static final String LAYER_ARG = "layer_arg";

    boolean hasKey( final String ui );

}
