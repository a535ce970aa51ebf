/*
 * Shows a maintenance state when a gateway request fails and polls until the gateway recovers.
 * onGatewayFailure stores the failed request's supplier, sets a poll delay and schedules
 * mCheckResponseTask on the client task queue; it also asks the bound view to close popups and
 * show itself. Each run executes the stored request again. Success clears the request, hides the
 * view and runs the alive callback, while failure reschedules. Unbinding the view hides it, drops
 * the stored request and cancels any pending check.
 */
package velnedex.corp.velderio.core.data;

import org.slf4j.LoggerFactory;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.http.HttpClient;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.network.http.HttpResponse;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GatewayMaintenanceController extends BasePresenter<VisibilityListener> {
    /**
     * Fraction taken off each poll delay, so a check runs at 80% of the base interval.
     */
    private static final float DELTA = 0.2f;
    private final static long MIN_INTERVAL_MS = TimeUnit.SECONDS.toMillis(10);
    /**
     * Starts at 10,000 - 2,000 = 8,000 ms until a failure sets it.
     */
    private long mInterval = MIN_INTERVAL_MS - (long)(MIN_INTERVAL_MS * DELTA);
    private HttpClient.Supplier mFailedRequestAction;
    private final Runnable mGatewayAliveRunnable;
    private ScheduledFuture mTaskFuture;

    // Retries the failed request until the gateway answers again
    private final Runnable mCheckResponseTask = new Runnable() {
        @Override
        public void run() {
            // Runs are serialized on the class object, which every instance shares.
            synchronized (GatewayMaintenanceController.class) {
                ScheduledFuture ownFuture = mTaskFuture;
                // Once the stored request is cleared, for example after success or unbinding, a
                // run does nothing and polling stops.
                if (showEmptyState() && mFailedRequestAction != null) {
                    LoggerFactory.getLogger("GWMaintenance").debug("Checking request: " + mFailedRequestAction);
                    HttpResponse response = null;
                    try {
                        response = mFailedRequestAction.get();
                    } catch (HttpException e) {
                        e.printStackTrace();
                        LoggerFactory.getLogger("GWMaintenance").debug("Checking failed: " + e.response.url + " " + e.getMessage());
                    }
                    // A null response means the retry threw; the check is rescheduled with the
                    // same interval unless a newer failure has already scheduled its own check.
                    if (response != null) {
                        mFailedRequestAction = null;
                        LoggerFactory.getLogger("GWMaintenance").debug("Checking success: " + response.url + ". Maintenance dialog will be closed.");
                        postViewAction(l -> l.onVisibilityChanged(false));
                        mGatewayAliveRunnable.run();
                    } else if (mTaskFuture == ownFuture) {
                        scheduleCheck();
                    }
                }
            }
        }
    };

    public GatewayMaintenanceController(ClientContext clientContext, Runnable gatewayAliveRunnable) {
        super(clientContext);
        mGatewayAliveRunnable = gatewayAliveRunnable;
    }

    public void onGatewayFailure(Exception e, long serverTimestamp) {
        if (e instanceof GatewayFailureException) {
            // A new failure replaces any pending check and interrupts one that is already running.
            if (mTaskFuture != null) mTaskFuture.cancel(true);

            // The delay is the server value floored at 10,000 ms, then reduced by 20%: 30,000
            // becomes 24,000, and 5,000 becomes 8,000.
            mInterval = Math.max(serverTimestamp, MIN_INTERVAL_MS);
            mInterval = mInterval - (long)(mInterval * DELTA);
            mFailedRequestAction = ((GatewayFailureException) e).getFailedAction();
            scheduleCheck();
            runViewLockedAction("showGatewayMaintenance", 1, l -> {
                l.getNavigation().closePageType(PageType.POPUP);
                l.onVisibilityChanged(true);
            });
        }
    }

    @Override
    public void onViewUnbound(VisibilityListener view) {
        super.onViewUnbound(view);
        // Hiding the view and clearing the stored request means a check that is already queued
        // finds nothing to retry.
        view.onVisibilityChanged(false);
        mFailedRequestAction = null;
        if (mTaskFuture != null) mTaskFuture.cancel(true);
    }

    public final void scheduleCheck() {
        // Each call replaces mTaskFuture; the running task compares against it to detect that a
        // newer check was scheduled.
        mTaskFuture = mClientContext.getTaskQueue().scheduleDelayed(mCheckResponseTask, mInterval);
    }
}
