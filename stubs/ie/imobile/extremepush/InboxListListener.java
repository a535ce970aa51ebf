// Stand-in for the XtremePush SDK, which no registry serves: only what this app calls.
package ie.imobile.extremepush;

import android.content.Context;

import ie.imobile.extremepush.api.model.InboxMessageListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** Receives the result of PushConnector.inboxListWithOffset. */
public interface InboxListListener {
    void inboxListReceived(ArrayList<InboxMessageListItem> inboxMessageList, WeakReference<Context> context);

    void inboxListFailed();
}
