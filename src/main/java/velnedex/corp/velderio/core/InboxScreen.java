/*
 * Contract for an inbox: enabled state, unread count, item list, update requests, read marking,
 * and lookup by id or by predicate. It also receives login and app-config events through the two
 * listener interfaces it extends. Two kinds of listener can subscribe: InboxListener gets the old
 * and new unread counts, and InboxCallback gets loaded item lists. addListener and removeListener
 * are overloaded for each kind.
 */
package velnedex.corp.velderio.core;

import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.data.InboxListItemData;
import velnedex.corp.velderio.core.login.LoginManager;

import app.permission.CollectionUtils;

import java.util.List;

public interface InboxScreen extends LoginManager.LoginListener, AppConfigManager.AppConfigListener {

    boolean isEnabled();

    int getUnreadCount();

    void onResume();

    void onPause();

    void addListener(InboxListener listener);

    void removeListener(InboxListener listener);

    List<InboxListItemData> getInboxItems();

    void requestInboxUpdate();

    void markItemRead(String itemId);

    InboxListItemData findInboxItem(String itemId);

    InboxListItemData findInboxItemMatching(CollectionUtils.ItemPredicate<InboxListItemData> matcher);

    void addListener(final InboxCallback<InboxListItemData> callback);

    void removeListener(final InboxCallback<InboxListItemData> callback);

    interface InboxCallback<T> {
        public void onItemsLoaded(List<T> result);
    }

    interface InboxListener {
        void onInboxCountChanged(int oldCount, int newCount);
    }
}
