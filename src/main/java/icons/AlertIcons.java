package icons;

import velnedex.corp.velderio.client.R;

/** Drawable resource ids of the live alert notifications, each field holding the R value of the same name. */
public final class AlertIcons {
    public static int LIVE_ALERT = R.drawable.LIVE_ALERT;
    public static int UNSUBSCRIBE = R.drawable.UNSUBSCRIBE;
}
