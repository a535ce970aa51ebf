/*
 * Holds the attribute arrays and attribute indexes in the int[] and position form that Android's
 * obtainStyledAttributes and TypedArray use. The upper part stores literal arrays of attribute ids
 * plus literal indexes, and each index constant belongs to the array whose name it extends:
 * ATTRS_7F0400D1_3 is position 3 of ATTRS_7F0400D1. The lower part copies arrays and indexes from
 * R.styleable, some under the styleable's own name and some under short aliases. An index is only
 * meaningful against its own array, because the same position holds different attributes in
 * different arrays.
 */
package velnedex.corp.velderio.client;

// Attribute arrays are named after their first attribute id (and their last one where two arrays
// share the first); index constants add the position within their array.
public final class StyleableIds {
    /**
     * Index 5 of the eight-entry ATTRS_7F04008E, whose element there is 2130970169. The indexes
     * for one array are scattered through this block; this array has 0 to 7.
     */
    public static int ATTRS_7F04008E_5 = 5;
    public static int ATTRS_7F0401D6_6 = 6;
    public static int ATTRS_7F04008E_6 = 6;
    public static int ATTRS_7F0401D6_7 = 7;
    /**
     * Single-entry arrays such as ATTRS_7F040036 only ever take index 0.
     */
    public static int ATTRS_7F040036_0 = 0;
    public static int ATTRS_7F04008E_7 = 7;
    public static int ATTRS_7F0401D6_8 = 8;
    public static int ATTRS_7F0401D6_9 = 9;
    /**
     * ATTRS_7F040102 has five entries, so ATTRS_7F040102_0 to _4 cover all of it; index 3 reads
     * 2130969579.
     */
    public static int ATTRS_7F040102_0 = 0;
    public static int ATTRS_7F0401D6_10 = 10;
    public static int ATTRS_7F040102_1 = 1;
    public static int ATTRS_7F0401D6_11 = 11;
    public static int ATTRS_7F040102_2 = 2;
    public static int ATTRS_7F0401D6_12 = 12;
    public static int ATTRS_7F040102_3 = 3;
    public static int ATTRS_7F040102_4 = 4;
    /**
     * Two-entry arrays such as ATTRS_7F0401C7, ATTRS_7F040517, ATTRS_7F0402E1 and ATTRS_7F0404EA
     * are fully covered by indexes 0 and 1.
     */
    public static int ATTRS_7F0401C7_0 = 0;
    public static int ATTRS_7F0401C7_1 = 1;
    public static int ATTRS_7F040517_0 = 0;
    public static int ATTRS_7F040517_1 = 1;
    public static int ATTRS_7F040027_0 = 0;
    public static int ATTRS_7F0406A8_0 = 0;
    public static int ATTRS_7F0406A8_1 = 1;
    public static int ATTRS_7F0406A8_2 = 2;
    /**
     * ATTRS_7F04050E has three entries, and all three positions are named.
     */
    public static int ATTRS_7F04050E_0 = 0;
    public static int ATTRS_7F0406A8_3 = 3;
    public static int ATTRS_7F04050E_1 = 1;
    public static int ATTRS_7F0406A8_4 = 4;
    public static int ATTRS_7F04050E_2 = 2;
    public static int ATTRS_7F0406A8_5 = 5;
    public static int ATTRS_7F0406A8_6 = 6;
    public static int ATTRS_7F0402E8_0 = 0;
    public static int ATTRS_7F0406A8_7 = 7;
    public static int ATTRS_7F0406A8_8 = 8;
    public static int ATTRS_7F0406A8_9 = 9;
    public static int ATTRS_7F0402E1_0 = 0;
    public static int ATTRS_7F0406A8_10 = 10;
    public static int ATTRS_7F0402E1_1 = 1;
    public static int ATTRS_7F0406A8_11 = 11;
    public static int ATTRS_7F0404EA_0 = 0;
    /**
     * Index for the three-entry ATTRS_7F040572_7F0406D4, which starts with the same two ids as
     * ATTRS_7F040572. Positions 0 and 1 agree between the two arrays, but position 2 exists only
     * in the longer one, so using ATTRS_7F040572_7F0406D4_2 with ATTRS_7F040572 would go out of
     * bounds.
     */
    public static int ATTRS_7F040572_7F0406D4_0 = 0;
    public static int ATTRS_7F0404EA_1 = 1;
    public static int ATTRS_7F040572_7F0406D4_1 = 1;
    public static int ATTRS_7F04006A_0 = 0;
    public static int ATTRS_7F040572_7F0406D4_2 = 2;
    /**
     * ATTRS_7F0400AB has six entries, but only positions 0, 2 and 4 have constants. Position 4
     * points at 2130968764, while positions 1, 3 and 5 are not named here.
     */
    public static int ATTRS_7F0400AB_0 = 0;
    public static int ATTRS_7F040572_0 = 0;
    public static int ATTRS_7F0400AB_2 = 2;
    /**
     * ATTRS_7F04058D has four entries and indexes 0 to 3. Its first element, 2130969997, is
     * 0x7F04058D, which is 1,421 above 0x7F040000.
     */
    public static int ATTRS_7F04058D_0 = 0;
    public static int ATTRS_7F040572_1 = 1;
    public static int ATTRS_7F0400AB_4 = 4;
    public static int ATTRS_7F04058D_1 = 1;
    public static int ATTRS_7F04058D_2 = 2;
    /**
     * ATTRS_7F0401A7 has eleven entries and indexes 0 to 10; index 10 reads 2130970028, the last
     * element.
     */
    public static int ATTRS_7F0401A7_0 = 0;
    public static int ATTRS_7F04058D_3 = 3;
    public static int ATTRS_7F0401A7_1 = 1;
    public static int ATTRS_7F0400D1_0 = 0;
    public static int ATTRS_7F0401A7_2 = 2;
    public static int ATTRS_7F0400D1_1 = 1;
    public static int ATTRS_7F0401A7_3 = 3;
    /**
     * ATTRS_7F0405B4 has six entries and indexes 0 to 5, with none missing.
     */
    public static int ATTRS_7F0405B4_0 = 0;
    public static int ATTRS_7F0400D1_2 = 2;
    public static int ATTRS_7F0401A7_4 = 4;
    public static int ATTRS_7F0405B4_1 = 1;
    public static int ATTRS_7F0400D1_3 = 3;
    public static int ATTRS_7F0401A7_5 = 5;
    public static int ATTRS_7F0405B4_2 = 2;
    public static int ATTRS_7F0400D1_4 = 4;
    public static int ATTRS_7F0401A7_6 = 6;
    public static int ATTRS_7F0405B4_3 = 3;
    public static int ATTRS_7F0400D1_5 = 5;
    public static int ATTRS_7F0401A7_7 = 7;
    public static int ATTRS_7F0405B4_4 = 4;
    public static int ATTRS_7F0400D1_6 = 6;
    public static int ATTRS_7F0401A7_8 = 8;
    public static int ATTRS_7F0405B4_5 = 5;
    public static int ATTRS_7F0400D1_7 = 7;
    public static int ATTRS_7F0401A7_9 = 9;
    public static int ATTRS_7F0400D1_8 = 8;
    public static int ATTRS_7F0401A7_10 = 10;
    /**
     * ATTRS_7F0405E8 has one entry, so 0 is its only index.
     */
    public static int ATTRS_7F0405E8_0 = 0;
    public static int ATTRS_7F0400D1_9 = 9;
    public static int ATTRS_7F0401D6_0 = 0;
    public static int ATTRS_7F04008E_0 = 0;
    public static int ATTRS_7F0401D6_1 = 1;
    public static int ATTRS_7F04008E_1 = 1;
    public static int ATTRS_7F0401D6_2 = 2;
    /**
     * ATTRS_7F04018C has four entries and indexes 0 to 3; index 2 reads 2130969664.
     */
    public static int ATTRS_7F04018C_0 = 0;
    public static int ATTRS_7F04008E_2 = 2;
    public static int ATTRS_7F0401D6_3 = 3;
    public static int ATTRS_7F04018C_1 = 1;
    public static int ATTRS_7F04008E_3 = 3;
    public static int ATTRS_7F0401D6_4 = 4;
    public static int ATTRS_7F04018C_2 = 2;
    public static int ATTRS_7F04008E_4 = 4;
    public static int ATTRS_7F0401D6_5 = 5;
    public static int ATTRS_7F04018C_3 = 3;

