/*
 * A base page for the navigation layer: a retained DialogFragment that owns a presenter and ties
 * it to the fragment lifecycle. onAttach resets per-attach state, resolves the layer type and
 * registers the page with the navigator taken from NavigationHolder. onCreate reuses a presenter
 * parked in PresenterCache across a state save, or builds one through createPresenter. onStart and
 * onStop bracket the presenter, deferred actions and event-bus registration, while clicks, back
 * and close requests are routed to the navigator or presenter. The exit animator marks the page as
 * animating, so isClosing makes clicks be ignored until the animation ends.
 */
package velnedex.corp.velderio.client.ui.fragment;

import eventbus.EventBus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import animation.Interpolators;

import app.jalvedor.scroll.JalvedorViewManager;
import app.jalvedor.scroll.RecyclerController;
import app.config.ConfigHolder;
import app.dialogs.ViewAnimations;

import velnedex.corp.velderio.client.NavigationHolder;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.Callback;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.NavigationUtils;
import velnedex.corp.velderio.core.Presenter;
import velnedex.corp.velderio.core.PresenterCache;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationPage;
import velnedex.corp.velderio.core.navigation.NavigationStateUtils;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * P is bound to a presenter of V, and getPresenterView supplies the V instance that is handed to
 * it.
 */
public abstract class BasePresenterFragment<P extends Presenter<V>, V extends NavigationEntry> extends DialogFragment implements NavigationPage, View.OnClickListener {
    public int backgroundResId = R.drawable.default_screen_background;
    /**
     * Action deferred until the next onStart. registerEventsWhenStarted sets it when the page is
     * not started, and onStart runs it once and clears it.
     */
    public Runnable pendingRunnable;
    /**
     * True while a registration made by registerEventsUntilStop is active. onStop unregisters only
     * when it is set, then clears it.
     */
    public boolean signalPending;
    public Navigator navigator;
    /**
     * When non-null, getStateArguments returns this instead of the fragment's own arguments.
     */
    public Bundle savedArguments;
    /**
     * Set in init from the layer_arg argument, or else from the page type's default layer. It
     * picks the enter and exit animations and decides back handling.
     */
    public PageType.LayerType layerType;
    public P presenter;
    public Handler handler;
    public ViewGroup rootView;
    /**
     * True between onStart and onStop. refresh, registerEventsWhenStarted and
     * unregisterEventsIfStarted check it.
     */
    public boolean started;
    /**
     * Milliseconds, reset to 300 on every attach. The fade animators, the MAIN and default slides,
     * and the JALVEDOR slide-in use it.
     */
    public long animationDuration;
    /**
     * Set by prepareExitAnimator and cleared when the exit animation ends. While it is true,
     * isClosing reports true.
     */
    public boolean animating = false;
    /**
     * Run at the first layout and then cleared. As a set, it holds a given callback only once.
     */
    public final Collection<NavigationCallback> callbacks = new CopyOnWriteArraySet<>();
    /**
     * Static, so every page instance shares it. A later registerView under the same key replaces
     * the earlier view.
     */
    public static final Map<String, View> viewRegistry = new HashMap<>();
    /**
     * Set by closePage and prepareTransition, and reset to false on each attach.
     */
    public boolean closing;

