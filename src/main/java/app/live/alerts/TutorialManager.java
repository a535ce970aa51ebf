/*
 * Owns the tutorial steps and the JSON state object they save into. Construction order matters:
 * the state is loaded from local settings and stamped with the global "enable" flag first. Then
 * createSteps reads each step's saved bundle from that state and writes back any changed bundle.
 * Steps report changes through onItemChanged, which stores their bundle in the state and passes
 * the change to registered listeners. Config updates go through applyFeatureChanges, which toggles
 * steps and shows or hides them on the navigator. setShowingPage writes a "<type>LockShowingFlag"
 * key that isShowing reads, and "tutorialLockShowingFlag" is removed at construction and on login.
 */
package app.live.alerts;

import app.permission.CollectionUtils;
import app.permission.ObjectUtils;
import app.tracking.Interceptor2;
import app.tutorial.ItemHost;
import app.tutorial.TutorialController;
import app.tutorial.TutorialItem;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.JsonFactory;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.navigation.Navigator;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;



import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TutorialManager implements TutorialController<TutorialStep<? extends TutorialItem>>, ItemHost.ChangeListener<TutorialItem> {
    public final ClientContext session;
    /**
     * Fixed order in which steps are created and config changes are applied. Each entry also names
     * the step's key in state and, prefixed with "enable", its per-step feature flag.
     */
    public final List<String> stepTypes;
    /**
     * Set semantics: adding the same listener twice still gives one callback per change.
     */
    public final Set<ItemHost.ChangeListener<TutorialItem>> listeners;
    /**
     * Root JSON object holding one bundle per step type plus flags such as "enabletutorial" and
     * the lock keys. The methods below change it in place.
     */
    public final ObjectNode state;
    /**
     * Unmodifiable after construction. Steps already completed at construction are absent, except
     * MarketExtraInfo, so looking up their type returns null.
     */
    public final Map<String, TutorialStep<? extends TutorialItem>> steps;

    public TutorialManager(Context context, ClientContext session, Interceptor2[] interceptors) {
        this.session = session;
        this.stepTypes = Arrays.asList(new String[]{
                "ChangeDefaultStake",
                "OpenVideoVisFromMev",
                "VideoGoFullScreen",
                "NewFreebetAvailable",
                "WhereDeposit",
                "OpenSliderCasino",
                "PinLeague",
                "PinSport",
                "StatsMEV",
                "LiveAlertsSEV",
                "Promotions",
                "MarketExtraInfo",
                "HomeSearch",
                "StreamsToggle"});
        this.listeners = new HashSet<>();
        // Must be assigned before createSteps runs, because createSteps reads each step's saved
        // bundle from this.state and writes into it.
        this.state = createState();
        this.steps = createSteps(context, interceptors);
    }

    @Override
    public void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig) {
        applyFeatureChanges(oldConfig, newConfig);
    }

    @Override
    public void showPage(Navigator navigation) {
        final AppConfig config = session.getAppConfigManager().getConfig();
        // The global flag comes from the live config here, not from "enabletutorial" in state.
        if (isFeatureEnabled(config, "enable")) {
            // Only steps of type "tutorial" that are enabled and not completed are shown; steps of
            // any other type are never shown from here.
            CollectionUtils.forEachMatching(
                    steps.values(),
                    (it) -> it.getType().equals("tutorial") && it.isVisible(),
                    navigation::showStep);
        }
    }

    @Override
    public void hidePage(Navigator navigation) {
        // Hides every step, including the ones showPage would skip.
        CollectionUtils.forEachItem(steps.values(), navigation::hideStep);
    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType errorType) {
        LoginHelper.notifyListener(this, errorType);
    }

    /**
     * Maps a step type name to its concrete step, passing the saved bundle (null when there is
     * none) and this manager as the change listener. Every name in stepTypes has a case, so null
     * comes back only for other names.
     */
    @Nullable
    public final TutorialStep<? extends TutorialItem> createStep(Context context, String type, @Nullable ObjectNode bundle) {
        switch (type) {
            case "WhereDeposit":
                return new WhereDepositStep(context, bundle, this);
            case "OpenVideoVisFromMev":
                return new OpenVideoVisPage(context, bundle, this);
            case "VideoGoFullScreen":
                return new VideoFullScreenWidget(context, bundle, this);
            case "LiveAlertsSEV":
                return new LiveAlertsSevPresenter(context, bundle, this);
            case "OpenSliderCasino":
                return new SliderCasinoTab(context, bundle, this);
            case "PinLeague":
                return new PinLeagueWidget(context, bundle, this);
            case "PinSport":
                return new PinSportTab(context, bundle, this);
            case "StatsMEV":
                return new StatsMevWidget(context, bundle, this);
            case "NewFreebetAvailable":
                return new NewFreebetTile(context, bundle, this);
            case "ChangeDefaultStake":
                return new ChangeDefaultStakeTile(context, bundle, this);
            case "Promotions":
                return new PromotionsWidget(context, bundle, this);
            case "MarketExtraInfo":
                return new MarketExtraInfoWidget(context, bundle, this);
            case "HomeSearch":
                return new HomeSearchTile(context, bundle, this);
            case "StreamsToggle":
                return new StreamsToggleTile(context, bundle, this);
        }
        return null;
    }

    @Nullable
    @Override
    public TutorialStep<? extends TutorialItem> get(String type) {
        // Returns null for unknown types and for steps dropped as completed at construction.
        return steps.get(type);
    }

    @Override
    public void clearAll() {
        // Serializes the whole state object and stores it through setFavoritesJson; nothing is
        // removed from state here.
        session.getLocalSettings().setFavoritesJson(state.toString());
    }

    @NonNull
    public final ObjectNode createState() {
        // Falls back to an empty object, so the result is never null.
        final ObjectNode result = loadState();
        // The showing lock is dropped from whatever was loaded, so a new manager starts unlocked.
        result.remove("tutorialLockShowingFlag");
        final AppConfig config = session.getAppConfigManager().getConfig();
        // Records the current global flag under "enabletutorial"; this is false when the config or
        // the key is missing.
        result.set("enabletutorial", BooleanNode.valueOf(isFeatureEnabled(config, "enable")));
        return result;
    }

    @NonNull
    public final ObjectNode loadState() {
        // Reads the saved JSON from the local setting exposed as getLastUserIpLocation; an empty
        // value skips parsing.
        final String data = session.getLocalSettings().getLastUserIpLocation();
        if (!StringUtils.isEmpty(data)) {
            try {
                final ObjectNode result = (ObjectNode) new JsonFactory(new ObjectMapper()).createParser(data).readValueAsTree();
                // A null tree falls through to the fresh empty object below.
                if (result != null) {
                    return result;
                }
            } catch (IOException e) {
                // Parse errors are logged and swallowed, and the manager then starts from an empty
                // state.
                LoggerFactory.getLogger(getClass())
                        .error("Failed to parse Tutorial Json", e);
            }
        }
        return new ObjectMapper().createObjectNode();
    }

    @NonNull
    public final Map<String, TutorialStep<? extends TutorialItem>> createSteps(Context context, Interceptor2[] interceptors) {
        final Map<String, TutorialStep<? extends TutorialItem>> result = new HashMap<>(stepTypes.size());
        for (String stepType : stepTypes) {
            final JsonNode node = state.get(stepType);
            // A missing entry or a non-object value, such as a saved boolean, gives the step a
            // null bundle.
            final ObjectNode bundle = node != null && node.isObject() ? (ObjectNode) node : null;
            final TutorialStep<? extends TutorialItem> step = createStep(context, stepType, bundle);
            // completed steps are dropped, except MarketExtraInfo which is always kept
            if (step != null && (!step.getData().isCompleted()
                    || "MarketExtraInfo".equals(stepType))) {
                result.put(stepType, step);
                // Writes the step's bundle back only when it differs from the saved one. For
                // example, a null bundle is replaced in state by the bundle the new step produces.
                final ObjectNode newBundle = step.getData().toBundle();
                if (!newBundle.equals(bundle)) {
                    state.put(stepType, newBundle);
                }
                // Each kept step registers with every interceptor; dropped steps register with
                // none.
                for (Interceptor2 interceptor : interceptors) {
                    step.attachTo(interceptor);
                }
            }
        }
        // Read-only map: no step can be added or removed after construction.
        return java.util.Collections.unmodifiableMap(result);
    }

    public final void applyFeatureChanges(AppConfig oldConfig, AppConfig newConfig) {
        final boolean oldEnableGlobal = isFeatureEnabled(oldConfig, "enable");
        final boolean newEnableGlobal = isFeatureEnabled(newConfig, "enable");
        // XOR is true only when the global flag flipped, for example from true to false.
        final boolean changedEnableGlobal = oldEnableGlobal ^ newEnableGlobal;
        if (changedEnableGlobal) {
            // Only a flip rewrites "enabletutorial"; an unchanged flag leaves the stored value as
            // it is.
            this.state.put("enabletutorial", newEnableGlobal);
        }
        for (String stepType : stepTypes) {
            final TutorialStep<? extends TutorialItem> step = steps.get(stepType);
            // Steps whose getType is not "tutorial" are left untouched by config changes.
            if (step != null && "tutorial".equals(step.getType())) {
                // Per-step flag key, for example "enableWhereDeposit" for the WhereDeposit step.
                final String enableStepKey = "enable" + stepType;
                // The old state also counts the step's own enabled flag, so a step switched off
                // through its data reads as previously disabled.
                final boolean wasEnabled = isFeatureEnabled(oldConfig, enableStepKey) && step.getData().isEnabled();
                final boolean isEnabled = isFeatureEnabled(newConfig, enableStepKey);
                // Example: the global flag stays true, the step flag goes from false to true, and
                // the step data was disabled. Then wasEnabled is false and isEnabled is true, so
                // the step is updated.
                if (changedEnableGlobal || wasEnabled ^ isEnabled) {
                    // A step ends up enabled only when both the new global flag and its own new
                    // flag are true.
                    step.getData().setEnabled(newEnableGlobal && isEnabled);
                    final Navigator navigation = session.getNavigation();
                    // With no navigator the step's data is still updated; only the show or hide is
                    // skipped.
                    if (navigation != null) {
                        // Config changes come on the config task's thread; pages open on the main
                        // thread.
                        final boolean visible = step.isVisible();
                        // The show-or-hide choice is fixed from isVisible right after setEnabled
                        // and then replayed on the navigator through runNow.
                        navigation.runNow(() -> {
                            if (visible) {
                                navigation.showStep(step);
                            } else {
                                navigation.hideStep(step);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns false for a null config, a missing key or a false value. The Boolean is tested for
     * null before unboxing, which would otherwise throw.
     */
    public boolean isFeatureEnabled(@Nullable AppConfig config, @NonNull String key) {
        final Boolean enabled;
        return config != null
                && (enabled = config.features.tutorial.get(key)) != null
                && enabled;
    }

    @Override
    public void setShowingPage(String type, int id) {
        final TutorialStep<? extends TutorialItem> step = steps.get(type);
        if (ObjectUtils.nonNull(step)) {
            // MarketExtraInfo never sets the lock flag but still records the page id.
            if (!"MarketExtraInfo".equals(type)) {
                // With the base getType of "tutorial", this key is "tutorialLockShowingFlag", the
                // same key that createState and the login callbacks remove.
                state.put(step.getType() + "LockShowingFlag", true);
            }
            // Records the page id so that isIndexEnabled, and through it showPageById, accept it
            // later.
            step.setSelectedIndex(id);
        }
    }

    @Override
    public boolean isShowing(String tutorialId) {
        // path returns a missing node for absent keys, which reads as false instead of throwing.
        return state.path(tutorialId + "LockShowingFlag").asBoolean();
    }

    @Override
    public void addListener(ItemHost.ChangeListener<TutorialItem> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ItemHost.ChangeListener<TutorialItem> listener) {
        listeners.remove(listener);
    }

    @Override
    public void onItemChanged(TutorialItem step) {
        // MarketExtraInfo changes are not written to state, but the listeners below are still
        // notified.
        if (!"MarketExtraInfo".equals(step.getId())) {
            final ObjectNode bundle = step.toBundle();
            // Replaces the whole saved bundle for this item id; the change stays in memory until
            // clearAll stores the state.
            this.state.put(step.getId(), bundle);
            // Debug logging happens only in builds that are neither prod nor beta.
            if (!session.getBuildInfo().isProd && !session.getBuildInfo().isBeta) {
                LoggerFactory.getLogger(getClass())
                        .debug("{}{}", step.getId(), bundle.toString());
            }
        }
        for (ItemHost.ChangeListener<TutorialItem> listener : listeners) {
            listener.onItemChanged(step);
        }
    }

    @Override
    public void onLoginStarted(LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode errorCode) {
        // A login that starts or succeeds lifts the showing lock, so isShowing("tutorial") reads
        // false again.
        this.state.remove("tutorialLockShowingFlag");
    }

    @Override
    public void onLoginCancelled() {
        // NOP
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode mode, @NonNull LoginSession loginSession) {
        this.state.remove("tutorialLockShowingFlag");
    }

    @Override
    public void onLoginError(LoginManager.LoginMode mode, LoginFormState formState, LoginErrors.LoginErrorType type, Exception exception) {
        // NOP
    }

    @Override
    public void showPageById(String stepId, int wid, Navigator navigation) {
        final TutorialStep<? extends TutorialItem> step = steps.get(stepId);
        // Acts only on page ids the step recorded through setSelectedIndex; any other id is
        // ignored.
        if (step != null && step.isIndexEnabled(wid)) {
            // Marks the interaction on the item before hiding the step.
            step.getData().onInteract();
            navigation.hideStep(step);
        }
    }
}
