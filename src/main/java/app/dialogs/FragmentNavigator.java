/*
 * Places presenter fragments and dialog fragments into the activity's layer containers and
 * serializes animated changes. Each layer type maps to a container id through layerIds, and added
 * fragments get a layer_arg naming that type. Animated operations lock a LockAction in
 * transactionStack and set transitioning, which makes showLayer and openFragmentInLayer, and
 * openLayer unless forced, return null. The animator listeners in this package then detach
 * fragments and, through posts to this main-looper handler, clear transitioning and unlock.
 * Lifecycle callbacks keep resumed up to date, which gates showDialogInstance, and run
 * pendingActions on resume.
 */
package app.dialogs;

import app.analytics.AnalyticsEventHub;

import app.valtaren.ValtaRenFragment;

import app.lobby.ActionQueue;
import lobby.LayerIds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Because it is bound to the main looper, work posted through it, such as the unlock steps in the
 * animator listeners, runs on the UI thread. handleMessage only logs.
 */
public final class FragmentNavigator extends Handler {
    public final Navigator navigation;
    /**
     * Set while an animated replace or open is running, and cleared by the animator listeners
     * after the enter or exit animation ends. While it is set, showLayer and openFragmentInLayer
     * refuse new work.
     */
    public boolean transitioning;
    /**
     * True between onActivityResume and onActivityPause. It starts false, so showDialogInstance
     * does nothing until the first resume.
     */
    public boolean resumed = false;
    /**
     * Copy-on-write, so the resume loop iterates over a snapshot and a runnable may add entries
     * without a ConcurrentModificationException.
     */
    public final List<Runnable> pendingActions = new CopyOnWriteArrayList<>();
    public final Logger log = LoggerFactory.getLogger(FragmentNavigator.class.getSimpleName());
    public FragmentActivity activity;
    /**
     * Lock queue shared with the animator listeners. Each animated operation locks one LockAction
     * here, and the matching listener unlocks it.
     */
    public ActionQueue transactionStack;
    /**
     * Maps each PageType.LayerType to its container view id. getLayerId and getLayerForId look it
     * up in each direction.
     */
    public final LayerIds layerIds;

    public FragmentNavigator(@NonNull FragmentActivity activity, Navigator navigator, ActionQueue transactionStack, LayerIds layerIds) {
        // Tying the handler to the main looper means posted runnables run on the UI thread no
        // matter which thread posts them.
        super(Looper.getMainLooper());
        this.navigation = navigator;
        this.activity = activity;
        this.transactionStack = transactionStack;
        this.layerIds = layerIds;
    }

    /**
     * Shows at most one dialog of the given class. It returns null if a fragment with that
     * class-name tag already exists.
     */
    public <F extends DialogFragment> F showDialog(@NonNull Class<F> fragment, Bundle args) {
        return showDialogUnique(fragment, args, true);
    }

    public <F extends DialogFragment> F showDialogUnique(@NonNull Class<F> fragment, Bundle args, boolean unique) {
        // Nothing is shown when the activity is gone or destroyed or its state is already saved.
        // DialogFragment.show commits a normal transaction, which throws after
        // onSaveInstanceState.
        if (activity != null && !activity.isDestroyed() && !activity.getSupportFragmentManager().isStateSaved()) {
            // The screen is tracked before the uniqueness check, so a rejected duplicate still
            // records a screen event.
            AnalyticsEventHub.IMPL.trackScreen(navigation.getCurrentScreen());
            // The fully qualified class name doubles as the tag, so a lookup by tag finds any
            // earlier instance of the same class.
            Fragment f = findFragmentByTag(fragment.getName());
            if (unique && f != null) {
                return null;
            }
            // Fragment.instantiate creates the instance reflectively through its no-argument
            // constructor and attaches args.
            F dialog = (F) Fragment.instantiate(activity, fragment.getName(), args);
            dialog.show(activity.getSupportFragmentManager(), fragment.getName());
            return dialog;
        }
        return null;
    }

