/*
 * Base presenter that holds one screen view through a weak reference and runs view work only while
 * that view is bound. onViewAttached stores the view and sets the bound flag. On the first attach
 * only, it also calls onFirstViewBound, which creates the performance data and starts a trace. It
 * then calls onViewBound and onStart(view), and ends the INIT phase that the constructor began.
 * The no-argument onStart does the reverse: it calls onStop and onViewUnbound, then clears the
 * flag and the reference. The post and run helpers pass an action to the view's own scheduling and
 * check the bound flag again when the action runs.
 */
package velnedex.corp.velderio.core;

import app.analytics.AnalyticsEventHub;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.navigation.UriNavigator;
import velnedex.corp.velderio.core.bet_browser.BrowserHost;
import velnedex.corp.velderio.core.bet_browser.QuickLinkHandler;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends ScreenHost> implements Presenter<V>, BrowserHost {

    /**
     * Named after the concrete subclass because getClass() is used, so each presenter logs under
     * its own class.
     */
    protected final Logger mLogger = LoggerFactory.getLogger(getClass());
    protected final ClientContext mClientContext;

    /**
     * Weak, so the presenter does not keep the view alive. It stays null until the first attach,
     * and its referent is cleared on unbind.
     */
    private WeakReference<V> mView;
    /**
     * isViewBound follows the current attach. wasViewBound stays true after the first attach, so
     * onFirstViewBound runs once per presenter. isClosing is set only by markClosing, and nothing
     * here resets it.
     */
    private boolean isViewBound, isClosing, wasViewBound;
    private final PhaseTimer mTrackPerformanceData;
    private FirebasePerformanceData mFirebasePerformanceData;

    public BasePresenter(final ClientContext clientContext) {
        mClientContext = clientContext;
        // The INIT phase starts when the presenter is built and is ended at the close of
        // onViewAttached.
        mTrackPerformanceData = new PhaseTimer(getClass().getSimpleName());
        mTrackPerformanceData.startPhase(PhaseTimer.Phase.INIT);
    }

    @Override
    public final void onStart() {
        mLogger.debug("unbindView");

        if (isViewBound) {
            mLogger.debug("onViewUnbound");
            //noinspection unchecked
            onStop((V) mView.get());
            //noinspection unchecked
            onViewUnbound((V) mView.get());
            isViewBound = false;
            mView.clear();
        }
    }

    public void onFirstViewBound(V view) {
        // Performance data is created only here, so getFirebasePerformanceData returns null before
        // the first attach.
        mFirebasePerformanceData = new FirebasePerformanceData(getTag());

        startPerformanceTrace();
    }

    public void onViewUnbound(V view) {
    }

    @Override
    public void onViewReady(V view) {
        // Only the first call that finds the view visible acts. markClosing makes later calls
        // skip, and onStart() then unbinds the view.
        if (!isClosing() && view.isVisible2()) {
            markClosing();
            onStart();
        }
    }

    @Override
    public void onViewAttached(final V view) {
        mLogger.debug("bindView");

        mView = new WeakReference<>(view);
        isViewBound = true;

        mLogger.debug("onViewBound");

        // The flag is set after the hook has run, so a later re-attach skips onFirstViewBound but
        // still calls onViewBound and onStart(view).
        if (! wasViewBound) {
            onFirstViewBound(view);
            wasViewBound = true;
        }

        onViewBound(view);
        onStart(view);

        // This runs on every attach, not only the first.
        mTrackPerformanceData.endPhase(PhaseTimer.Phase.INIT);
    }

    @Override
    public void onViewDetached(final V view) {
    }

    public String getTag() {
        // The title from PresenterTitles also names the performance data built in
        // onFirstViewBound.
        return PresenterTitles.getTitle(this);
    }

    public void onViewBound(final V view) {

    }

    /**
     * Told when the bound view starts being shown (right after onViewBound) and stops (right before
     * onViewUnbound), and when it resumes. Presenters that follow these override them; the base
     * has nothing to do.
     */
    public void onStart(final V view) {
    }

    public void onStop(final V view) {
    }

    public void onViewResumed(final V view) {
    }

    /**
     * Back leaves the view's page through its navigator.
     */
    public void onBackPressed(final V view) {
        view.getNavigation().goBack();
    }

    @Override
    public PhaseTimer getPhaseTimer() {
        return mTrackPerformanceData;
    }

    /**
     * The page's phase timer, as the stage listener its requests report to.
     */
    public PhaseTimer getLoginManager() {
        return getPhaseTimer();
    }

    public FirebasePerformanceData getFirebasePerformanceData() {
        return mFirebasePerformanceData;
    }

    public boolean isViewBound() {
        return isViewBound;
    }

    public boolean isClosing() {
        return isClosing;
    }

    public final void markClosing() {
        isClosing = true;
    }

    public interface ViewConsumer<V> {
        void accept(V view);
    }

    public interface ViewAction<V extends ScreenHost> {
        void apply(V view);
    }

    /**
     * Acts on the view that was captured when the action was posted, not on a freshly read one;
     * the action is dropped if the view has been unbound since.
     */
    public final void runIfViewBound(ViewAction<V> action, V view) {
        if(isViewBound) {
            action.apply(view);
        }
    }

    /**
     * Returns true whenever there was a view to post to, even if an unbind happens before the
     * action runs and so skips it.
     */
    public boolean postViewAction(final ViewAction<V> action) {
        V view = getView();
        if (view != null) {
            view.post2(() -> BasePresenter.this.runBoundAction(action, view));
        }
        return view != null;
    }

    public Runnable postViewCallback(ViewAction<V> action) {
        return postViewActionDelayed(action, 0);
    }

    /**
     * With delay > 0 it returns the posted runnable, which the caller can keep for later removal.
     * With delay 0 or below it posts at once and returns null, as it does when there is no view;
     * postViewCallback therefore always returns null.
     */
    public Runnable postViewActionDelayed(ViewAction<V> action, long delay) {
        V view = getView();
        if (view != null) {
            if (delay > 0) {
                Runnable runnable = () -> BasePresenter.this.runBoundActionDelayed(action, view);
                view.postDelayed2(runnable, delay);
                return runnable;
            }

            view.post2(() -> BasePresenter.this.runBoundActionOnUi(action, view));
        }
        return null;
    }

    public boolean postViewLockedAction(final ViewAction<V> action) {
        V view = getView();
        if (view != null) {
            view.runNow(() -> BasePresenter.this.runBoundActionOnMain(action, view));
        }
        // True only if a view existed and is still bound once runNow has returned.
        return view != null && isViewBound;
    }

    public boolean runViewLockedAction(String key, int priority, final ViewAction<V> action) {
        mLogger.debug("runViewLockedAction");

        V view = getView();
        if (view != null) {
            // The key and priority go to showDialogOrRun unchanged; the result reports only that a
            // view was present.
            view.showDialogOrRun(key, priority, () -> BasePresenter.this.runBoundActionLocked(action, view));
        }
        return view != null;
    }

    public final V getView() {
        return mView == null ? null : mView.get();
    }

    public void openRibbonLink(ClientContext context, UriNavigator navigator,  SportsRibbonLink ribbonLink) {
        QuickLinkHandler.handleLink(this, context, navigator, ribbonLink);
    }

    /**
     * The five runBoundAction variants all delegate to runIfViewBound in the same way.
     */
    public final void runBoundAction(ViewAction<V> action, V view) {
        runIfViewBound(action, view);
    }

    public final void runBoundActionDelayed(ViewAction<V> action, V view) {
        runIfViewBound(action, view);
    }

    public final void runBoundActionOnUi(ViewAction<V> action, V view) {
        runIfViewBound(action, view);
    }

    public final void runBoundActionOnMain(ViewAction<V> action, V view) {
        runIfViewBound(action, view);
    }

    public final void runBoundActionLocked(ViewAction<V> action, V view) {
        runIfViewBound(action, view);
    }

    public final boolean showEmptyState() {
        return isViewBound;
    }

    public void startPerformanceTrace() {
        // Reads the performance data made at first bind, which is null before that.
        AnalyticsEventHub.IMPL.startTrace(getFirebasePerformanceData());
    }

    public void stopPerformanceTrace() {
        AnalyticsEventHub.IMPL.stopTrace(getFirebasePerformanceData());
    }
}
