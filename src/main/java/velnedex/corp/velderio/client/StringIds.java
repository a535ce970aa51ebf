/*
 * Holds Android resource ids as static int fields so code can refer to them by name. The first
 * block stores ids as decimal literals, and the second copies ids from the generated R class under
 * the same names. The named block mixes string and style resources despite the class name, so
 * check the R type of each entry before passing it to a string or style API.
 */
package velnedex.corp.velderio.client;

// Resource ids, each constant named after its hexadecimal id.
public final class StringIds {
    /**
     * The literal is the decimal form of the id in the name: 0x7F140000 is 2,132,017,152, and
     * adding 0x2B0 (688) gives 2,132,017,840.
     */
    public static int ID_7F1402B0 = 2132017840;
    public static int ID_7F140311 = 2132017937;
    public static int ID_7F14031D = 2132017949;
    public static int ID_7F140323 = 2132017955;
    public static int ID_7F1403DA = 2132018138;
    public static int ID_7F1404B0 = 2132018352;
    public static int ID_7F1404B1 = 2132018353;
    /**
     * The same rule with a small offset: 2,132,017,152 plus 0x10 (16) gives 2,132,017,168.
     */
    public static int ID_7F140010 = 2132017168;
    public static int ID_7F140131 = 2132017457;
    public static int ID_7F140133 = 2132017459;
    public static int ID_7F140135 = 2132017461;
    public static int ID_7F14014A = 2132017482;
    public static int ID_7F14014E = 2132017486;
    public static int ID_7F14015E = 2132017502;
    public static int ID_7F140196 = 2132017558;
    public static int ID_7F140197 = 2132017559;
    public static int ID_7F14019B = 2132017563;
    public static int ID_7F14019C = 2132017564;
    public static int ID_7F14019D = 2132017565;
    public static int ID_7F14019E = 2132017566;
    public static int ID_7F1401A3 = 2132017571;
    public static int ID_7F1401AC = 2132017580;
    public static int ID_7F1401BE = 2132017598;
    public static int ID_7F1401C1 = 2132017601;
    public static int ID_7F1401C7 = 2132017607;
    public static int ID_7F1401E0 = 2132017632;
    public static int ID_7F1401E1 = 2132017633;
    public static int ID_7F1401FC = 2132017660;
    public static int ID_7F1401FD = 2132017661;
    public static int ID_7F14027A = 2132017786;
    public static int ID_7F14028F = 2132017807;
    public static int ID_7F140290 = 2132017808;
    public static int ID_7F140291 = 2132017809;

    // Named resources, each holding the R value of the same name.
    public static int BalanceBottomSheetTheme = R.style.BalanceBottomSheetTheme;
    /**
     * Differs from bottomSheetDialogTheme only in letter case. The two are separate style
     * resources, each with its own id.
     */
    public static int BottomSheetDialogTheme = R.style.BottomSheetDialogTheme;
    /**
     * Entries are sorted by name in ASCII order, uppercase first, so string and style entries are
     * interleaved and the kind shows only in the R reference.
     */
    public static int abandonedLabel = R.string.abandonedLabel;
    public static int bogPlacesFormat = R.string.bogPlacesFormat;
    public static int boldTextStyle = R.style.boldTextStyle;
    public static int bottomSheetDialogTheme = R.style.bottomSheetDialogTheme;
    public static int buttonDialogTheme = R.style.buttonDialogTheme;
    public static int cellStyle = R.style.cellStyle;
    public static int collapsedLabel = R.string.collapsedLabel;
    public static int collapsibleHeaderIcon = R.style.collapsibleHeaderIcon;
    /**
     * Holds the same R.style.dialogTheme as StyleIds.dialogTheme.
     */
    public static int dialogTheme = R.style.dialogTheme;
    public static int eventNameSuffix = R.string.eventNameSuffix;
    public static int expandedLabel = R.string.expandedLabel;
    public static int extraPlacesLabel = R.string.extraPlacesLabel;
    public static int full_screen_dialog = R.style.full_screen_dialog;
    public static int maintenance_dialog_theme = R.style.maintenance_dialog_theme;
    public static int meetingsHeaderTitleStyle = R.style.meetingsHeaderTitleStyle;
    public static int menuRowIconStyle = R.style.menuRowIconStyle;
    public static int menuRowTextStyle = R.style.menuRowTextStyle;
    public static int popUpTheme = R.style.popUpTheme;
    public static int preventionDialogTheme = R.style.preventionDialogTheme;
    public static int promotionsBottomSheetTheme = R.style.promotionsBottomSheetTheme;
    public static int regularTextStyle = R.style.regularTextStyle;
    public static int sportHorseRacingTitle = R.string.sportHorseRacingTitle;
    public static int sportOtherTitle = R.string.sportOtherTitle;
    public static int stewardsEnquiryLabel = R.string.stewardsEnquiryLabel;
    public static int subtitleQuickResult = R.string.subtitleQuickResult;
    public static int subtitleStandard = R.string.subtitleStandard;
    public static int suspendedLabel = R.string.suspendedLabel;
    public static int titledHeaderCollapseIcon = R.style.titledHeaderCollapseIcon;
    public static int varNoteStyle = R.style.varNoteStyle;
    public static int varPointStyle = R.style.varPointStyle;
}