    /**
     * Shows an already-built fragment. It skips silently when the activity is not resumed, is
     * gone, or already has a fragment tagged with the same class name.
     */
    public void showDialogInstance(BasePresenterFragment d) {
        BasePresenterFragment f = (BasePresenterFragment) findFragmentByTag(d.getClass().getName());
        if (resumed && activity != null && !activity.isDestroyed() && f == null) {
            AnalyticsEventHub.IMPL.trackScreen(navigation.getCurrentScreen());
            d.show(activity.getSupportFragmentManager(), d.getClass().getName());
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity state is saved.
     * The commit itself runs asynchronously on the main thread.
     */
    public final void detachFragment(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Takes a NavigationEntry but casts it to Fragment, so callers must pass fragment-backed
     * entries or a ClassCastException follows.
     */
    public final void detachLayer(NavigationEntry fragment) {
        detachFragment((Fragment) fragment);
    }

    /**
     * Does nothing when the container currently holds no fragment.
     */
    public void detachLayerById(Integer resId) {
        Fragment f = findFragmentById(resId);
        if (f != null) {
            detachFragment(f);

        }
    }

    /**
     * Returns false only when the activity is gone. Otherwise it returns true, whether the removal
     * is animated or immediate.
     */
    public boolean removeLayer(NavigationEntry layer, boolean animate, Animator.AnimatorListener listener) {
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        Animator a = null;

        // Only a BasePresenterFragment can supply an exit animator. Other entries, or animate set
        // to false, are detached at once.
        boolean tryAnim = animate && layer instanceof BasePresenterFragment;
        if (tryAnim) {
            BasePresenterFragment pf = (BasePresenterFragment) layer;
            pf.prepareTransition();
            // createExitAnimator may return null, and then the else branch detaches without
            // animation.
            a = pf.createExitAnimator();

        }
        if (a != null) {
            // The caller's listener is added first, so it is notified before the detach listener
            // added below.
            if (listener != null) {
                a.addListener(listener);
            }

            final ActionQueue.LockAction removeAction = new ActionQueue.LockAction(
                    "Remove fragment: " + layer.getClass().getSimpleName(),
                    2);

            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    detachLayer(layer);
                    // The unlock is posted, so it runs after this end callback has returned.
                    FragmentNavigator.this.post(() -> transactionStack.unlock(removeAction));

                }
            });
            // The lock is taken before start, so it is held for the whole animation. Unlike the
            // replace paths, transitioning is left unchanged here.
            transactionStack.lock(removeAction);
            a.start();
        } else {
            // Even without an animation, a presenter fragment gets prepareTransition before it is
            // detached.
            if (layer instanceof BasePresenterFragment) {
                ((BasePresenterFragment) layer).prepareTransition();
            }
            detachLayer(layer);
        }
        return true;

    }

    /**
     * Adds the new fragment on top of pf in the MAIN container and defers the swap. When the
     * registered LayerAboveCallback runs, it plays the new fragment's enter animation.
     * AboveAnimatorListener then detaches pf, clears transitioning and unlocks addAction.
     */
    public final BasePresenterFragment replaceLayerAbove(BasePresenterFragment pf, @NonNull Class<? extends BasePresenterFragment> fragment, Bundle args, Fragment.SavedState savedState) {
        // pf is prepared before the new fragment is added. In replaceLayerBelow, the outgoing
        // fragment is instead prepared later, inside LayerBelowCallback.
        pf.prepareTransition();
        final ActionQueue.LockAction addAction = new ActionQueue.LockAction(
                "replace " + pf.getClass().getSimpleName() + " to " + fragment.getSimpleName(),
                2);
        // This is an add, not a replace, so pf stays in the container and both fragments are
        // present until the animation ends.
        BasePresenterFragment f = addFragment(fragment, args, getLayerId(PageType.LayerType.MAIN), savedState);
        f.addNavigationCallback(new LayerAboveCallback(this, f, pf, addAction));
        // The lock and transitioning are set after the synchronous add. They stay set until the
        // listener's posted step clears them.
        transactionStack.lock(addAction);
        setTransitioning(true);
        return f;


    }

