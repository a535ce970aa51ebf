/*
 * Turns HTTP request failures into listener notifications. A connection error while the device
 * reports no active connection becomes onOffline, and a 403 becomes onAccessDenied, in each case
 * unless the exception is ignored by the client context. Listeners sit in a copy-on-write list, so
 * an add or remove during a dispatch loop does not change the snapshot that loop is iterating.
 */
package velnedex.corp.velderio.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.network.http.HttpResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import connection.ConnectionManager;

public class ConnectionMonitor implements ConnectionManager
{
    public final ClientContext app;
    public final ConnectivityManager connectivityManager;
    public final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public ConnectionMonitor(final ClientContext app, final Context context)
    {
        this.app = app;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void notifyOffline()
    {
        for (final LifecycleListener listener : listeners)
        {
            listener.onOffline();
        }
    }

    /**
     * The branches are exclusive: a CONNECTION_ERROR while isConnected is true skips the offline
     * branch and is then checked as a possible 403.
     */
    @Override
    public void onHttpRequestError(final HttpException exception)
    {
        if (exception.resultType == HttpException.ResultType.CONNECTION_ERROR && !isConnected() && !exception.isIgnoredBy(app))
        {
            for (final LifecycleListener listener : listeners)
            {
                listener.onOffline();
            }
        }
        else if (exception.response.statusCode == 403 && !exception.isIgnoredBy(app))
        {
            for (final LifecycleListener listener : listeners)
            {
                listener.onAccessDenied();
            }
        }
    }

    @Override
    public void onHttpRequestSent(final HttpResponse response)
    {

    }

    /**
     * When there is no active network info, the device counts as disconnected.
     */
    @Override
    public boolean isConnected()
    {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public boolean addListener(final LifecycleListener listener)
    {
        return listeners.add(listener);
    }

    @Override
    public boolean removeListener(final LifecycleListener listener)
    {
        return listeners.remove(listener);
    }

    /**
     * Passes the listener list and onStatusChanged to CollectionUtils.forEachItem instead of
     * looping here.
     */
    @Override
    public void dispatchStatusChanged()
    {
        CollectionUtils.forEachItem(listeners, LifecycleListener::onStatusChanged);
    }
}
