/*
 * Connects the ExtremePush SDK inbox to the app's InboxScreen interface. The constructor builds
 * the PushConnector with a list listener and a badge listener. Each received list replaces
 * inboxItems with wrapped XtremeInboxItemData and is handed to every item callback. Badge updates
 * reach the badge listeners only while a user is logged in. Login, app config, pause and resume,
 * and each listener add or remove update a flag or a listener list and then call updateTasks. That
 * method keeps the two named repeating tasks on the core task queue running only while the inbox
 * is enabled, a user is logged in and the app is resumed.
 */
package velnedex.corp.velderio.client;

import android.app.Application;
import android.content.Context;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.InboxScreen;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.data.InboxListItemData;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

import ie.imobile.extremepush.InboxListListener;
import ie.imobile.extremepush.PushConnector;
import ie.imobile.extremepush.api.model.InboxMessageListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.permission.CollectionUtils;

public class NotificationsInboxManager implements InboxScreen {
    /**
     * Wraps one SDK inbox item; its id joins the item identifier and the message id with an
     * underscore, so identifier "abc" with message id 42 gives "abc_42", which findInboxItem and
     * markItemRead match against.
     */
    public static class XtremeInboxItemData extends InboxListItemData {
        public final InboxMessageListItem item;

        public XtremeInboxItemData(final InboxMessageListItem item) {
            super(item.identifier + "_" + item.message.id);
            this.item = item;
        }

        @Override
        public long getCreatedTime() {
            // createTimestamp is taken as seconds and scaled to milliseconds, so 5 becomes 5000; a
            // null timestamp yields 0.
            return item.createTimestamp == null ? 0L : item.createTimestamp * 1000L;
        }

        @Override
        public String getImageUrl() {
            return item.message.campaignId;
        }

        @Override
        public String getLink() {
            // Null text and title become empty strings, so callers of getLink and getTitle get a
            // non-null value as long as the message itself is present.
            return item.message.text == null ? "" : item.message.text;
        }

        @Override
        public boolean isRead() {
            return item.isOpened;
        }

        @Override
        public String getTitle() {
            return item.message.title == null ? "" : item.message.title;
        }

        @Override
        public long getMessageId() {
            // The message's creation time in milliseconds, which the inbox list dates as today,
            // yesterday or days ago.
            return getCreatedTime();
        }

        @Override
        public String getSender() {
            // Most remaining getters read an entry of the message's data by a fixed key, so their
            // values depend entirely on what the campaign put under those keys.
            return item.message.data.get("secondaryButtonDeeplink");
        }

        @Override
        public String getDescription() {
            return item.message.data.get("secondaryButtonTitle");
        }

        @Override
        public String getDate() {
            return item.message.data.get("extendedTaCDescription");
        }

        @Override
        public String getSubtitle() {
            return item.message.data.get("extendedTaCTitle");
        }

        @Override
        public String getActionUrl() {
            return item.message.deeplink;
        }

        @Override
        public String getBody() {
            return item.message.data.get("extendedSubTitle");
        }

        @Override
        public String getCategory() {
            return item.message.data.get("extendedText");
        }

        @Override
        public String getTag() {
            return item.message.data.get("extendedTitle");
        }

        @Override
        public String getSource() {
            return item.message.icon;
        }

        @Override
        public String getFooter() {
            return item.message.data.get("primaryButtonDeeplink");
        }

        @Override
        public String getExtra() {
            return item.message.data.get("primaryButtonTitle");
        }
    }

    /**
     * Inner class so it can reach core; registered in onResume and removed in onPause, so it
     * reacts only while the app is resumed.
     */
    public class NavigationCallbacks implements Navigator.NavigationListener {

        @Override
        public void onPagePopped(final Navigator navigator, final NavigationEntry entry) {
            // Popping a bet placement summary page triggers showPendingMessages; pushed pages are
            // ignored.
            if (entry.getType() == PageType.BETPLACEMENT_SUMMARY) {
                core.getNavigation().showPendingMessages();
            }
        }

        @Override
        public void onPagePushed(final Navigator navigator, final NavigationEntry entry) {

        }
    }

    public final ClientContext core;
    /**
     * getInboxItems hands out this live list itself, and the SDK list callback clears and refills
     * it in place.
     */
    public final List<InboxListItemData> inboxItems = new CopyOnWriteArrayList<>();
    /**
     * Whether this list and badgeListeners are empty decides which of the two repeating tasks
     * updateTasks keeps alive.
     */
    public final List<InboxScreen.InboxCallback<InboxListItemData>> itemListeners;
    public final List<InboxScreen.InboxListener> badgeListeners;
    public final NavigationCallbacks navigationCallbacks;
    public final Context context;
    /**
     * These three flags all start false, so no polling runs until login success, a config that
     * enables the inbox and onResume have each occurred.
     */
    public boolean userLoggedIn;
    public boolean inboxEnabled;
    public boolean appResumed;

