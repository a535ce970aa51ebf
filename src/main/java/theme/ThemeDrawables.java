/*
 * Nine static int fields copy drawable ids from the app's R class, and callers read them like any
 * other resource id. The fields are not final, so a value written to one is what every later
 * reader sees.
 */
package theme;

import velnedex.corp.velderio.client.R;

/** Drawable resource ids, each field holding the R value of the same name. */
public final class ThemeDrawables {
    public static int backgroundImage = R.drawable.backgroundImage;
    public static int checkedImage = R.drawable.checkedImage;
    public static int cornerLogo = R.drawable.cornerLogo;
    public static int dividerImage = R.drawable.dividerImage;
    public static int loadingImage = R.drawable.loadingImage;
    public static int lobbyBanner = R.drawable.lobbyBanner;
    public static int overlayImage = R.drawable.overlayImage;
    public static int portalBanner = R.drawable.portalBanner;
    public static int timelineItem = R.drawable.timelineItem;
}
