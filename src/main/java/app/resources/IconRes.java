package app.resources;

import velnedex.corp.velderio.client.R;

/** Color resource ids, each field holding the R value of the same name. */
public final class IconRes {
    public static int DEFAULT = R.color.DEFAULT;
}
