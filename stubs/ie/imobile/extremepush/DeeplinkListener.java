// Stand-in for the XtremePush SDK, which no registry serves: only what this app calls.
package ie.imobile.extremepush;

import android.content.Context;

import java.lang.ref.WeakReference;

/** Opens the deeplink of a message the user tapped. */
public interface DeeplinkListener {
    void deeplinkReceived(String deeplink, WeakReference<Context> context);
}
