package velnedex.corp.velderio.client;

/** Color resource ids, each field holding the R value of the same name. */
public final class ColorResources {
    public static int ewItemBackground = R.color.ewItemBackground;
    public static int filterBackground = R.color.filterBackground;
    public static int header_background = R.color.header_background;
    public static int participantName = R.color.participantName;
    public static int popupOverlayColor = R.color.popupOverlayColor;
    public static int progress = R.color.progress;
    public static int racetrack_list_background = R.color.racetrack_list_background;
    public static int tabs_fill = R.color.tabs_fill;
    public static int tabs_stroke = R.color.tabs_stroke;
}
