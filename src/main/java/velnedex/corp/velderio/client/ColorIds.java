package velnedex.corp.velderio.client;

/** Color resource ids, each field holding the R value of the same name. */
public final class ColorIds {
    public static int alertStatusColor = R.color.alertStatusColor;
    public static int badgeBackground = R.color.badgeBackground;
    public static int badgeDefault = R.color.badgeDefault;
    public static int badgeInPlay = R.color.badgeInPlay;
    public static int badgeMarketMover = R.color.badgeMarketMover;
    public static int badgeTextDefault = R.color.badgeTextDefault;
    public static int badgeTextHighlighted = R.color.badgeTextHighlighted;
    public static int bogGradientColor = R.color.bogGradientColor;
    public static int buttonDefaultColor = R.color.buttonDefaultColor;
    public static int buttonText = R.color.buttonText;
    public static int captchaBackground = R.color.captchaBackground;
    public static int extraPlacesGradientColor = R.color.extraPlacesGradientColor;
    public static int highlight = R.color.highlight;
    public static int highlightStatusColor = R.color.highlightStatusColor;
    public static int linkText = R.color.linkText;
    public static int progressColor = R.color.progressColor;
    public static int quickLinkAccent = R.color.quickLinkAccent;
    public static int radioButtonTextColor = R.color.radioButtonTextColor;
    public static int recycler_solid_color = R.color.recycler_solid_color;
    public static int screenBackground = R.color.screenBackground;
    public static int scrollViewSolidColor = R.color.scrollViewSolidColor;
    public static int spinner = R.color.spinner;
    public static int switchChecked = R.color.switchChecked;
    public static int switchCircleChecked = R.color.switchCircleChecked;
    public static int switchCircleDisabled = R.color.switchCircleDisabled;
    public static int switchCircleUnchecked = R.color.switchCircleUnchecked;
    public static int switchDisabled = R.color.switchDisabled;
    public static int switchUnchecked = R.color.switchUnchecked;
    public static int switchUncheckedStroke = R.color.switchUncheckedStroke;
    public static int tabTextSelected = R.color.tabTextSelected;
    public static int tabTextUnselected = R.color.tabTextUnselected;
    public static int timerBackgroundColor = R.color.timerBackgroundColor;
}