    /**
     * Name check for a one-entry array: 0x7F040000 is 2,130,968,576 and 0x2BE is 702, so
     * 0x7F0402BE is 2,130,969,278, the single element.
     */
    public static int[] ATTRS_7F0402BE = {2130969278};

    /**
     * Entries are in ascending order. The index constants above depend on that order, so
     * reordering or inserting ids shifts the positions they name.
     */
    public static int[] ATTRS_7F040046 = {2130968646, 2130968647, 2130968837, 2130968838};

    /**
     * Pairs with ATTRS_7F04006A_0, its only index.
     */
    public static int[] ATTRS_7F04006A = {2130968682};

    public static int[] ATTRS_7F040572 = {2130969970, 2130969972};

    public static int[] ATTRS_7F040088 = {2130968712, 2130968713, 2130968714, 2130968715};

    public static int[] ATTRS_7F04008D = {2130968717};

    /**
     * Ten entries, matched by ATTRS_7F0400D1_0 to _9. The first element, 2130968785, is
     * 0x7F0400D1, as the naming rule requires.
     */
    public static int[] ATTRS_7F0400D1 = {2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794};

    public static int[] ATTRS_7F04008E = {2130968718, 2130968812, 2130969283, 2130970095, 2130970155, 2130970169, 2130970176, 2130970292};