    public NotificationsInboxManager(final Application context, final ClientContext core,
                                     final String extremePushBrandKey, final String extremePushUrl, final String pushConnectorId) {
        this.context = context;
        this.core = core;
        itemListeners = new CopyOnWriteArrayList<>();
        badgeListeners = new CopyOnWriteArrayList<>();

        // Configures the SDK with the server URL, the inbox list and badge listeners, debug logs,
        // in-app messages, inbox and delivery receipts, then creates the connector with the
        // application context.
        new PushConnector.Builder(pushConnectorId, extremePushBrandKey)
                .setServerUrl(extremePushUrl)
                .setInboxListListener(new InboxListListener() {
                    @Override
                    public void inboxListReceived(final ArrayList<InboxMessageListItem> inboxMessageList,
                                                  final WeakReference<Context> contextWeakReference) {
                        // The list is replaced wholesale: it is cleared, each received item is
                        // wrapped and added, and then every item callback gets the same list.
                        inboxItems.clear();
                        CollectionUtils.forEachItem(inboxMessageList, this::addItem);
                        CollectionUtils.forEachItem(itemListeners, this::deliverItemsToCallback);
                    }

                    private void addItem(InboxMessageListItem item){
                        inboxItems.add(new XtremeInboxItemData(item));
                    }

                    private void deliverItemsToCallback(final InboxScreen.InboxCallback<InboxListItemData> callback) {
                        callback.onItemsLoaded(inboxItems);
                    }

                    @Override
                    public void inboxListFailed() {
                        // On failure the callbacks still receive the current list, which is
                        // whatever the last successful fetch left, or empty after onLoginStarted
                        // cleared it.
                        CollectionUtils.forEachItem(itemListeners, this::deliverItems);
                    }

                    public void deliverItems(final InboxScreen.InboxCallback<InboxListItemData> callback) {
                        callback.onItemsLoaded(inboxItems);
                    }
                })
                .setInboxBadgeUpdateListener((count, contextWeakReference) -> updateInboxBadge(count, contextWeakReference))
                .turnOnDebugLogs(true)
                .setEnableInApp(true)
                .setInboxEnabled(true)
                .setDeliveryReceiptsEnabled(true)
                .create(context);

        // Created after the connector but not registered with navigation until onResume.
        navigationCallbacks = new NavigationCallbacks();
    }

    /**
     * Login errors, cancellation and auth errors leave the flags, items and tasks unchanged.
     */
    @Override
    public void onLoginError(final LoginManager.LoginMode reason, final LoginFormState credentials,
                              final LoginErrors.LoginErrorType error, final Exception exception) {

    }

    @Override
    public void onLoginCancelled() {

    }

    @Override
    public void onAuthError(final LoginErrors.LoginErrorType error) {

    }

    @Override
    public void onLoginSuccess(final LoginManager.LoginMode mode, final LoginSession session) {
        userLoggedIn = true;
        // The null check covers the whole block, including updateTasks, so with no connector the
        // flag is set but tasks are not re-evaluated until the next trigger.
        if (PushConnector.mPushConnector != null) {
            final String userId = String.valueOf(session.getUserId());
            PushConnector.mPushConnector.setUser(userId);
            PushConnector.mPushConnector.setExternalId(userId);
            int count = PushConnector.mPushConnector.getInboxBadge();
            final int unreadCount = core.getLocalSettings().getAppVersionCodeStored();
            // Listeners hear only about a rise: with badge 5 and stored value 3 they get (3, 5)
            // and 5 is stored; with badge 3 and stored 5 nothing is sent or stored.
            if (count > unreadCount) {
                CollectionUtils.forEachItem(badgeListeners, listener -> listener.onInboxCountChanged(unreadCount, count));
                core.getLocalSettings().setAppStartCount(count);
            }
            updateTasks();
        }
    }

    @Override
    public void onLoginStarted(final LoginSession session, final LoginManager.LoginReason reason,
                         final LoginManager.GatewayErrorCode error) {
        // Clearing the items and the flag before a login means getInboxItems returns an empty list
        // until the next list arrives, and updateTasks then stops both tasks.
        inboxItems.clear();
        userLoggedIn = false;
        updateTasks();
    }

    @Override
    public void onAppConfigChanged(final AppConfig previousAppConfig, final AppConfig appConfig) {
        // updateTasks then starts or stops polling to match the new setting.
        inboxEnabled = appConfig.features.inboxMessage.isEnabled(core);
        updateTasks();
    }

    @Override
    public List<InboxListItemData> getInboxItems() {
        return inboxItems;
    }

    @Override
    public InboxListItemData findInboxItem(final String itemId) {
        // Compares with the item's id first, so a null itemId simply matches nothing.
        return CollectionUtils.findFirst(inboxItems, item -> item.getId().equals(itemId));
    }

    @Override
    public void onPause() {
        appResumed = false;
        updateTasks();

        core.getNavigation().removeNavigationListener(navigationCallbacks);
    }

