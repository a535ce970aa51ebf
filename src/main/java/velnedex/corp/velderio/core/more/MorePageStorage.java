package velnedex.corp.velderio.core.more;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.login.LoginSession;

import java.util.List;

/**
 * The More page items kept in the preferences, together with the id of the user they were
 * loaded for, so that one user's items are not shown to the next.
 */
public class MorePageStorage {

    private static final String CACHED_ITEMS_USER_ID = "more_dashboard_user_id";

    private final ClientContext mClientContext;

    public MorePageStorage(ClientContext clientContext) {
        mClientContext = clientContext;
    }

    public String getCachedItemsUserId() {
        return mClientContext.getLocalSettings().getStringPref(CACHED_ITEMS_USER_ID);
    }

    public List<MorePageItem> getCachedItems() {
        return mClientContext.getLocalSettings().getMorePageItems();
    }

    public void saveItems(List<MorePageItem> items) {
        final LoginSession session = mClientContext.getLoginManager().getInputSession();
        mClientContext.getLocalSettings().setMorePageItems(items);
        mClientContext.getLocalSettings().putStringPref(CACHED_ITEMS_USER_ID, session != null ? String.valueOf(session.getUserId()) : null);
    }
}
