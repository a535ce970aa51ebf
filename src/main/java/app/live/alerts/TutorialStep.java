/*
 * Base behaviour for one tutorial step, which listens to navigation and login events and decides
 * when to ask the navigator to show its tutorial on a page. Each attempt goes through tryShow,
 * which checks the condition list and page eligibility. It then waits getDelayMillis, and
 * showOnNavigation re-checks everything before calling showTutorialAt. Page ids where the step was
 * shown are kept in shownPages, which blocks repeats on the same page. Closing a page removes its
 * id, and a login clears them all. Subclasses supply the item data, the allowed page types and any
 * extra conditions.
 */
package app.live.alerts;

import app.analytics.events.LoginDispatcher;
import app.analytics.events.LoginListener;
import app.permission.CollectionUtils;
import app.tracking.Interceptor2;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;



import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public abstract class TutorialStep<D extends TutorialItem> implements ItemHost<D>, LoginListener {
    public final D data;
    public final Context context;
    // Every condition must hold for the step to show. The constructor adds three, and subclasses
    // append more with addCondition.
    public final List<Condition> conditions;
    // Page ids (the "showing_page_id" argument) where the step was recorded as shown. It is a
    // List, so duplicates are possible and a removal drops only one occurrence.
    public final List<Integer> shownPages;
    // Page types the step may appear on; unmodifiable and fixed by the constructor's varargs.
    public final List<PageType> allowedNavTypes;

    public TutorialStep(Context context, D data, PageType... allowedTypes) {
        this.context = context;
        this.data = data;
        this.conditions = new ArrayList<>();
        // These method references bind to this class's private helpers, which subclasses cannot
        // override even with methods of the same name.
        this.conditions.add(this::isVisible);
        this.conditions.add(this::isNotLocked);
        this.conditions.add(this::hasNoOpenDialog);
        this.allowedNavTypes = java.util.Collections.unmodifiableList(Arrays.asList(allowedTypes));
        this.shownPages = new ArrayList<>();
    }

    private boolean hasNoOpenDialog() {
        // Returns false for any step whose getType is not "tutorial", so such steps never pass
        // allConditionsMet.
        return getType().equals("tutorial") &&
                VelderioClient.getInstance().getSystemMessages().getCurrentMessage() == null;
    }

    private boolean isNotLocked() {
        // False while the observable bus reports this step's type as showing.
        return !VelderioClient.getInstance().getObservableBus().isShowing(getType());
    }

    public final void addCondition(Condition condition) {
        this.conditions.add(condition);
    }

    @Override
    public D getData() {
        return data;
    }

    @Override
    public String getType() {
        // Also used as the type the manager builds its lock key from and the type isNotLocked
        // checks on the bus.
        return "tutorial";
    }

    @Override
    public int getPosition() {
        return 7;
    }

    @Override
    public TutorialTargetFinder getExtras() {
        // The default finder never returns a target view.
        return new NullTargetFinder();
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public final boolean isVisible() {
        // Visible means enabled and not completed; navigation and the other conditions are not
        // checked here.
        return getData().isEnabled()
                && !getData().isCompleted();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isIndexEnabled(int index) {
        // True only for page ids recorded through setSelectedIndex and not yet removed.
        return shownPages.contains(index);
    }

    public final boolean allConditionsMet() {
        return CollectionUtils.allMatch(conditions, Condition::isSatisfied);
    }

    public void attachTo(Interceptor2 tracker) {
        tracker.register(this);
    }

    @Override
    public void onPagePushed(Navigator navigation, NavigationEntry entry) {
        NavigationListenerCommands.onPagePushed(this, navigation, entry);
    }

    @Override
    public void onPagePaused(Navigator navigation, NavigationEntry entry) {
        // NOP
    }

    @Override
    public void onPageFocused(Navigator navigation, PageType type) {
        NavigationListenerCommands.onPageFocused(this, navigation, type);
    }

    @Override
    public void onPageClosed(Navigator navigation, NavigationEntry entry) {
        // The closed page's id is forgotten first, so the step may show on that page again later.
        removeShownPage(entry);
        switch (entry.getLayerType()) {
            case IGNORED:
                break;
            default:
                switch (entry.getType()) {
                    case TUTORIAL:
                        // When this step's own tutorial page closes, handling ends here without a
                        // retry on the page beneath.
                        if (getData().getId().equals(entry.getStringArgument(entry.getType().name()))) {
                            return;
                        }
                        break;
                }
                // Retries on the entry that findEntry(null) returns after the close, subject to
                // the usual checks.
                final NavigationEntry parent = navigation.findEntry(null);
                if (parent != null) {
                    tryShow(navigation, parent);
                }
                break;
        }
    }

    @Override
    public void onPageResumed(Navigator navigation, NavigationEntry child) {
        // Ignored, fullscreen and dialog layers and tutorial pages never trigger an attempt; other
        // entries fall through to tryShow.
        switch (child.getLayerType()) {
            case IGNORED:
            case FULLSCREEN:
            case DIALOG:
                return;
            default:
                switch (child.getType()) {
                    case TUTORIAL:
                        return;
                }
                break;
        }
        tryShow(navigation, child);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    @Override
    public void onVisibilityChanged(boolean isOnline) {
        NavigationListenerCommands.onVisibilityChanged(this, isOnline);
    }

    @Override
    public void onPageReplaced(Navigator navigation, NavigationEntry oldTop, NavigationEntry newTop) {
        // A replaced stack is retried on its new top entry.
        if (newTop != null) {
            final NavigationEntry child = newTop;
            tryShow(navigation, child);
        }
    }

    @Override
    public void onPagePopped(Navigator navigation, NavigationEntry child) {
        NavigationListenerCommands.onPagePopped(this, navigation, child);
    }

    @Override
    public void onLoginStarted(
            final LoginSession session,
            final LoginManager.LoginReason reason,
            final LoginManager.GatewayErrorCode errors) {
        // A new login forgets every page the step was shown on, then queues a fresh attempt.
        shownPages.clear();
        scheduleIfEligible();
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode loginMode, @NonNull LoginSession session) {
        shownPages.clear();
        scheduleIfEligible();
    }

    @Override
    public void onLoginCancelled() {
        // NOP
    }

    @Override
    public void onLoginError(LoginManager.LoginMode mode, LoginFormState formState, LoginErrors.LoginErrorType errorType, Exception exception) {
        // NOP
    }

    @Override
    public void onLoginFailed(LoginManager.LoginMode mode, LoginFormState formState, LoginErrors.LoginErrorType errorType, Exception wrappingErrorMessage, Exception cause) {
        LoginDispatcher.notifyLoginFailedWithCause(this, mode, formState, errorType, wrappingErrorMessage, cause);
    }

    @Override
    public void onCredentialsSubmitted(@Nullable String username, @Nullable String email, @Nullable String phone) {
        LoginDispatcher.notifyRegistrationFailed(this, username, email, phone);
    }

    @Override
    public void onRegistrationSubmitted(String username, String email, String phone) {
        LoginDispatcher.notifyCredentialsChanged(this, username, email, phone);
    }

    @Override
    public void onLoginMessage(String message) {
        LoginDispatcher.notifyLoginStarted(this, message);
    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType errorType) {
        LoginHelper.notifyListener(this, errorType);
    }

    public final void scheduleIfEligible() {
        // Only enabled, uncompleted steps queue an attempt, and posting defers showPendingStep to
        // the navigator's queue.
        if (isVisible()) {
            final Navigator navigation = VelderioClient.getInstance().getNavigation();
            if (navigation != null) {
                final Navigator nav = navigation;
                navigation.post(() -> showPendingStep(nav));
            }
        }
    }

    @Override
    public final void setSelectedIndex(int position) {
        // Adds without a duplicate check.
        shownPages.add(position);
    }

    public CharSequence getStringById(int id) {
        return context.getString(id);
    }

    public final void tryShow(Navigator navigation, NavigationEntry child) {
        if (allConditionsMet()) {
            // The value -1 stands for an entry without a page id.
            final int wid = child.getIntArgument("showing_page_id", -1);
            if (isEligible(wid, child)) {
                // Waits getDelayMillis (2000 ms by default) before showOnNavigation re-checks
                // everything, because the page or the conditions may change in between.
                navigation.postDelayed2(
                        () -> showOnNavigation(navigation, child, wid), getDelayMillis());
            }
        }
    }

    public boolean isEligible(int wid, NavigationEntry child) {
        // Example: a LOBBY entry with id 5 is eligible for a step allowing LOBBY until 5 is in
        // shownPages; TUTORIAL entries never are.
        return PageType.TUTORIAL != child.getType()
                && allowedNavTypes.contains(child.getType())
                && !shownPages.contains(wid);
    }

    public long getDelayMillis() {
        return TimeUnit.SECONDS.toMillis(2L);
    }

    public final void showOnNavigation(Navigator navigation, NavigationEntry entry, int wid) {
        if (isTopPage(navigation, entry)
                && allConditionsMet()
                && isEligible(wid, entry)) {
            navigation.showTutorialAt(this, wid);
        }
    }

    public boolean isTopPage(Navigator navigation, NavigationEntry entry) {
        // Identity check: the entry must still be the one findEntry returns when the delayed call
        // fires.
        return navigation.findEntry(null, PageType.LayerType.IGNORED) == entry;
    }

    public final void removeShownPage(NavigationEntry entry) {
        // Integer.valueOf selects List.remove(Object), which removes the id by value; remove(int)
        // would treat it as a position.
        shownPages.remove(Integer.valueOf(entry.getIntArgument("showing_page_id", -1)));
    }

    public final void showPendingStep(Navigator navigation) {
        // Uses the same top-entry lookup as isTopPage; a null entry skips the attempt.
        final NavigationEntry entry = navigation.findEntry(null, PageType.LayerType.IGNORED);
        if (entry != null) {
            tryShow(navigation, entry);
        }
    }

    @Override
    public CharSequence getDescription() {
        return context.getString(StringRes.tutorial_description);
    }

    @FunctionalInterface
    public interface Condition {
        boolean isSatisfied();
    }

    public static class FeatureEnabledCondition implements Condition {
        @Override
        public boolean isSatisfied() {
            // Satisfied while the login manager reports busy.
            return VelderioClient.getInstance().getLoginManager().isBusy();
        }
    }
}
