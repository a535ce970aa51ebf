/*
 * Keeps the latest teaser list and serves it filtered by location and login state. start registers
 * for login and user-info events and begins a repeating load task if a country is known. Login
 * start and success, a country change and a flip of the enabled flag all call reload, which
 * cancels the task and schedules a new one. A successful result replaces the cached list and is
 * pushed to every registered TeaserListener, while any other status leaves the cache as it was.
 * stop unregisters both listeners and cancels loading.
 */
package velnedex.corp.velderio.core.data.teaser;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.teaser.Teaser.TeaserLocation;
import velnedex.corp.velderio.core.data.teaser.Teaser.TeaserLoginState;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.tasks.TaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TeaserManager implements AsyncTask.TaskListener<List<Teaser>>, GeoLocaleManager.GeoLocaleListener {

    public interface TeaserListener {

        void onTeasersLoaded(List<Teaser> teasers);
    }

    @Nullable
    private volatile List<Teaser> mTeasers;

    @Nullable
    private AsyncTask<List<Teaser>> mLoadTask;

    @Nullable
    private final ClientContext mClientContext;

    @NotNull
    private final List<TeaserListener> mListeners;

    /**
     * Starts from the brand's teaser feature flag. User info later narrows it to the case where
     * promotions are also allowed.
     */
    private boolean isEnabled;

    private final UserDataManager.UserInfoListener userInfoListener = (oldInfo, newInfo) -> onUserInfoChanged(oldInfo, newInfo);

    private void onUserInfoChanged(final GatewayUserInfo oldInfo, final GatewayUserInfo newInfo) {
        final boolean isEnable = newInfo.getUserRestrictions().isPromotionsAllowed() && mClientContext.getBrandConfig().getFeatures().isTeasersEnabled();

        // XOR reloads only when the computed flag differs from the stored one. For example, if the
        // stored flag is true and promotions become disallowed, the new value is false. That value
        // is stored, and reload cancels the task without starting a new one, because startLoading
        // needs the flag. The last loaded list stays cached.
        if (isEnabled ^ isEnable) {
            isEnabled = isEnable;
            reload();
        }
    }

    private final LoginManager.LoginListener mAuthorizationListener = new LoginManager.LoginListenerAdapter() {

        @Override
        public void onLoginStarted(LoginSession loginData, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode loginErrorCode) {
            reload();
        }

        @Override
        public void onLoginSuccess(final LoginManager.LoginMode loginMode, final LoginSession session) {
            super.onLoginSuccess(loginMode, session);
            reload();
        }
    };

    public TeaserManager(final @Nullable ClientContext clientContext) {
        mClientContext = clientContext;
        isEnabled = clientContext.getBrandConfig().getFeatures().isTeasersEnabled();
        mListeners = new ArrayList<>();
    }

    @Override
    public void onError(final AsyncTask.TaskStatus taskStatus, final Exception e) {
    }

    public void addListener(TeaserListener listener) {
        mListeners.add(listener);
    }

    @NotNull
    public List<Teaser> getTeasers(final TeaserLocation location) {
        if (mTeasers == null) {
            return Collections.emptyList();
        }
        final boolean isLoggedIn = mClientContext.getLoginManager().isBusy();

        // A teaser passes when its location is ALL or equals the requested one, and its login
        // state is ANY or the one picked by the busy flag. For example, asking for MORE keeps an
        // ALL teaser but drops a HOME one. A teaser with a null location or a null login state
        // never passes.
        return CollectionUtils.filterInto(mTeasers, new ArrayList<>(), teaser -> {
            final TeaserLocation teaserLocation = teaser.getLocation();
            if (teaserLocation == null) {
                return false;
            }

            if (TeaserLocation.ALL != teaserLocation) {
                if (location != teaserLocation) {
                    return false;
                }
            }
            final TeaserLoginState loginState = teaser.getLoginState();

            if (loginState == TeaserLoginState.ANY) {
                return true;
            }
            return isLoggedIn ? TeaserLoginState.LOGGED_IN == loginState : TeaserLoginState.LOGGED_OUT == loginState;
        });
    }

    @Override
    public void onCountryChanged(@NotNull final String iso) {
        reload();
    }

    public final void notifyListeners() {
        for (final TeaserListener listener : mListeners) {
            // Listeners receive the cached list itself, which is null if no load has succeeded
            // yet.
            listener.onTeasersLoaded(mTeasers);
        }
    }

    public void start() {
        mClientContext.getLoginManager().addListener(mAuthorizationListener);
        mClientContext.getUserDataManager().addUserInfoChangedListener(userInfoListener);

        // With no country yet, loading waits for onCountryChanged to call reload.
        if (mClientContext.getGeoLocaleManager().hasCountry()) {
            startLoading();
        }
    }

    public void stop() {
        mClientContext.getLoginManager().removeListener(mAuthorizationListener);
        mClientContext.getUserDataManager().removeUserInfoChangedListener(userInfoListener);
        stopLoading();
    }

    @Override
    public void onResult(final AsyncTask.TaskStatus taskStatus, final List<Teaser> teasers) {
        // Only SUCCESS updates the cache; any other status keeps the previous list.
        if (taskStatus == AsyncTask.TaskStatus.SUCCESS) {
            mTeasers = teasers;
            notifyListeners();
        }
    }

    public void removeListener(@NotNull TeaserListener listener) {
        mListeners.remove(listener);
    }

    public void reload() {
        // Stopping must come first, because startLoading does nothing while mLoadTask is set.
        stopLoading();
        startLoading();
    }

    public final void startLoading() {
        if (mClientContext == null) {
            return;
        }
        // The null check keeps at most one scheduled task. The task reports to onResult and is put
        // on the task queue with 0 and the teaser config interval.
        if (mLoadTask == null && isEnabled) {
            mLoadTask = mClientContext.getUserData().loadTeasers().setListener(this);
            mClientContext.getTaskQueue().scheduleTask(mLoadTask, 0, TaskScheduler.UPDATE_TEASER_CONFIG_INTERVAL);
        }
    }

    public final void stopLoading() {
        if (mLoadTask != null) {
            final AsyncTask<List<Teaser>> task = mLoadTask;
            // The field is cleared first, so a later startLoading can schedule a fresh task. The
            // queue stops the task by its name, and the task itself is cancelled as well.
            mLoadTask = null;
            mClientContext.getTaskQueue().stop(task.getTaskName());
            task.cancel();
        }
    }
}
