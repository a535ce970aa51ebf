package app.resources;

import velnedex.corp.velderio.client.R;

/** Drawable resource ids, each field holding the R value of the same name. */
public final class IconIds {
    public static int PASSWORD_TOGGLE = R.drawable.PASSWORD_TOGGLE;
}
