/*
 * Base for an inbox message row. Subclasses supply the message fields through the abstract
 * getters, and this class adds an optional action callback and a check for whether any of those
 * fields has content.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.StringUtils;

public abstract class InboxListItemData extends BaseListItem {
    private Callback mCallback;

    public interface Callback {
        void onItemAction(InboxListItemData inboxListItemData);
    }

    public abstract String getActionUrl();

    public abstract String getBody();

    public abstract String getCategory();

    public abstract long getCreatedTime();

    public abstract String getDate();

    public abstract String getDescription();

    public abstract String getExtra();

    public abstract String getFooter();

    public abstract long getMessageId();

    public abstract String getImageUrl();

    public abstract String getLink();

    public abstract String getSender();

    public abstract String getSource();

    public abstract String getSubtitle();

    public abstract String getTag();

    public abstract String getTitle();

    public abstract boolean isRead();

    public InboxListItemData(String id) {
        super(id);
    }

    public void notifyCallback() {
        // With no callback set, the action is dropped silently rather than failing.
        Callback callback = this.mCallback;
        if (callback != null) {
            callback.onItemAction(this);
        }
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public boolean hasAnyContent() {
        // Any non-null action URL counts, even an empty one, whereas the text fields below must be
        // non-empty per StringUtils.isEmpty; title, image URL, link and source are not consulted.
        if (getActionUrl() != null) {
            return true;
        }
        if (!StringUtils.isEmpty(getSender()) || !StringUtils.isEmpty(getDate()) || !StringUtils.isEmpty(getTag()) || !StringUtils.isEmpty(getBody()) || !StringUtils.isEmpty(getCategory()) || !StringUtils.isEmpty(getCategory()) || !StringUtils.isEmpty(getExtra()) || !StringUtils.isEmpty(getFooter()) || !StringUtils.isEmpty(getDescription()) || !StringUtils.isEmpty(getSubtitle())) {
            return true;
        }
        return false;
    }

    @Override
    public ItemType getType() {
        return ItemType.INBOX_ITEM;
    }
}