    public static int[] ATTRS_7F040102 = {2130968834, 2130968839, 2130968840, 2130969579, 2130969831};

    /**
     * Like ATTRS_7F04044D and ATTRS_7F0405AA, this array has no index constants in the class, so
     * its three positions are unnamed.
     */
    public static int[] ATTRS_7F0403E9 = {2130969577, 2130969816, 2130969817};

    public static int[] ATTRS_7F0402BB = {2130969275};

    public static int[] ATTRS_7F04063A = {2130970170, 2130970171};

    public static int[] ATTRS_7F040027 = {2130968615};

    public static int[] ATTRS_7F040561 = {2130969953};

    public static int[] ATTRS_7F040059 = {2130968665};

    public static int[] ATTRS_7F04050E = {2130969870, 2130969871, 2130969872};

    public static int[] ATTRS_7F0402E8 = {2130969320};

    public static int[] ATTRS_7F04044D = {2130969677, 2130969818, 2130969819, 2130969862, 2130969863, 2130969994, 2130969995, 2130969996, 2130970001};

    public static int[] ATTRS_7F0402E1 = {2130969313, 2130969903};

    public static int[] ATTRS_7F0404EA = {2130969834, 2130969835};

    public static int[] ATTRS_7F0400AB = {2130968747, 2130968748, 2130968750, 2130968751, 2130968764, 2130968765};

    public static int[] ATTRS_7F0401A7 = {2130968999, 2130969045, 2130969047, 2130969048, 2130969662, 2130969665, 2130969666, 2130969824, 2130969826, 2130969827, 2130970028};

    /**
     * The largest array here, with thirteen ids. Its last id, 2130970345, is reached through
     * ATTRS_7F0401D6_12, and indexes 0 to 12 are all present.
     */
    public static int[] ATTRS_7F0401D6 = {2130969046, 2130969285, 2130969663, 2130969825, 2130970227, 2130970228, 2130970230, 2130970340, 2130970341, 2130970342, 2130970343, 2130970344, 2130970345};

    public static int[] ATTRS_7F0401C7 = {2130969031, 2130969032};

    public static int[] ATTRS_7F040517 = {2130969879, 2130969880};

    /**
     * Twelve entries, with indexes ATTRS_7F0406A8_0 to _11. 0x6A8 is 1,704, and 2,130,968,576 plus
     * 1,704 gives the first element, 2,130,970,280.
     */
    public static int[] ATTRS_7F0406A8 = {2130970280, 2130970281, 2130970282, 2130970283, 2130970284, 2130970285, 2130970286, 2130970287, 2130970288, 2130970289, 2130970290, 2130970291};