    /**
     * Adds the new fragment to MAIN. LayerBelowCallback then brings pf's view back to the front
     * and animates it out, revealing the new fragment beneath it. BelowAnimatorListener finally
     * detaches pf and unlocks.
     */
    public final BasePresenterFragment replaceLayerBelow(BasePresenterFragment pf, @NonNull Class<? extends BasePresenterFragment> fragment, Bundle args, Fragment.SavedState savedState) {
        final ActionQueue.LockAction addAction = new ActionQueue.LockAction(
                "replace " + pf.getClass().getSimpleName() + " to " + fragment.getSimpleName(),
                2);

        BasePresenterFragment f = addFragment(fragment, args, getLayerId(PageType.LayerType.MAIN), savedState);
        f.addNavigationCallback(new LayerBelowCallback(this, pf, addAction));
        transactionStack.lock(addAction);
        setTransitioning(true);
        return f;
    }

    /**
     * Replaces whatever container res holds with a new instance created through the manager's
     * FragmentFactory and tagged with the class name.
     */
    public final <F extends BasePresenterFragment> F replaceFragmentInLayer(@NonNull Class<F> fragment, Bundle args, int res, Fragment.SavedState savedState) {
        Bundle newArguments = withLayerArg(args, res);
        BasePresenterFragment f = (BasePresenterFragment) activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(fragment.getClassLoader(), fragment.getName());
        f.setArguments(newArguments);
        f.setInitialSavedState(savedState);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(res, f, fragment.getName())
                .commitAllowingStateLoss();
        // Runs the commit now rather than on a later main-thread turn, so the returned fragment is
        // already added to the container.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (F) f;

    }

    /**
     * Shows fragment in the MAIN layer. It returns null when the activity is gone, during a
     * transition, when a non-reusable fragment of the same class only receives new args, or when
     * the position matches no case. Otherwise it returns the new fragment.
     */
    public BasePresenterFragment showLayer(@NonNull Class<? extends BasePresenterFragment> fragment, Bundle args, Navigator.StackPosition position, Fragment.SavedState savedState) {
        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        if (transitioning) {
            return null;
        }
        AnalyticsEventHub.IMPL.trackScreen(navigation.getCurrentScreen());
        // The cast assumes MAIN holds only BasePresenterFragment instances.
        BasePresenterFragment currentFragment = (BasePresenterFragment) activity.getSupportFragmentManager().findFragmentById(getLayerId(PageType.LayerType.MAIN));
        if ((currentFragment != null)
                && (currentFragment.getClass() == fragment)) {
            // Same class already on MAIN: a non-reusable fragment just gets the new args and no
            // fragment is returned. A reusable one is replaced by a fresh instance.
            // ValtaRenFragment types fall through to the stack-position handling instead.
            if (!currentFragment.isReusable()) {
                currentFragment.updateArguments(args);
                return null;
            } else if (!ValtaRenFragment.class.isAssignableFrom(fragment)) {
                return replaceFragmentInLayer(fragment, args, getLayerId(PageType.LayerType.MAIN), savedState);
            }
        }

        // Example: with fragment A on MAIN and position ABOVE, B is added over A, and A leaves
        // after B's enter animation. With BELOW, A animates out over B. When MAIN is empty,
        // position is ignored and a plain replace is done.
        if (currentFragment != null && position != Navigator.StackPosition.NONE) {
            switch (position) {
                case ABOVE:
                    return replaceLayerAbove(currentFragment, fragment, args, savedState);
                case BELOW:
                    return replaceLayerBelow(currentFragment, fragment, args, savedState);

            }
            // Reached when position is neither NONE nor one of the cases above.
            return null;
        }
        return replaceFragmentInLayer(fragment, args, getLayerId(PageType.LayerType.MAIN), savedState);

    }

    /**
     * Only writes the flag. Callers must pair each true with a later false, as the animator
     * listeners do.
     */
    public final void setTransitioning(boolean transitioning) {
        this.transitioning = transitioning;
    }

