package connection;

import velnedex.corp.velderio.core.network.http.HttpClient;

/**
 * Watches the device connection and the HTTP client's results, and tells its listeners when the
 * app went offline or was denied access.
 */
public interface ConnectionManager extends HttpClient.Listener
{
    void notifyOffline();

    boolean isConnected();

    boolean addListener(LifecycleListener listener);

    boolean removeListener(LifecycleListener listener);

    void dispatchStatusChanged();

    /**
     * Every callback does nothing unless overridden, so a listener implements only the events it
     * needs.
     */
    interface LifecycleListener
    {
        default void onOffline()
        {
        }

        default void onAccessDenied()
        {
        }

        default void onStatusChanged()
        {
        }
    }
}
