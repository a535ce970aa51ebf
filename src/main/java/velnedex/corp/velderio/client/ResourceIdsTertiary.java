/*
 * Holds resource ids as public static int fields: eleven literal ids whose names repeat their
 * values, and ten named fields that copy the matching R.font or R.color value when the class is
 * initialized.
 */
package velnedex.corp.velderio.client;

/** Resource id constants, each field named after the id it holds. */
public final class ResourceIdsTertiary {
    /**
     * None of these fields is final, so any assignment elsewhere changes the value every later
     * reader gets.
     */
    public static int res_2131296256 = 2131296256;
    public static int res_2131296257 = 2131296257;
    public static int res_2131296259 = 2131296259;
    public static int res_2131296260 = 2131296260;
    public static int res_2131296261 = 2131296261;
    public static int res_2131296262 = 2131296262;
    public static int res_2131296263 = 2131296263;
    public static int res_2131296264 = 2131296264;
    public static int res_2131296265 = 2131296265;
    public static int res_2131296266 = 2131296266;
    public static int res_2131296267 = 2131296267;

    // Named resources, each holding the R value of the same name.
    public static int bold_font = R.font.bold_font;
    /**
     * This is the only entry read from R.color; each other named field comes from R.font.
     */
    public static int default_color = R.color.default_color;
    public static int fontFamily = R.font.fontFamily;
    public static int fontResource = R.font.fontResource;
    public static int iconFont = R.font.iconFont;
    public static int iconFontAsset = R.font.iconFontAsset;
    public static int icon_font = R.font.icon_font;
    public static int mainFont = R.font.mainFont;
    public static int promotion_badge_font = R.font.promotion_badge_font;
    public static int regular_font = R.font.regular_font;
}
