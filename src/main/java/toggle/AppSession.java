package toggle;

import velnedex.corp.velderio.client.R;

/** View ids of the mode toggle, each field holding the R value of the same name. */
public final class AppSession {
    public static int leftIcon = R.id.leftIcon;
    public static int rightIcon = R.id.rightIcon;
}