    /**
     * Like replaceFragmentInLayer, but adds on top of the container's current fragments instead of
     * replacing them. executePendingTransactions makes the add take effect before this method
     * returns.
     */
    public final <F extends BasePresenterFragment> F addFragment(@NonNull Class<F> fragment, Bundle args, int fragmentId, Fragment.SavedState savedState) {
        Bundle newArguments = withLayerArg(args, fragmentId);
        FragmentManager m = activity.getSupportFragmentManager();
        BasePresenterFragment f = (BasePresenterFragment) m.getFragmentFactory()
                .instantiate(fragment.getClassLoader(), fragment.getName());
        f.setArguments(newArguments);
        f.setInitialSavedState(savedState);

        m.beginTransaction()
                .add(fragmentId, f, fragment.getName())
                .commitAllowingStateLoss();
        m.executePendingTransactions();
        return (F) f;

    }

    /**
     * Stores the layer type name under layer_arg. For example, an id mapped to POP_UP stores
     * "POP_UP", and an id with no entry in layerIds adds nothing. A null args becomes a new
     * Bundle; otherwise the caller's Bundle is changed in place.
     */
    public final Bundle withLayerArg(Bundle args, int layerId) {
        if (args == null) {
            args = new Bundle();
        }
        PageType.LayerType layerType = getLayerForId(layerId);
        if (layerType != null) {
            args.putString("layer_arg", layerType.name());
        }
        return args;
    }

