package theme;

import velnedex.corp.velderio.client.R;

/** Color resource ids, each field holding the R value of the same name. */
public final class ThemeColors {
    public static int closeBackground = R.color.closeBackground;
    public static int foregroundTint = R.color.foregroundTint;
    public static int pageBackground = R.color.pageBackground;
    public static int timelineTint = R.color.timelineTint;
}