    /**
     * A retained instance keeps this fragment object, and so its presenter field, when the
     * activity is recreated for a configuration change.
     */
    public BasePresenterFragment() {
        //noinspection deprecation
        setRetainInstance(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // init must run before addEntry because it is what assigns navigator.
        init(context);
        navigator.addEntry(this); // Register
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Only children that are navigation entries are registered with this page's navigator;
        // other child fragments are ignored.
        if (!(childFragment instanceof NavigationEntry)) {
            return;
        }
        navigator.addEntry((NavigationEntry) childFragment); // Register
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter is parked in PresenterCache under the returned int id. onCreate takes it
        // back with that id, so the same presenter carries over to the recreated fragment.
        outState.putInt("presenter_id_key", PresenterCache.cachePresenter(presenter));
    }

    @Override
    public final void onClick(View v) {
        // Taps are ignored while the page is animating, being removed or marked closing, so they
        // cannot start another close or back during an exit.
        if (isClosing()) {
            return;
        }
        int id = v.getId();
        // The two header buttons are handled here. Every other id goes to onViewClicked, which
        // does nothing unless a subclass overrides it.
        if (id == R.id.header_close_button) {
            onCloseClicked();
        } else if (id == R.id.header_back_button) {
            requestClose();
        } else {
            onViewClicked(v);
        }
    }

    public void onViewClicked(View v) {

    }

    @Override
    public PageType.LayerType getLayerType() {
        return layerType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A cached presenter takes priority. A new one is created only when there is no saved
        // state or the cache returns nothing for the id.
        if (savedInstanceState != null) {
            presenter = PresenterCache.takePresenter(savedInstanceState.getInt("presenter_id_key"));
        }
        if (presenter == null) {
            presenter = createPresenter(VelderioClient.getInstance());
        }
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    // Hands the saved state to subclasses once the presenter is in place.
    public void onRestoreState(@NonNull Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // The order here is: the dialog animation setting, presenter start and tab restore all
        // happen before any action deferred by registerEventsWhenStarted runs.
        applyDialogAnimationSetting();
        startPresenter();
        restoreTab(getStateArguments());
        // Clearing the action after running it keeps a later onStart from repeating it.
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    public void onStop() {
        stopPresenter();
        // Passing null removes every posted callback and message, so delayed work queued on this
        // handler does not run on a stopped page.
        handler.removeCallbacksAndMessages(null);
        if (signalPending) {
            signalPending = false;
            unregisterEvents();
        }
        started = false;
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter's phase timer is reset on each detach, and then the page leaves the
        // navigator it joined in onAttach.
        presenter.getPhaseTimer().reset();
        navigator.removeEntry(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigator learns of the resume before onPageVisible runs.
        navigator.onResumed(this);
        onPageVisible();
    }

    @Override
    public void onPause() {
        // onPageHidden runs before the framework's own pause handling.
        onPageHidden();
        super.onPause();
    }

    // Runs each time the page comes to the front (onResume).
    public void onPageVisible() {
    }

    // Runs each time the page leaves the front (onPause).
    public void onPageHidden() {
    }

    // Reselects the tab stored in the arguments, after the presenter has started.
    public void restoreTab(Bundle args) {
    }

    // Reloads the page: the presenter is detached and attached again while the page is started.
    public void refresh() {
        if (started) {
            stopPresenter();
            startPresenter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the layout root to be a ViewGroup. The alpha is set back to fully
        // opaque each time a view is created.
        rootView = (ViewGroup) view;
        rootView.setAlpha(1);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so onFirstLayout runs only once for each created
                // view.
                rootView.removeOnLayoutChangeListener(this);
                onFirstLayout();
            }
        });
    }

    // Registers now if started, otherwise on the next onStart().
    public final void registerEventsWhenStarted() {
        // Only one action can wait at a time, so a second call made before onStart replaces the
        // first one.
        Runnable runnable = this::registerEventsUntilStop;
        if (started) {
            runnable.run();
        } else {
            pendingRunnable = runnable;
        }
    }

    public boolean isEmbedded() {
        return false;
    }

    @Override
    public Object getSavedState() {
        FragmentManager manager = getParentFragmentManager();
        return manager.saveFragmentInstanceState(this);
    }

    @Override
    public void showDialogOrRun(String tag, int requestCode, Runnable callback) {
        NavigationUtils.showDialogThen(this, tag, requestCode, callback);
    }

    @Override
    public void postDelayed2(final Runnable action, final long delay) {
        NavigationUtils.runDelayed(this, action, delay);
    }

    @Override
    public void post2(final Runnable runnable) {
        NavigationUtils.runAfterNavigation(this, runnable);
    }

    public void startPresenter() {
        presenter.onViewAttached(getPresenterView());
    }

    public void stopPresenter() {
        presenter.onStart();
    }

    public void registerView(final String key, final View view) {
        viewRegistry.put(key, view);
    }

    @Override
    public void runWhenResumed(final Runnable runnable) {
        NavigationUtils.runOnNavigation(this, runnable);
    }

    @Override
    public void runNow(final Runnable runnable) {
        NavigationUtils.runWhenIdle(this, runnable);
    }

    @Override
    public Navigator getNavigation() {
        return navigator;
    }

    @Override
    public Map<String, String> getStringArguments() {
        // Only String values are copied and other value types are skipped. Missing arguments give
        // an immutable empty map.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return Collections.emptyMap();
        }
        Map<String, String> res = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                res.put(key, (String) value);
            }
        }
        return res;
    }

    public void closePage() {
        // The page is marked closing before the navigator acts, so isClosing is already true
        // during the close.
        closing = true;
        navigator.closePage(this);
    }

    public void onCloseClicked() {
        handleClose();
    }

    public void requestClose() {
        presenter.onViewReady(getPresenterView());
    }

    @Override
    public boolean canGoBack() {
        return NavigationStateUtils.canGoBack(this);
    }

    @Override
    public boolean isDialog() {
        return false;
    }

    @Override
    public boolean isExternalPage() {
        return false;
    }

    @Override
    public boolean onBackRequested() {
        // A MAIN-layer page reports the back request as handled without popping itself. Other
        // layers pop themselves with animation.
        if (getLayerType() == PageType.LayerType.MAIN) {
            return true;
        }
        return popPage(true);
    }

    @Override
    public boolean onCloseRequested() {
        return handleClose();
    }

    /**
     * Closes this page: pops it from the navigator, animated.
     */
    @Override
    public boolean isVisible2() {
        return popPage(true);
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    public boolean handleClose() {
        presenter.onViewReady(getPresenterView());
        // Reports the close as not consumed. WebPageFragment overrides this to return true.
        return false;
    }

    public boolean closeFragment() {
        return popPage(true);
    }

    // The page is about to be taken out by a layer transition, so it counts as closing from now.
    public void prepareTransition() {
        closing = true;
    }

    // A reusable page on top is replaced by a fresh instance when opened again; otherwise it only
    // takes the new arguments.
    public boolean isReusable() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean popPage(boolean animate) {
        // A page that is no longer added counts as closed. Otherwise the navigator closes the
        // entry and reports the result.
        return !isAdded() || navigator.closeEntry(this, animate);
    }

    @Override
    public boolean isClosing() {
        return isAnimating() || isRemoving() || closing;
    }

    public Bundle getStateArguments() {
        if (savedArguments != null) {
            return savedArguments;
        }
        return getArguments();
    }

    public void updateArguments(Bundle arguments) {
        // The framework rejects new arguments once state is saved. In that case the new bundle is
        // dropped, but the presenter and the navigator are still notified.
        if (!isStateSaved()) {
            setArguments(arguments);
        }
        presenter.onViewDetached(getPresenterView());
        navigator.onArgumentsUpdated(this);
    }

    private void init(Context context) {
        // new Handler() binds to the looper of the calling thread, which is the thread onAttach
        // runs on.
        handler = new Handler();
        closing = false;
        started = false;
        signalPending = false;
        pendingRunnable = null;
        animationDuration = 300;
        String layerType = getStringArgument("layer_arg");
        // valueOf throws IllegalArgumentException when layer_arg does not name a LayerType.
        this.layerType = layerType != null
                ? PageType.LayerType.valueOf(layerType)
                : getType().layer;
        initNavigator();
    }

    public void initNavigator() {
        this.navigator = NavigationHolder.getInstance().getScreenTarget();
    }

    public final void applyDialogAnimationSetting() {
        // Window animations are turned off only when dialog_animation_enabled is present and
        // false. Missing arguments or a missing key keep the default.
        if (getArguments() == null || !getArguments().containsKey("dialog_animation_enabled") || getArguments().getBoolean("dialog_animation_enabled")) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Passing 0 clears the dialog window's animation style.
            dialog.getWindow().setWindowAnimations(0);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        // showing_page_id carries over to the new arguments. If the current bundle holds an id
        // other than -1, it overwrites whatever the new bundle has: old id 7 and new id 9 give a
        // bundle with 7. An id of -1 counts as absent and is not copied.
        if (args != null) {
            // This is done to preserve original page ID
            Bundle oldArgs = getArguments();
            if (oldArgs != null) {
                int oldID = oldArgs.getInt("showing_page_id", -1);
                if (oldID != -1) {
                    args.putInt("showing_page_id", oldID);
                }
            }
        }
        super.setArguments(args);
    }

    @Override
    public final String getStringArgument(String key) {
        Bundle args = getArguments();
        return (args != null)
                ? args.getString(key)
                : null;
    }

    @Override
    public final boolean putStringArgument(String key, String value) {
        Bundle bundle = getArguments();
        // Without arguments a new bundle is created and set, so this put always stores the value.
        // By contrast, putIntArgument and putSerializableArgument store nothing when there are no
        // arguments.
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putString(key, value);
        return true;
    }

    @Override
    public final int getIntArgument(String key, int defaultValue) {
        Bundle bundle = getArguments();
        // The containsKey check makes an absent key return defaultValue instead of Bundle's 0.
        return ((bundle != null) && bundle.containsKey(key))
                ? bundle.getInt(key)
                : defaultValue;
    }

    @Override
    public boolean putIntArgument(String key, int value) {
        Bundle bundle = getArguments();
        // Returns false and stores nothing when the page has no arguments.
        if (bundle == null) {
            return false;
        }
        bundle.putInt(key, value);
        return true;
    }

    @Override
    public boolean getBooleanArgument(String key, boolean defaultValue) {
        Bundle bundle = getArguments();
        return ((bundle != null) && bundle.containsKey(key))
                ? bundle.getBoolean(key)
                : defaultValue;
    }

    public final Parcelable getParcelableArgument(String key) {
        Bundle bundle = getArguments();
        return (bundle != null)
                ? bundle.getParcelable(key)
                : null;
    }

    @Override
    public final Serializable getSerializableArgument(String key) {
        Bundle bundle = getArguments();
        return (bundle != null)
                ? bundle.getSerializable(key)
                : null;
    }

    @Override
    public void putSerializableArgument(String key, Serializable value) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        bundle.putSerializable(key, value);
    }

    @Override
    public final boolean removeArgument(String key) {
        Bundle bundle = getArguments();
        // Returns false when there are no arguments or the key is absent.
        if (bundle == null || !bundle.containsKey(key)) {
            return false;
        }
        bundle.remove(key);
        return true;
    }

    @Override
    public void performAction() {
        // Does nothing unless the presenter also implements Callback.
        if (presenter instanceof Callback) {
            ((Callback) presenter).execute();
        }
    }

    public void registerEvents() {
        EventBus.IMPL.register(this);
    }

    public void unregisterEvents() {
        EventBus.IMPL.unregister(this);
    }

    public final void unregisterEventsIfStarted() {
        if (started) {
            unregisterEvents();
        }
    }

    @NonNull
    public abstract P createPresenter(ClientContext clientContext);

    @NonNull
    public abstract V getPresenterView();

    public Animator createFadeInAnimator() {
        return createAlphaAnimator(0.0f, 1.0f);
    }

    public Animator createFadeOutAnimator() {
        return createAlphaAnimator(1.0f, 0.0f);
    }

    public Animator createAlphaAnimator(float from, float to) {
        // The duration comes from getAnimationDuration, so an override of that method also changes
        // both fades.
        return ObjectAnimator.ofFloat(rootView, View.ALPHA, from, to).setDuration(getAnimationDuration());
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public Animator createEnterAnimator() {
        Animator res;
        // The enter direction depends on the layer. JALVEDOR delegates to ViewAnimations, MAIN
        // slides in from the right by the root's width, and any other layer rises by the root's
        // height. Width and height are read at call time, so before layout they are 0 and the
        // slide has no distance.
        switch (getLayerType()) {
            case JALVEDOR:
                res = ViewAnimations.createSlideIn(rootView, getAnimationDuration());
                break;
            case MAIN:
                res = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, rootView.getWidth(), 0);
                res.setInterpolator(Interpolators.horizontalSlide());
                res.setDuration(animationDuration);
                break;
            default:
                res = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y, rootView.getHeight(), 0);
                res.setDuration(animationDuration);
                break;
        }
        return res;
    }

    public boolean canAnimateOut() {
        return hasView();
    }

    public boolean hasView() {
        return rootView != null;
    }

    public boolean isAnimating() {
        return animating;
    }

    // Keeps the fragment marked as animating until the exit animation ends.
    public final Animator prepareExitAnimator() {
        // animating is set before the animator is built, so isClosing is true from here on.
        // Without an animator the flag is reset and null is returned.
        animating = true;
        Animator out = createExitAnimator();
        if (out == null) {
            animating = false;
            return null;
        }
        // The flag is cleared only in onAnimationEnd, which Animator also calls after a cancel. An
        // animator that is never started leaves the page marked as animating.
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setAnimating(BasePresenterFragment.this, false);
            }
        });
        return out;
    }

    public Animator createExitAnimator() {
        // No view means no animator, and prepareExitAnimator treats that as nothing to animate.
        if (!hasView()) {
            return null;
        }
        Animator res;
        // This mirrors createEnterAnimator. MAIN slides out to the right by the width, and layers
        // other than JALVEDOR drop by the height with their own interpolator.
        switch (getLayerType()) {
            case MAIN:
                res = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, 0, rootView.getWidth());
                res.setInterpolator(Interpolators.horizontalSlide());
                res.setDuration(animationDuration);
                break;
            case JALVEDOR:
                res = ViewAnimations.createSlideOut(rootView);
                break;
            default:
                res = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y, 0, rootView.getHeight());
                res.setInterpolator(Interpolators.verticalSlideOut());
                res.setDuration(animationDuration);
                break;
        }
        return res;
    }

    public static void setAnimating(BasePresenterFragment basePresenterFragment, boolean anim) {
        basePresenterFragment.animating = anim;
    }

    public void attachScrollHandler(JalvedorViewManager.PanelType type, View scrollableView) {
        // This needs the view to exist, since the context comes from rootView. detachScrollHandler
        // passes the same navigator and view pair to detachHandler.
        JalvedorViewManager jalvedorViewManager = JalvedorViewManager.getInstance(rootView.getContext());
        jalvedorViewManager.attachHandler(type, getNavigation(), scrollableView);
    }

    public void attachRecycler(RecyclerController controller) {
        // The context comes from the activity rather than the root view, and the panel type is
        // always DEFAULT.
        JalvedorViewManager jalvedorViewManager = JalvedorViewManager.getInstance(getActivity());
        jalvedorViewManager.attachHandler(JalvedorViewManager.PanelType.DEFAULT, navigator, controller.getRecyclerViewInstance());
    }

    public void detachRecycler(RecyclerController controller) {
        JalvedorViewManager jalvedorViewManager = JalvedorViewManager.getInstance(getActivity());
        jalvedorViewManager.detachHandler(getNavigation(), controller.getRecyclerViewInstance());
    }

    public void detachScrollHandler(View scrollableView) {
        JalvedorViewManager viewManager = JalvedorViewManager.getInstance(rootView.getContext());
        viewManager.detachHandler(getNavigation(), scrollableView);
    }

    public final void registerEventsUntilStop() {
        // signalPending is set so that the next onStop undoes this registration.
        signalPending = true;
        registerEvents();
    }

    public <T extends View> T findSharedView(String key) {
        // The default implementation has no shared views and returns null.
        return null;
    }

    @Override
    public void addNavigationCallback(final NavigationCallback callback) {
        callbacks.add(callback);
    }

    public void onFirstLayout() {
        // Callbacks added before the first layout run here, then the set is emptied.
        for (final NavigationCallback callback : callbacks) {
            callback.run();
        }
        callbacks.clear();
        // When the theme supplies a drawable for this page, it becomes the root background and the
        // header view is made transparent, so the drawable shows through behind it.
        Drawable backgroundDrawable = ConfigHolder.getTheme().getFragmentDrawable(this, backgroundResId);
        if (backgroundDrawable != null) {
            View background = rootView.findViewById(R.id.header);
            if (background != null) {
                background.setBackgroundColor(Color.TRANSPARENT);
            }
            rootView.setBackground(backgroundDrawable);
        }
    }

}