    /**
     * With animation, r is deferred until the fragment's next layout and its enter animation.
     * LayoutChangeListener starts the animator, and LayoutAnimatorListener runs r, then clears
     * transitioning and unlocks. Without animation, r runs at once.
     */
    public final void runAfterLayout(boolean animated, BasePresenterFragment f, Runnable r) {
        // A null r becomes a no-op, so the listeners can call it unconditionally.
        if (r == null) {
            r = () -> {
            };
        }
        // A null fragment, or one with no rootView, takes the immediate path even when animated is
        // true.
        if (animated && f != null && f.rootView != null) {
            final ActionQueue.LockAction addAction = new ActionQueue.LockAction("Open " + f.getClass().getSimpleName(), 2);
            f.rootView.addOnLayoutChangeListener(new LayoutChangeListener(this, f, r, addAction));
            setTransitioning(true);
            transactionStack.lock(addAction);
        } else {
            r.run();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        log.debug("handleMessage Message.what=" + msg.what + " Message.arg1=" + msg.arg1 + " Message.arg1=" + msg.arg1);
    }

    public Fragment findFragmentById(int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * A linear reverse lookup over the map. It returns the first type whose id equals layerId, or
     * null if none does. If two types share an id, the map's iteration order decides which one
     * wins.
     */
    public PageType.LayerType getLayerForId(int layerId) {
        for (Map.Entry<PageType.LayerType, Integer> entry : layerIds.asMap().entrySet()) {
            if (layerId == entry.getValue()) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Returns -1 for a type with no container. isLayerAvailable treats -1 as unavailable.
     */
    public int getLayerId(PageType.LayerType layerType) {
        if (layerIds.asMap().containsKey(layerType)) {
            return layerIds.asMap().get(layerType);
        } else {
            return -1;
        }
    }

    /**
     * A container with no fragment, or with a non-presenter fragment, counts as unlocked.
     */
    public final boolean isLayerLocked(FragmentManager fm, int layerId) {
        Fragment f = fm.findFragmentById(layerId);
        return f instanceof BasePresenterFragment ? ((BasePresenterFragment) f).isLocked() : false;
    }

    public boolean isLayerAvailable(PageType.LayerType layerType) {
        FragmentManager fm = activity.getSupportFragmentManager();
        int layerId = getLayerId(layerType);
        // True when the type has an id and its top fragment is not locked.
        return layerId != -1 && !isLayerLocked(fm, layerId);
    }

    /**
     * Also returns false while the found fragment reports isClosing, so a fragment on its way out
     * does not count.
     */
    public boolean isLayerInstance(Class aClass, int layerId) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(layerId);
        return f != null && aClass.isAssignableFrom(f.getClass()) && !((BasePresenterFragment) f).isClosing();
    }

    public void onActivityAttachFragment(ScreenHost fragment) {
        log.debug("onActivityAttachFragment(): fragment = [" + fragment + "]");
    }

    public void onActivityDetachFragment(ScreenHost fragment) {
        log.debug("onActivityDetachFragment(): fragment = [" + fragment + "]");
    }

    public void onActivityPause() {
        resumed = false;
        log.debug("onActivityPause");
    }

    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {
        log.debug("onActivityRestoreInstanceState");
    }

    /**
     * Runs every queued action in insertion order, then discards them all.
     */
    public void onActivityResume() {
        resumed = true;
        log.debug("onActivityResume");
        for (Runnable runnable : pendingActions) {
            runnable.run();
        }
        pendingActions.clear();
    }

    public void onActivitySaveInstanceState(Bundle outState) {
        log.debug("onActivitySaveInstanceState");
    }

    public void onActivityStop() {
        log.debug("onActivityStop");
    }

    /**
     * Adds fragment to the given container without replacing what is there. If invokeLayer is set,
     * onOpenedCallback waits until the enter animation ends. Returns null when the activity is
     * gone or a transition is running.
     */
    public BasePresenterFragment openFragmentInLayer(@NonNull Class<? extends BasePresenterFragment> fragment, Bundle args, int layer, boolean invokeLayer, Runnable onOpenedCallback) {
        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        if (transitioning) {
            return null;
        }
        AnalyticsEventHub.IMPL.trackScreen(navigation.getCurrentScreen());
        BasePresenterFragment f = addFragment(fragment, args, layer, null);
        runAfterLayout(invokeLayer, f, onOpenedCallback);
        return f;

    }

    public <F extends BasePresenterFragment> F openLayer(@NonNull Class<F> fragment, Bundle args, PageType.LayerType layerType, boolean invokeLayer) {
        return openLayerWithFlags(fragment, args, layerType, false, invokeLayer);
    }

    public <F extends BasePresenterFragment> F openLayerWithFlags(@NonNull Class<F> fragment, Bundle args, PageType.LayerType layerType, boolean force, boolean invokeLayer) {
        return openLayerWithCallback(fragment, args, layerType, force, invokeLayer, () -> {
        });
    }

    /**
     * force lets an open proceed during a transition, but the activity checks still apply.
     */
    public <F extends BasePresenterFragment> F openLayerWithCallback(@NonNull Class<F> fragment, Bundle args, PageType.LayerType layerType, boolean force, boolean invokeLayer, Runnable onOpenedCallback) {
        BasePresenterFragment f = null;

        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        if (!force && transitioning) {
            return null;
        }
        AnalyticsEventHub.IMPL.trackScreen(navigation.getCurrentScreen());

        // Example: opening a POP_UP twice stacks two instances in the same container, while
        // EVENT_WIDGET replaces the existing one.
        switch (layerType) {
            case FULLSCREEN:
                // An existing LoginFragment-type instance receives the new args. A new instance is
                // added only for BrowserFragment types or when no fragment with this class tag
                // exists. Otherwise f stays null, runAfterLayout runs the callback at once, and
                // null is returned.
                if (LoginFragment.class.isAssignableFrom(fragment) && findFragmentByTag(fragment.getName()) != null) {
                    ((BasePresenterFragment) findFragmentByTag(fragment.getName())).updateArguments(args);
                }
                if (BrowserFragment.class.isAssignableFrom(fragment) || findFragmentByTag(fragment.getName()) == null) {
                    f = addFragment(fragment, args, getLayerId(layerType), null);
                }
                break;
            case POP_UP:
            case DIALOG:
            case JALVEDOR:
            case BROWSER_WITH_FOOTER:
            case FULLSCREEN_WITH_FOOTER:
                f = addFragment(fragment, args, getLayerId(layerType), null);
                break;
            case EVENT_WIDGET:
            case BROWSER_WITH_JALVEDOR:
                f = replaceFragmentInLayer(fragment, args, getLayerId(layerType), null);
                break;
            // MAIN is refused with an exception, so this method never places fragments there.
            case MAIN:
                throw new IllegalArgumentException("For main layer operation use <replaceMainLayer> method");
        }
        runAfterLayout(invokeLayer, f, onOpenedCallback);
        return (F) f;
    }

}
