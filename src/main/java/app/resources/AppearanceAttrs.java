package app.resources;

import velnedex.corp.velderio.client.R;

/** Theme attribute resource ids, each field holding the R value of the same name. */
public final class AppearanceAttrs {
    public static int themeOverlay = R.attr.themeOverlay;
}
