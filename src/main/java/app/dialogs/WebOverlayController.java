/*
 * Wraps a web view in a vertical layout with close and done controls and ends the host page by one
 * of two paths. Done calls finishAndNotify: each registered listener gets onLoadStarted, the login
 * manager reports events, the listeners are cleared and the host page closes. Close calls
 * close(true), which asks navigation to go back with callback. That callback's onLoadStarted leads
 * to finishAndNotify and its onLoadFinished to close(false). close(false) sends onLoadFinished to
 * the listeners, signals login start, clears the listeners and closes the host.
 */
package app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import velnedex.corp.velderio.client.IdRes;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.web.WebLoader;

import java.util.ArrayList;
import java.util.List;

public class WebOverlayController
{
    public final Context context;
    public final WebLoader host;
    /**
     * Each listener is called once per add and then dropped when either ending path clears the
     * list.
     */
    public final List<WebLoader.LoadListener> listeners = new ArrayList<>();
    public final WebLoader.LoadListener callback = new WebLoader.LoadListener()
    {
        @Override
        public void onLoadStarted()
        {
            finishAndNotify();
        }

        @Override
        public void onLoadFinished()
        {
            close(false);
        }
    };

    public WebOverlayController(Context context, WebLoader loader)
    {
        this.context = context;
        this.host = loader;
    }

    public void addListener(WebLoader.LoadListener listener)
    {
        listeners.add(listener);
    }

    public void close(boolean handleUrlCallback)
    {
        if(handleUrlCallback)
        {
            // Nothing is notified or closed here; that waits until navigation invokes callback.
            host.getNavigation().navigateBack(callback);
        }
        else
        {
            // The list is iterated directly, so listeners must not add or remove listeners from
            // inside these callbacks.
            for(WebLoader.LoadListener listener : listeners)
            {
                listener.onLoadFinished();
            }

            VelderioClient.getInstance().getLoginManager().onLoginStarted();
            listeners.clear();
            host.getNavigation().closePage(host);
        }
    }

    public final void finishAndNotify()
    {
        for(WebLoader.LoadListener listener : listeners)
        {
            listener.onLoadStarted();
        }

        VelderioClient.getInstance().getLoginManager().reportEvents();
        listeners.clear();
        host.getNavigation().closePage(host);
    }

    public final void onCloseClicked(View view)
    {
        close(true);
    }

    public final void onDoneClicked(View view)
    {
        finishAndNotify();
    }

    public View wrapWithControls(View childView)
    {
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.setOrientation(LinearLayout.VERTICAL);

        // Height 0 with weight 1 gives the child all the space left after the controls, which keep
        // their inflated height with weight 0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.height = 0;
        params.weight = 1F;
        childView.setLayoutParams(params);
        wrapper.addView(childView);

        // Inflating against the wrapper without attaching gives LinearLayout.LayoutParams, which
        // the cast below relies on.
        ViewGroup controlsView = (ViewGroup)LayoutInflater.from(context).inflate(ViewResources.web_overlay_controls, wrapper, false);
        params = (LinearLayout.LayoutParams)controlsView.getLayoutParams();
        params.weight = 0F;
        controlsView.setLayoutParams(params);
        wrapper.addView(controlsView);

        controlsView.findViewById(IdRes.web_overlay_close).setOnClickListener(this::onCloseClicked);
        controlsView.findViewById(IdRes.web_overlay_done).setOnClickListener(this::onDoneClicked);

        return wrapper;
    }
}