    @Override
    public void requestInboxUpdate() {
        // A one-off update check one second (1000 ms) later; unlike the repeating tasks it does
        // not depend on the three flags.
        core.getTaskQueue().scheduleDelayed(() -> PushConnector.mPushConnector.checkInboxUpdate(), TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    public void onResume() {
        appResumed = true;
        updateTasks();

        core.getNavigation().addNavigationListener(navigationCallbacks);
    }

    @Override
    public void markItemRead(final String id) {
        // id must not be null, since equals is called on it; the cast below holds because this
        // class fills inboxItems only with XtremeInboxItemData.
        InboxListItemData item = CollectionUtils.findFirst(inboxItems, newsItemData -> id.equals(newsItemData.getId()));

        if (item != null) {
            PushConnector.mPushConnector.reportMessageClicked(((XtremeInboxItemData)item).item.message, "click");
            // After reporting the click, both the badge and the list are refreshed 300 ms later.
            core.getTaskQueue().scheduleDelayed(() -> refreshInbox(), 300L);
        }
    }

    @Override
    public int getUnreadCount() {
        // Reads the badge from the SDK directly rather than the value stored in local settings.
        return PushConnector.mPushConnector.getInboxBadge();
    }

    @Override
    public InboxListItemData findInboxItemMatching(final CollectionUtils.ItemPredicate<InboxListItemData> itemPredicate) {
        return CollectionUtils.findFirst(inboxItems, itemPredicate);
    }

    @Override
    public void addListener(final InboxScreen.InboxCallback<InboxListItemData> listener) {
        // Re-running updateTasks lets the first listener start its task and removing the last stop
        // it; the list allows duplicates, so a callback added twice is called twice and remove
        // drops one occurrence.
        itemListeners.add(listener);
        updateTasks();
    }

    @Override
    public void removeListener(final InboxScreen.InboxCallback<InboxListItemData> listener) {
        itemListeners.remove(listener);
        updateTasks();
    }

    @Override
    public void addListener(final InboxScreen.InboxListener badgeCountListener) {
        badgeListeners.add(badgeCountListener);
        updateTasks();
    }

    @Override
    public void removeListener(final InboxScreen.InboxListener badgeCountListener) {
        badgeListeners.remove(badgeCountListener);
        updateTasks();
    }

    @Override
    public boolean isEnabled() {
        return inboxEnabled;
    }

    public final void updateTasks() {
        // For example, inbox enabled, logged in and resumed with one badge listener and no item
        // callbacks keeps only the badge task; if any flag is false both tasks are cancelled.
        if (inboxEnabled && userLoggedIn && appResumed) {
            if (!badgeListeners.isEmpty()) {
                scheduleBadgeCheck();
            } else {
                cancelBadgeCheck();
            }
            if (!itemListeners.isEmpty()) {
                scheduleListFetch();
            } else {
                cancelListFetch();
            }
        } else {
            cancelBadgeCheck();
            cancelListFetch();
        }
    }

    public final void scheduleListFetch() {
        // The hasTask guard stops repeated updateTasks calls from scheduling a second copy; the
        // task runs fetchInboxList with 300 ms and one minute (60000 ms) as its timing arguments.
        if (!core.getTaskQueue().hasTask("TASK_LIST_ID")) {
            core.getTaskQueue().scheduleNamed(() -> fetchInboxList(), "TASK_LIST_ID", 300L, TimeUnit.MINUTES.toMillis(1));
        }
    }

    public final void cancelListFetch() {
        if (core.getTaskQueue().hasTask("TASK_LIST_ID")) {
            core.getTaskQueue().stop("TASK_LIST_ID");
        }
    }

    public final void scheduleBadgeCheck() {
        if (!core.getTaskQueue().hasTask("TASK_BADGE_ID")) {
            // Same guard and timing as the list task, but the task only asks the SDK to check for
            // an inbox update.
            core.getTaskQueue().scheduleNamed(() -> PushConnector.mPushConnector.checkInboxUpdate(), "TASK_BADGE_ID", 300L, TimeUnit.MINUTES.toMillis(1));
        }
    }

    public final void cancelBadgeCheck() {
        if (core.getTaskQueue().hasTask("TASK_BADGE_ID")) {
            core.getTaskQueue().stop("TASK_BADGE_ID");
        }
    }

    public final void updateInboxBadge(final int count, final WeakReference<Context> contextWeakReference) {
        // Checks the login manager rather than the userLoggedIn flag, and unlike onLoginSuccess it
        // notifies on every update, not only when the count rises, storing the new count
        // afterwards.
        if (core.getLoginManager().isLoggedIn()) {
            int unreadCount = core.getLocalSettings().getAppVersionCodeStored();
            CollectionUtils.forEachItem(badgeListeners, inboxListener -> inboxListener.onInboxCountChanged(unreadCount, count));
            core.getLocalSettings().setAppStartCount(count);
        }
    }

    public final void fetchInboxList() {
        // Requests up to 100 items from offset 0; the result arrives through inboxListReceived,
        // which replaces inboxItems.
        PushConnector.mPushConnector.inboxListWithOffset(context, 0, 100);
    }

    public final void refreshInbox(){
        // Combines the badge check with a fresh list request, so both the unread count and the
        // list reflect a just-read message.
        PushConnector.mPushConnector.checkInboxUpdate();
        PushConnector.mPushConnector.inboxListWithOffset(context, 0, 100);
    }
}
