// Stand-in for the XtremePush SDK, which no registry serves: only what this app calls.
package ie.imobile.extremepush;

import android.content.Context;

import java.lang.ref.WeakReference;

/** Told the number of unread inbox messages. */
public interface InboxBadgeUpdateListener {
    void inboxBadgeUpdated(int count, WeakReference<Context> context);
}
