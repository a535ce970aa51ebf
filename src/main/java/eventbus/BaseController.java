/*
 * Base for analytics controllers: holds the client application, a logger and an enabled flag, and
 * answers the AnalyticsListener callbacks by handing itself and the argument to static
 * AnalyticsHelper methods. Subclasses only have to supply createStyle; the flag starts true and
 * isEnabled reports whatever it currently holds.
 */
package eventbus;

import app.analytics.AnalyticsHelper;
import app.analytics.AnalyticsListener;
import app.consent2.ConsentManager;
import app.tracking.Interceptor2;

import velnedex.corp.velderio.client.BaseApplication;
import velnedex.corp.velderio.core.ClientContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseController implements AnalyticsListener {
    public final BaseApplication client;
    public final Logger logger;
    public boolean enabled;

    public BaseController(BaseApplication client) {
        // getClass() yields the runtime subclass, so each concrete controller logs under its own
        // simple name rather than BaseController.
        this.logger = LoggerFactory.getLogger(getClass().getSimpleName());
        this.enabled = true;
        this.client = client;
    }

    public abstract ConsentManager.ConsentCategory createStyle();

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onContextAttached(ClientContext clientContext) {
        AnalyticsHelper.trackContext(this,clientContext);
    }

    @Override
    public void onContextDetached(ClientContext clientContext) {
        AnalyticsHelper.trackPage(this,clientContext);
    }

    @Override
    public void setDispatcher(Interceptor2 trackingEvent) {
        AnalyticsHelper.trackEvent(this,trackingEvent);
    }
}