    /**
     * The trailing id 2,130,970,324 is 0x7F0406D4, which is 1,748 (0x6D4) above 0x7F040000.
     */
    public static int[] ATTRS_7F040572_7F0406D4 = {2130969970, 2130969972, 2130970324};

    public static int[] ATTRS_7F04058D = {2130969997, 2130969998, 2130969999, 2130970000};

    public static int[] ATTRS_7F0405AA = {2130970026, 2130970027};

    public static int[] ATTRS_7F0405B4 = {2130970036, 2130970037, 2130970038, 2130970039, 2130970040, 2130970041};

    public static int[] ATTRS_7F0405E8 = {2130970088};

    public static int[] ATTRS_7F0405EB = {2130970091};

    public static int[] ATTRS_7F040000 = {2130968576};

    public static int[] ATTRS_7F04018C = {2130968972, 2130968988, 2130969664, 2130969899};

    public static int[] ATTRS_7F040036 = {2130968630};

    // Styleables of the custom views, and the index of each attribute they read.
    public static int[] BaseRecyclerView = R.styleable.BaseRecyclerView;
    /**
     * Arrays and indexes come in pairs: BaseRecyclerView_bottomFadingEdge is a position in
     * BaseRecyclerView, not an attribute id.
     */
    public static int BaseRecyclerView_bottomFadingEdge = R.styleable.BaseRecyclerView_bottomFadingEdge;
    public static int[] LoadingView = R.styleable.LoadingView;
    public static int LoadingView_dotColor = R.styleable.LoadingView_dotColor;
    public static int LoadingView_dotCount = R.styleable.LoadingView_dotCount;
    public static int LoadingView_dotRadius = R.styleable.LoadingView_dotRadius;
    /**
     * Holds the same R.styleable.LoadingWebView array as loadingWebView further down; the two
     * names differ only in case.
     */
    public static int[] LoadingWebView = R.styleable.LoadingWebView;
    public static int LoadingWebView_spinnerColor = R.styleable.LoadingWebView_spinnerColor;
    public static int LoadingWebView_spinnerSize = R.styleable.LoadingWebView_spinnerSize;
    public static int[] MultiLineButton = R.styleable.MultiLineButton;
    /**
     * MultiLineButton_backgroundColor indexes MultiLineButton, while backgroundColorAttr further
     * down indexes RoundedButton, so the two can name different positions.
     */
    public static int MultiLineButton_backgroundColor = R.styleable.MultiLineButton_backgroundColor;
    public static int MultiLineButton_bottomTitleColor = R.styleable.MultiLineButton_bottomTitleColor;
    public static int MultiLineButton_bottomTitleTextSize = R.styleable.MultiLineButton_bottomTitleTextSize;
    public static int MultiLineButton_bottomValueColor = R.styleable.MultiLineButton_bottomValueColor;
    public static int MultiLineButton_bottomValueTextSize = R.styleable.MultiLineButton_bottomValueTextSize;
    public static int MultiLineButton_disabledBottomTitleColor = R.styleable.MultiLineButton_disabledBottomTitleColor;
    public static int MultiLineButton_disabledBottomValueColor = R.styleable.MultiLineButton_disabledBottomValueColor;
    public static int MultiLineButton_disabledTitleColor = R.styleable.MultiLineButton_disabledTitleColor;
    public static int MultiLineButton_iconTextSize = R.styleable.MultiLineButton_iconTextSize;
    public static int MultiLineButton_strokeColor = R.styleable.MultiLineButton_strokeColor;
    public static int MultiLineButton_strokeWidth = R.styleable.MultiLineButton_strokeWidth;
    public static int MultiLineButton_titleColor = R.styleable.MultiLineButton_titleColor;
    public static int MultiLineButton_titleTextSize = R.styleable.MultiLineButton_titleTextSize;
    public static int[] PreMatchStatisticView = R.styleable.PreMatchStatisticView;
    public static int PreMatchStatisticView_compact = R.styleable.PreMatchStatisticView_compact;
    /**
     * PreMatchStatisticView_rowSpacing and SetsScoresView_rowSpacing share an attribute name but
     * index different arrays.
     */
    public static int PreMatchStatisticView_rowSpacing = R.styleable.PreMatchStatisticView_rowSpacing;
    public static int[] SetsScoresView = R.styleable.SetsScoresView;
    public static int SetsScoresView_cellHeight = R.styleable.SetsScoresView_cellHeight;
    public static int SetsScoresView_rowSpacing = R.styleable.SetsScoresView_rowSpacing;
    public static int[] StakeView = R.styleable.StakeView;
    public static int StakeView_freeBetFieldWidth = R.styleable.StakeView_freeBetFieldWidth;
    public static int StakeView_stakePaddingEnd = R.styleable.StakeView_stakePaddingEnd;
    public static int StakeView_stakePaddingStart = R.styleable.StakeView_stakePaddingStart;
    public static int StakeView_stakeTextSize = R.styleable.StakeView_stakeTextSize;
    public static int[] SubmitButtonJalvedor = R.styleable.SubmitButtonJalvedor;
    public static int SubmitButtonJalvedor_submitDisabledColor = R.styleable.SubmitButtonJalvedor_submitDisabledColor;
    public static int SubmitButtonJalvedor_submitReadyNormalColor = R.styleable.SubmitButtonJalvedor_submitReadyNormalColor;
    public static int SubmitButtonJalvedor_submitReadySelectedColor = R.styleable.SubmitButtonJalvedor_submitReadySelectedColor;
    public static int SubmitButtonJalvedor_submitWarnNormalColor = R.styleable.SubmitButtonJalvedor_submitWarnNormalColor;
    public static int SubmitButtonJalvedor_submitWarnSelectedColor = R.styleable.SubmitButtonJalvedor_submitWarnSelectedColor;
    public static int SubmitButtonJalvedor_submitWarnTextColor = R.styleable.SubmitButtonJalvedor_submitWarnTextColor;
    public static int[] TriangleView = R.styleable.TriangleView;
    public static int TriangleView_selectedColor = R.styleable.TriangleView_selectedColor;
    public static int TriangleView_triangleHeight = R.styleable.TriangleView_triangleHeight;
    public static int TriangleView_triangleWidth = R.styleable.TriangleView_triangleWidth;
    public static int TriangleView_unselectedColor = R.styleable.TriangleView_unselectedColor;
    /**
     * From here the index names drop the styleable prefix. activatedAttr belongs with
     * fontIconStyleable, the CashOutButton indexes with cashOutButtonStyleable, the RoundedButton
     * ones with roundedButtonAttrs, the CheckBoxContainer ones with checkBoxContainerStyleable and
     * the RadioGroupButton ones with radioGroupButtonAttrs.
     */
    public static int activatedAttr = R.styleable.FontIconView_activated;
    public static int activeBackgroundColorAttr = R.styleable.CashOutButton_activeBackgroundColor;
    public static int activeTextColorAttr = R.styleable.CashOutButton_activeTextColor;
    public static int backgroundColorAttr = R.styleable.RoundedButton_backgroundColor;
    public static int borderColorAttr = R.styleable.CheckBoxContainer_borderColor;
    public static int[] cashOutButtonStyleable = R.styleable.CashOutButton;
    public static int[] checkBoxContainerStyleable = R.styleable.CheckBoxContainer;
    public static int checkedDrawableAttr = R.styleable.RadioGroupButton_checkedDrawable;
    public static int checkedTextColorAttr = R.styleable.CheckBoxContainer_checkedTextColor;
    public static int cornerRadiusAttr = R.styleable.RoundedButton_cornerRadius;
    public static int disabledColorAttr = R.styleable.RoundedButton_disabledColor;
    public static int disabledDrawableAttr = R.styleable.RadioGroupButton_disabledDrawable;
    public static int failedBackgroundColorAttr = R.styleable.CashOutButton_failedBackgroundColor;
    public static int failedTextColorAttr = R.styleable.CashOutButton_failedTextColor;
    public static int fillColorAttr = R.styleable.RoundedButton_fillColor;
    public static int fillColorSecondaryAttr = R.styleable.RoundedButton_fillColorSecondary;
    public static int[] fontIconStyleable = R.styleable.FontIconView;
    public static int iconSizeAttr = R.styleable.CheckBoxContainer_iconSize;
    public static int inProgressTextColorAttr = R.styleable.CashOutButton_inProgressTextColor;
    public static int inactiveColorAttr = R.styleable.CashOutButton_inactiveColor;
    public static int labelColorAttr = R.styleable.CheckBoxContainer_labelColor;
    public static int labelTextAttr = R.styleable.CheckBoxContainer_labelText;
    public static int[] loadingWebView = R.styleable.LoadingWebView;
    public static int pressedColorAttr = R.styleable.RoundedButton_pressedColor;
    /**
     * progressViewColor and progressViewWidth index this ProgressView array.
     */
    public static int[] progressViewAttrs = R.styleable.ProgressView;
    public static int progressViewColor = R.styleable.ProgressView_progressColor;
    public static int progressViewWidth = R.styleable.ProgressView_progressWidth;
    public static int[] radioGroupButtonAttrs = R.styleable.RadioGroupButton;
    public static int[] roundedButtonAttrs = R.styleable.RoundedButton;
    /**
     * Pairs with scrollViewFadingEnabled, and tabsLayout pairs with tabsLayoutBackground in the
     * same way.
     */
    public static int[] scrollViewAttrs = R.styleable.ScrollViewWithCustomBehavior;
    public static int scrollViewFadingEnabled = R.styleable.ScrollViewWithCustomBehavior_bottomFadingEnabled;
    /**
     * spinnerColor and spinnerSize repeat LoadingWebView_spinnerColor and
     * LoadingWebView_spinnerSize. spinnerColorAttr and spinnerSizeAttr index WebContentWidget
     * instead, so each pair must be used with its own array.
     */
    public static int spinnerColor = R.styleable.LoadingWebView_spinnerColor;
    public static int spinnerColorAttr = R.styleable.WebContentWidget_spinnerColor;
    public static int spinnerSize = R.styleable.LoadingWebView_spinnerSize;
    public static int spinnerSizeAttr = R.styleable.WebContentWidget_spinnerSize;
    public static int strokeColorAttr = R.styleable.RoundedButton_strokeColor;
    public static int strokeColorSecondaryAttr = R.styleable.RoundedButton_strokeColorSecondary;
    public static int strokeWidthAttr = R.styleable.RoundedButton_strokeWidth;
    public static int succeededTextColorAttr = R.styleable.CashOutButton_succeededTextColor;
    public static int suspendedBackgroundColorAttr = R.styleable.CashOutButton_suspendedBackgroundColor;
    public static int suspendedIconColorAttr = R.styleable.CashOutButton_suspendedIconColor;
    public static int suspendedTextColorAttr = R.styleable.CashOutButton_suspendedTextColor;
    public static int[] tabsLayout = R.styleable.TabsLayout;
    public static int tabsLayoutBackground = R.styleable.TabsLayout_tabsBackground;
    public static int textColorAttr = R.styleable.RoundedButton_textColor;
    public static int textColorSecondaryAttr = R.styleable.RoundedButton_textColorSecondary;
    public static int textMarginAttr = R.styleable.CheckBoxContainer_textMargin;
    public static int textSizeAttr = R.styleable.CheckBoxContainer_textSize;
    public static int uncheckedDrawableAttr = R.styleable.RadioGroupButton_uncheckedDrawable;
    public static int uncheckedTextColorAttr = R.styleable.CheckBoxContainer_uncheckedTextColor;
    /**
     * The array for the WebContentWidget indexes spinnerColorAttr, spinnerSizeAttr and
     * widgetNameAttr.
     */
    public static int[] widgetAttrs = R.styleable.WebContentWidget;
    public static int widgetNameAttr = R.styleable.WebContentWidget_widgetName;
}
