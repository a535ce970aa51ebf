/*
 * Holds integer attribute id arrays and named positions within them, all as public static fields,
 * with no methods and no computed state. Every array lists its ids in ascending order. Each index
 * field holds a position that lies inside the bounds of the array named like it, so a reader pairs
 * them as array[index]; for example, themeAttrIds[themeAttrIndex3] yields 2130969089. A position
 * is valid only for its own array, because one id can sit at different positions in different
 * arrays. No field is final, so all code shares one copy of each value and each array.
 */
package app.resources;

// Styleable attribute id arrays and the positions of single attributes within them.
public final class StyleableIds {
    /**
     * With no initializer, Java gives this field the default value 0, so it names the first slot,
     * themeAttrIds[0] = 16842964. The theme positions 0 through 8 cover all nine entries of
     * themeAttrIds.
     */
    public static int themeAttrIndex0;

    public static int themeAttrIndex1 = 1;

    public static int themeAttrIndex2 = 2;

    public static int themeAttrIndex3 = 3;

    public static int themeAttrIndex4 = 4;

    public static int themeAttrIndex5 = 5;

    public static int themeAttrIndex6 = 6;

    public static int themeAttrIndex7 = 7;

    public static int themeAttrIndex8 = 8;

    /**
     * Positions 0 to 2 cover all three entries of iconAttrIds; this first one also relies on the
     * default value 0.
     */
    public static int iconAttrIndex0;

    public static int iconAttrIndex1 = 1;

    public static int iconAttrIndex2 = 2;

    /**
     * The color positions start at 1. colorAttrIds has 16 entries, so 1 through 15 name every slot
     * except colorAttrIds[0] = 16843065, which has no named field in this class.
     */
    public static int colorAttrIndex1 = 1;

    public static int colorAttrIndex2 = 2;

    public static int colorAttrIndex3 = 3;

    public static int colorAttrIndex4 = 4;

    public static int colorAttrIndex5 = 5;

    public static int colorAttrIndex6 = 6;

    public static int colorAttrIndex7 = 7;

    public static int colorAttrIndex8 = 8;

    public static int colorAttrIndex9 = 9;

    public static int colorAttrIndex10 = 10;

    public static int colorAttrIndex11 = 11;

    public static int colorAttrIndex12 = 12;

    public static int colorAttrIndex13 = 13;

    public static int colorAttrIndex14 = 14;

    public static int colorAttrIndex15 = 15;

    /**
     * listAttrIds has 25 entries, and these positions run from 0 to 24. For example,
     * listAttrIds[listAttrIndex22] is 2130969904, which is the same id that tooltipAttrIds holds
     * at tooltipAttrIndex0. This shows that a position means nothing outside its own array.
     */
    public static int listAttrIndex0;

    public static int listAttrIndex1 = 1;

    public static int listAttrIndex2 = 2;

    public static int listAttrIndex3 = 3;

    public static int listAttrIndex4 = 4;

    public static int listAttrIndex5 = 5;

    public static int listAttrIndex6 = 6;

    public static int listAttrIndex7 = 7;

    public static int listAttrIndex8 = 8;

    public static int listAttrIndex9 = 9;

    public static int listAttrIndex10 = 10;

    public static int listAttrIndex11 = 11;

    public static int listAttrIndex12 = 12;

    public static int listAttrIndex13 = 13;

    public static int listAttrIndex14 = 14;

    public static int listAttrIndex15 = 15;

    public static int listAttrIndex16 = 16;

    public static int listAttrIndex17 = 17;

    public static int listAttrIndex18 = 18;

    public static int listAttrIndex19 = 19;

    public static int listAttrIndex20 = 20;

    public static int listAttrIndex21 = 21;

    public static int listAttrIndex22 = 22;

    /**
     * Position 23 has no field. The jump from 22 to 24 skips listAttrIds[23] = 2130969915, and 24
     * is the last slot of that array.
     */
    public static int listAttrIndex24 = 24;

    /**
     * paddingAttrIds holds 11 ids, and only its first slot has a named position here.
     */
    public static int paddingAttrIndex0;

    /**
     * dialogAttrIds has 42 entries. Its named positions run from 0 to 41, with no field for
     * position 2 or position 38.
     */
    public static int dialogAttrIndex0;

    public static int dialogAttrIndex1 = 1;

    /**
     * There is no field for position 2, which holds 16842904 in dialogAttrIds, so the dialog
     * sequence jumps from 1 to 3.
     */
    public static int dialogAttrIndex3 = 3;

    public static int dialogAttrIndex4 = 4;

    public static int dialogAttrIndex5 = 5;

    public static int dialogAttrIndex6 = 6;

    public static int dialogAttrIndex7 = 7;

    public static int dialogAttrIndex8 = 8;

    public static int dialogAttrIndex9 = 9;

    public static int dialogAttrIndex10 = 10;

    public static int dialogAttrIndex11 = 11;

    public static int dialogAttrIndex12 = 12;

    public static int dialogAttrIndex13 = 13;

    public static int dialogAttrIndex14 = 14;

    public static int dialogAttrIndex15 = 15;

    public static int dialogAttrIndex16 = 16;

    public static int dialogAttrIndex17 = 17;

    public static int dialogAttrIndex18 = 18;

    public static int dialogAttrIndex19 = 19;

    public static int dialogAttrIndex20 = 20;

    public static int dialogAttrIndex21 = 21;

    public static int dialogAttrIndex22 = 22;

    public static int dialogAttrIndex23 = 23;

    public static int dialogAttrIndex24 = 24;

    public static int dialogAttrIndex25 = 25;

    public static int dialogAttrIndex26 = 26;

    public static int dialogAttrIndex27 = 27;

    public static int dialogAttrIndex28 = 28;

    public static int dialogAttrIndex29 = 29;

    public static int dialogAttrIndex30 = 30;

    public static int dialogAttrIndex31 = 31;

    public static int dialogAttrIndex32 = 32;

    public static int dialogAttrIndex33 = 33;

    public static int dialogAttrIndex34 = 34;

    public static int dialogAttrIndex35 = 35;

    public static int dialogAttrIndex36 = 36;

    public static int dialogAttrIndex37 = 37;

    /**
     * Position 38 is skipped, so dialogAttrIds[38] = 2130969915 has no name. Positions 39 through
     * 41 reach the end of the 42-entry array.
     */
    public static int dialogAttrIndex39 = 39;

    public static int dialogAttrIndex40 = 40;

    public static int dialogAttrIndex41 = 41;

    /**
     * Positions 0 to 4 match the five entries of switchAttrIds, in order.
     */
    public static int switchAttrIndex0;

    public static int switchAttrIndex1 = 1;

    public static int switchAttrIndex2 = 2;

    public static int switchAttrIndex3 = 3;

    public static int switchAttrIndex4 = 4;

    /**
     * chipAttrIds has two entries, and these two positions cover both of them. The separate
     * chipAttr2 positions below belong to chipAttrIds2 instead.
     */
    public static int chipAttrIndex0;

    public static int chipAttrIndex1 = 1;

    /**
     * Positions 0 to 2 cover all three entries of tabAttrIds.
     */
    public static int tabAttrIndex0;

    public static int tabAttrIndex1 = 1;

    public static int tabAttrIndex2 = 2;

    /**
     * badgeAttrIds has two entries, so positions 0 and 1 cover it fully.
     */
    public static int badgeAttrIndex0;

    public static int badgeAttrIndex1 = 1;

    /**
     * dimensionAttrIds has one entry, 2130968699, which is also badgeAttrIds[0]. Because
     * dimensionAttrIndex0 and badgeAttrIndex0 are both 0, either lookup returns that same id.
     */
    public static int dimensionAttrIndex0;

    /**
     * Positions 0 to 2 cover the three entries of searchAttrIds.
     */
    public static int searchAttrIndex0;

    public static int searchAttrIndex1 = 1;

    public static int searchAttrIndex2 = 2;

    /**
     * Positions 0 to 6 cover all seven entries of rippleAttrIds.
     */
    public static int rippleAttrIndex0;

    public static int rippleAttrIndex1 = 1;

    public static int rippleAttrIndex2 = 2;

    public static int rippleAttrIndex3 = 3;

    public static int rippleAttrIndex4 = 4;

    public static int rippleAttrIndex5 = 5;

    public static int rippleAttrIndex6 = 6;

    /**
     * bottomSheetAttrIds has 24 entries. These positions run from 0 to 23 and skip only 20.
     */
    public static int bottomSheetAttrIndex0;

    public static int bottomSheetAttrIndex1 = 1;

    public static int bottomSheetAttrIndex2 = 2;

    public static int bottomSheetAttrIndex3 = 3;

    public static int bottomSheetAttrIndex4 = 4;

    public static int bottomSheetAttrIndex5 = 5;

    public static int bottomSheetAttrIndex6 = 6;

    public static int bottomSheetAttrIndex7 = 7;

    public static int bottomSheetAttrIndex8 = 8;

    public static int bottomSheetAttrIndex9 = 9;

    public static int bottomSheetAttrIndex10 = 10;

    public static int bottomSheetAttrIndex11 = 11;

    public static int bottomSheetAttrIndex12 = 12;

    public static int bottomSheetAttrIndex13 = 13;

    public static int bottomSheetAttrIndex14 = 14;

    public static int bottomSheetAttrIndex15 = 15;

    public static int bottomSheetAttrIndex16 = 16;

    public static int bottomSheetAttrIndex17 = 17;

    public static int bottomSheetAttrIndex18 = 18;

    public static int bottomSheetAttrIndex19 = 19;

    /**
     * Position 20 is skipped, so bottomSheetAttrIds[20] = 2130969915 has no named field. Positions
     * 21 to 23 are the last three slots.
     */
    public static int bottomSheetAttrIndex21 = 21;

    public static int bottomSheetAttrIndex22 = 22;

    public static int bottomSheetAttrIndex23 = 23;

    /**
     * These six positions belong to carouselAttrIds2 and cover all six of its entries. The shorter
     * carouselAttrIds has no named positions in this class.
     */
    public static int carouselAttr2Index0;

    public static int carouselAttr2Index1 = 1;

    public static int carouselAttr2Index2 = 2;

    public static int carouselAttr2Index3 = 3;

    public static int carouselAttr2Index4 = 4;

    public static int carouselAttr2Index5 = 5;

    /**
     * rangeAttrIds has eight entries, and only positions 0, 2, 4 and 7 are named.
     * rangeAttrIds[rangeAttrIndex7] = 2130969962 is the array's last element.
     */
    public static int rangeAttrIndex0;

    public static int rangeAttrIndex2 = 2;

    public static int rangeAttrIndex4 = 4;

    public static int rangeAttrIndex7 = 7;

    /**
     * timePickerAttrIds has 11 entries. The named positions start at 1 and skip 6, which leaves
     * timePickerAttrIds[0] = 16843277 and timePickerAttrIds[6] = 2130969660 without a name.
     */
    public static int timePickerAttrIndex1 = 1;

    public static int timePickerAttrIndex2 = 2;

    public static int timePickerAttrIndex3 = 3;

    public static int timePickerAttrIndex4 = 4;

    public static int timePickerAttrIndex5 = 5;

    public static int timePickerAttrIndex7 = 7;

    public static int timePickerAttrIndex8 = 8;

    public static int timePickerAttrIndex9 = 9;

    public static int timePickerAttrIndex10 = 10;

    /**
     * Positions 0 to 9 cover all ten entries of datePickerAttrIds.
     */
    public static int datePickerAttrIndex0;

    public static int datePickerAttrIndex1 = 1;

    public static int datePickerAttrIndex2 = 2;

    public static int datePickerAttrIndex3 = 3;

    public static int datePickerAttrIndex4 = 4;

    public static int datePickerAttrIndex5 = 5;

    public static int datePickerAttrIndex6 = 6;

    public static int datePickerAttrIndex7 = 7;

    public static int datePickerAttrIndex8 = 8;

    public static int datePickerAttrIndex9 = 9;

    /**
     * textInputAttrIds has 13 entries. The named positions are 0 to 7 and then 11 and 12.
     */
    public static int textInputAttrIndex0;

    public static int textInputAttrIndex1 = 1;

    public static int textInputAttrIndex2 = 2;

    public static int textInputAttrIndex3 = 3;

    public static int textInputAttrIndex4 = 4;

    public static int textInputAttrIndex5 = 5;

    public static int textInputAttrIndex6 = 6;

    public static int textInputAttrIndex7 = 7;

    /**
     * The jump from 7 to 11 skips positions 8, 9 and 10. textInputAttrIds[11] = 2130970025, and
     * textInputAttrIds[12] = 2130970028 is the last slot.
     */
    public static int textInputAttrIndex11 = 11;

    public static int textInputAttrIndex12 = 12;

    /**
     * materialAttrIds has 11 entries. The positions here run from 0 to 10 and omit 5.
     */
    public static int materialAttrIndex0;

    public static int materialAttrIndex1 = 1;

    public static int materialAttrIndex2 = 2;

    public static int materialAttrIndex3 = 3;

    public static int materialAttrIndex4 = 4;

    /**
     * Position 5 is skipped, so materialAttrIds[5] = 2130968762 has no field; the material
     * sequence resumes at 6.
     */
    public static int materialAttrIndex6 = 6;

    public static int materialAttrIndex7 = 7;

    public static int materialAttrIndex8 = 8;

    public static int materialAttrIndex9 = 9;

    public static int materialAttrIndex10 = 10;

    /**
     * Positions 0 to 3 name four of the five entries of shapeAttrIds; shapeAttrIds[4] = 2130969367
     * is left unnamed.
     */
    public static int shapeAttrIndex0;

    public static int shapeAttrIndex1 = 1;

    public static int shapeAttrIndex2 = 2;

    public static int shapeAttrIndex3 = 3;

    /**
     * alertAttrIds has two entries. Its id 2130970298 at position 1 is also the only entry of
     * hintAttrIds, where it sits at position 0.
     */
    public static int alertAttrIndex0;

    public static int alertAttrIndex1 = 1;

    /**
     * tooltipAttrIds holds only 2130969904 and 2130969915. That pair also appears inside many
     * larger arrays here, each time at a different position.
     */
    public static int tooltipAttrIndex0;

    public static int tooltipAttrIndex1 = 1;

    /**
     * These positions belong to buttonAttrIds2, not buttonAttrIds, and cover its two entries.
     */
    public static int buttonAttr2Index0;

    public static int buttonAttr2Index1 = 1;

    /**
     * Positions 0 to 4 cover the five entries of compoundAttrIds.
     */
    public static int compoundAttrIndex0;

    public static int compoundAttrIndex1 = 1;

    public static int compoundAttrIndex2 = 2;

    public static int compoundAttrIndex3 = 3;

    public static int compoundAttrIndex4 = 4;

    /**
     * clipAttrIds shares 16844159 and 2130969462 with compoundAttrIds. Those ids sit at clip
     * positions 1 and 2 but at compound positions 2 and 4, so the two sets of indices cannot be
     * swapped.
     */
    public static int clipAttrIndex0;

    public static int clipAttrIndex1 = 1;

    public static int clipAttrIndex2 = 2;

    /**
     * These positions belong to chipGroupAttrIds2 and cover all five of its entries.
     */
    public static int chipGroupAttr2Index0;

    public static int chipGroupAttr2Index1 = 1;

    public static int chipGroupAttr2Index2 = 2;

    public static int chipGroupAttr2Index3 = 3;

    public static int chipGroupAttr2Index4 = 4;

    /**
     * chainAttrIds has a single entry, so 0 is its only valid position.
     */
    public static int chainAttrIndex0;

    /**
     * barrierAttrIds has a single entry, so 0 is its only valid position.
     */
    public static int barrierAttrIndex0;

    /**
     * Positions 0 to 9 cover the ten entries of gridAttrIds.
     */
    public static int gridAttrIndex0;

    public static int gridAttrIndex1 = 1;

    public static int gridAttrIndex2 = 2;

    public static int gridAttrIndex3 = 3;

    public static int gridAttrIndex4 = 4;

    public static int gridAttrIndex5 = 5;

    public static int gridAttrIndex6 = 6;

    public static int gridAttrIndex7 = 7;

    public static int gridAttrIndex8 = 8;

    public static int gridAttrIndex9 = 9;

    /**
     * marginAttrIds has 11 entries. Its named positions are 0 to 6, then 9 and 10.
     */
    public static int marginAttrIndex0;

    public static int marginAttrIndex1 = 1;

    public static int marginAttrIndex2 = 2;

    public static int marginAttrIndex3 = 3;

    public static int marginAttrIndex4 = 4;

    public static int marginAttrIndex5 = 5;

    public static int marginAttrIndex6 = 6;

    /**
     * Positions 7 and 8 are skipped; they hold 2130969904 and 2130969915 in marginAttrIds.
     * Position 10 is the last slot.
     */
    public static int marginAttrIndex9 = 9;

    public static int marginAttrIndex10 = 10;

    /**
     * The overlay positions start at 2 and end at 6. overlayAttrIds has eight entries, so slots 0,
     * 1 and 7 have no named field.
     */
    public static int overlayAttrIndex2 = 2;

    public static int overlayAttrIndex3 = 3;

    public static int overlayAttrIndex4 = 4;

    public static int overlayAttrIndex5 = 5;

    public static int overlayAttrIndex6 = 6;

    /**
     * Positions 0 to 9 cover the ten entries of stepperAttrIds.
     */
    public static int stepperAttrIndex0;

    public static int stepperAttrIndex1 = 1;

    public static int stepperAttrIndex2 = 2;

    public static int stepperAttrIndex3 = 3;

    public static int stepperAttrIndex4 = 4;

    public static int stepperAttrIndex5 = 5;

    public static int stepperAttrIndex6 = 6;

    public static int stepperAttrIndex7 = 7;

    public static int stepperAttrIndex8 = 8;

    public static int stepperAttrIndex9 = 9;

    /**
     * pickerAttrIds has a single entry, 2130970325, so only position 0 exists.
     */
    public static int pickerAttrIndex0;

    /**
     * swipeAttrIds has 27 entries, and only 16 of its positions are named, with gaps. The highest
     * named position is 25, so the last slot, swipeAttrIds[26] = 2130970087, has no name.
     */
    public static int swipeAttrIndex0;

    public static int swipeAttrIndex1 = 1;

    public static int swipeAttrIndex2 = 2;

    /**
     * The swipe sequence jumps here from 2 to 8, and again below it skips 9, 10, 12, 21 and 22.
     */
    public static int swipeAttrIndex8 = 8;

    public static int swipeAttrIndex11 = 11;

    public static int swipeAttrIndex13 = 13;

    public static int swipeAttrIndex14 = 14;

    public static int swipeAttrIndex15 = 15;

    public static int swipeAttrIndex16 = 16;

    public static int swipeAttrIndex17 = 17;

    public static int swipeAttrIndex18 = 18;

    public static int swipeAttrIndex19 = 19;

    public static int swipeAttrIndex20 = 20;

    public static int swipeAttrIndex23 = 23;

    public static int swipeAttrIndex24 = 24;

    public static int swipeAttrIndex25 = 25;

    /**
     * drawerAttrIds has one entry, so 0 is the only valid position.
     */
    public static int drawerAttrIndex0;

    /**
     * These positions belong to navigationViewAttrIds2, which has 75 entries. They run from 0 to
     * 74 and skip only 63 and 64.
     */
    public static int navigationViewAttr2Index0;

    public static int navigationViewAttr2Index1 = 1;

    public static int navigationViewAttr2Index2 = 2;

    public static int navigationViewAttr2Index3 = 3;

    public static int navigationViewAttr2Index4 = 4;

    public static int navigationViewAttr2Index5 = 5;

    public static int navigationViewAttr2Index6 = 6;

    public static int navigationViewAttr2Index7 = 7;

    public static int navigationViewAttr2Index8 = 8;

    public static int navigationViewAttr2Index9 = 9;

    public static int navigationViewAttr2Index10 = 10;

    public static int navigationViewAttr2Index11 = 11;

    public static int navigationViewAttr2Index12 = 12;

    public static int navigationViewAttr2Index13 = 13;

    public static int navigationViewAttr2Index14 = 14;

    public static int navigationViewAttr2Index15 = 15;

    public static int navigationViewAttr2Index16 = 16;

    public static int navigationViewAttr2Index17 = 17;

    public static int navigationViewAttr2Index18 = 18;

    public static int navigationViewAttr2Index19 = 19;

    public static int navigationViewAttr2Index20 = 20;

    public static int navigationViewAttr2Index21 = 21;

    public static int navigationViewAttr2Index22 = 22;

    public static int navigationViewAttr2Index23 = 23;

    public static int navigationViewAttr2Index24 = 24;

    public static int navigationViewAttr2Index25 = 25;

    public static int navigationViewAttr2Index26 = 26;

    public static int navigationViewAttr2Index27 = 27;

    public static int navigationViewAttr2Index28 = 28;

    public static int navigationViewAttr2Index29 = 29;

    public static int navigationViewAttr2Index30 = 30;

    public static int navigationViewAttr2Index31 = 31;

    public static int navigationViewAttr2Index32 = 32;

    public static int navigationViewAttr2Index33 = 33;

    public static int navigationViewAttr2Index34 = 34;

    public static int navigationViewAttr2Index35 = 35;

    public static int navigationViewAttr2Index36 = 36;

    public static int navigationViewAttr2Index37 = 37;

    public static int navigationViewAttr2Index38 = 38;

    public static int navigationViewAttr2Index39 = 39;

    public static int navigationViewAttr2Index40 = 40;

    public static int navigationViewAttr2Index41 = 41;

    public static int navigationViewAttr2Index42 = 42;

    public static int navigationViewAttr2Index43 = 43;

    public static int navigationViewAttr2Index44 = 44;

    public static int navigationViewAttr2Index45 = 45;

    public static int navigationViewAttr2Index46 = 46;

    public static int navigationViewAttr2Index47 = 47;

    public static int navigationViewAttr2Index48 = 48;

    public static int navigationViewAttr2Index49 = 49;

    public static int navigationViewAttr2Index50 = 50;

    public static int navigationViewAttr2Index51 = 51;

    public static int navigationViewAttr2Index52 = 52;

    public static int navigationViewAttr2Index53 = 53;

    public static int navigationViewAttr2Index54 = 54;

    public static int navigationViewAttr2Index55 = 55;

    public static int navigationViewAttr2Index56 = 56;

    public static int navigationViewAttr2Index57 = 57;

    public static int navigationViewAttr2Index58 = 58;

    public static int navigationViewAttr2Index59 = 59;

    public static int navigationViewAttr2Index60 = 60;

    public static int navigationViewAttr2Index61 = 61;

    public static int navigationViewAttr2Index62 = 62;

    /**
     * Positions 63 and 64 are skipped. In navigationViewAttrIds2 they hold 2130969904 and
     * 2130969915, and numbering resumes at 65.
     */
    public static int navigationViewAttr2Index65 = 65;

    public static int navigationViewAttr2Index66 = 66;

    public static int navigationViewAttr2Index67 = 67;

    public static int navigationViewAttr2Index68 = 68;

    public static int navigationViewAttr2Index69 = 69;

    public static int navigationViewAttr2Index70 = 70;

    public static int navigationViewAttr2Index71 = 71;

    public static int navigationViewAttr2Index72 = 72;

    public static int navigationViewAttr2Index73 = 73;

    public static int navigationViewAttr2Index74 = 74;

    /**
     * These positions belong to chipAttrIds2 and cover its three entries. They differ from
     * chipAttrIds, whose contents are different.
     */
    public static int chipAttr2Index0;

    public static int chipAttr2Index1 = 1;

    public static int chipAttr2Index2 = 2;

    /**
     * The ids are in ascending order, as in every array in this class. Positions are fixed
     * numbers, so inserting an id shifts every later slot and changes which id each themeAttrIndex
     * field reads.
     */
    public static int[] themeAttrIds = {
        16842964, 16843919, 16844096, 2130969089, 2130969121, 2130969458, 2130969459, 2130969460,
        2130970021
    };

    /**
     * textAttrIds has four ids. No index field in this class is named for it, so lookups into it
     * use plain numbers from 0 to 3.
     */
    public static int[] textAttrIds = {
        2130970012, 2130970013, 2130970017, 2130970018
    };

    public static int[] iconAttrIds = {
        2130969453, 2130969454, 2130969455
    };

    /**
     * layoutAttrIds holds 28 ascending ids. It shares 2130968652-range values with no other array,
     * and no position field is named for it.
     */
    public static int[] layoutAttrIds = {
        2130968652, 2130968665, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679,
        2130968680, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689,
        2130968690, 2130968691, 2130968692, 2130969273, 2130969274, 2130969365, 2130969573, 2130969578, 2130969667,
        2130969669, 2130970302, 2130970303
    };

    /**
     * colorAttrIds holds 16 ids. Its first, 16843065, is the only one smaller than the rest, and
     * it is the slot that the color positions leave unnamed.
     */
    public static int[] colorAttrIds = {
        16843065, 2130969256, 2130969302, 2130969305, 2130969310, 2130969589, 2130969928,
        2130969930, 2130970247, 2130970250, 2130970267, 2130970313, 2130970319, 2130970321, 2130970322, 2130970323
    };

    /**
     * buttonAttrIds holds 17 ids, and it is separate from buttonAttrIds2. It shares 2130969776,
     * 2130969778 and 2130969779 with listAttrIds, where they sit at positions 18 to 20.
     */
    public static int[] buttonAttrIds = {
        2130968622, 2130968673, 2130969089, 2130969155, 2130969156, 2130969157, 2130969158,
        2130969159, 2130969160, 2130969161, 2130969260, 2130969585, 2130969654, 2130969776, 2130969778, 2130969779,
        2130969856
    };

    public static int[] dividerAttrIds = {
        16843072, 2130968945, 2130969326, 2130969904, 2130969915
    };

    /**
     * Any element of this array is reachable by a listAttrIndex field except position 23. Because
     * the array is one shared, non-final object, a write to any slot is seen by every reader.
     */
    public static int[] listAttrIds = {
        16843039, 16843040, 16843840, 2130968673, 2130968701, 2130968702, 2130968703, 2130968704,
        2130968705, 2130968706, 2130968708, 2130968709, 2130968710, 2130968711, 2130969233, 2130969511, 2130969512,
        2130969513, 2130969776, 2130969778, 2130969779, 2130969783, 2130969904, 2130969915, 2130969927
    };

    public static int[] paddingAttrIds = {
        2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780,
        2130968781, 2130968782, 2130968783, 2130968784
    };

    /**
     * dialogAttrIds holds 42 ids. 16843039 sits at position 4 here but at position 0 in
     * listAttrIds, so dialog and list positions are not interchangeable.
     */
    public static int[] dialogAttrIds = {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968804,
        2130968805, 2130968809, 2130968810, 2130968814, 2130968815, 2130968816, 2130968818, 2130968819, 2130968820,
        2130968821, 2130968822, 2130968823, 2130968824, 2130968829, 2130968830, 2130968831, 2130968833, 2130968854,
        2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130969109, 2130969257, 2130969279,
        2130969284, 2130969866, 2130969904, 2130969915, 2130969936, 2130970158, 2130970177
    };

    public static int[] spinnerAttrIds = {
        2130968803, 2130968825, 2130968826, 2130968827, 2130969900, 2130969961, 2130969962
    };

    public static int[] switchAttrIds = {
        2130969301, 2130969304, 2130969306, 2130969308, 2130969309
    };

    /**
     * chipAttrIds has two ids, and chipAttrIndex0 and chipAttrIndex1 index it.
     */
    public static int[] chipAttrIds = {2130968850, 2130968853};

    public static int[] tabAttrIds = {2130968851, 2130969545, 2130969901};

    /**
     * textViewAttrIds holds 33 ascending ids, and no position field is named for it.
     */
    public static int[] textViewAttrIds = {
        2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968987,
        2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140,
        2130969141, 2130969142, 2130969154, 2130969226, 2130969577, 2130969881, 2130969883, 2130970022, 2130970042,
        2130970044, 2130970214, 2130970216, 2130970217, 2130970224, 2130970225, 2130970229, 2130970233
    };

    public static int[] sliderAttrIds = {2130969376, 2130969377};

    /**
     * carouselAttrIds holds three ids, which also appear in listAttrIds at positions 3, 18 and 21.
     */
    public static int[] carouselAttrIds = {
        2130968673, 2130969776, 2130969783
    };

    public static int[] progressAttrIds = {
        2130968865, 2130969089, 2130969144, 2130969145, 2130969257, 2130969936, 2130969949
    };

    public static int[] badgeAttrIds = {
        2130968699, 2130968700
    };

    public static int[] toolbarAttrIds = {
        16842766, 2130968673, 2130968674, 2130968721, 2130969089, 2130969109, 2130969162,
        2130969163, 2130969257, 2130969276, 2130969575, 2130969828, 2130969866, 2130969904, 2130969915, 2130969936,
        2130970295
    };

    /**
     * dimensionAttrIds holds one id that also starts badgeAttrIds, so both arrays give the same id
     * at position 0.
     */
    public static int[] dimensionAttrIds = {2130968699};

    public static int[] cardAttrIds = {
        2130968673, 2130969509, 2130969511, 2130969512, 2130969513
    };

    public static int[] menuAttrIds = {2130969270, 2130969463};

    public static int[] searchAttrIds = {16843017, 16843264, 2130969228};

    public static int[] navigationViewAttrIds = {
        2130969509, 2130969511, 2130969512, 2130969513, 2130969776, 2130969778, 2130969779,
        2130969781, 2130969783
    };

    public static int[] chipGroupAttrIds = {
        2130969300, 2130969307, 2130970263, 2130970265, 2130970266
    };

    public static int[] navigationAttrIds = {
        2130968953, 2130968954, 2130968969, 2130969305, 2130969309
    };

    public static int[] checkableAttrIds = {
        2130968666, 2130968667, 2130968668, 2130968669, 2130968673
    };

    public static int[] expandableAttrIds = {
        2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519
    };

    public static int[] rippleAttrIds = {
        16843296, 16843916, 2130969081, 2130969956, 2130969957, 2130969958, 2130969959
    };

    public static int[] bottomSheetAttrIds = {
        16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968673,
        2130968674, 2130968999, 2130969089, 2130969277, 2130969280, 2130969282, 2130969283, 2130969286, 2130969287,
        2130969771, 2130969866, 2130969904, 2130969915, 2130970025, 2130970028, 2130970232
    };

    /**
     * carouselAttrIds2 shares five of its six ids with rangeAttrIds. 2130969312 is at position 3
     * in both, but 2130969904 is at 4 here and at 5 there.
     */
    public static int[] carouselAttrIds2 = {
        16842766, 16843027, 2130968759, 2130969312, 2130969904, 2130969915
    };

    /**
     * rangeAttrIds has eight ids, and only the four at positions 0, 2, 4 and 7 have named fields.
     */
    public static int[] rangeAttrIds = {
        16842766, 16843027, 2130968802, 2130969312, 2130969900, 2130969904, 2130969915,
        2130969962
    };

    public static int[] timePickerAttrIds = {
        16843277, 2130968673, 2130969027, 2130969028, 2130969029, 2130969030, 2130969660,
        2130969843, 2130970346, 2130970347, 2130970348
    };

    /**
     * datePickerAttrIds begins with the run 16843191 to 16843194, which also appears at positions
     * 2 to 5 of bottomSheetAttrIds.
     */
    public static int[] datePickerAttrIds = {
        16843191, 16843192, 16843193, 16843194, 2130969323, 2130969337, 2130969338, 2130969345,
        2130969346, 2130969351
    };

    /**
     * textInputAttrIds holds 13 ids. The pair 2130970025 and 2130970028 ends this array and also
     * appears at positions 21 and 22 of bottomSheetAttrIds.
     */
    public static int[] textInputAttrIds = {
        16843237, 2130968769, 2130968804, 2130968806, 2130968807, 2130968808, 2130968809,
        2130969866, 2130969904, 2130969915, 2130970014, 2130970025, 2130970028
    };

    public static int[] materialAttrIds = {
        16843015, 2130968749, 2130968753, 2130968755, 2130968756, 2130968762, 2130968795,
        2130968811, 2130969110, 2130969117, 2130970298
    };

    public static int[] stateListAttrIds = {2130970015, 2130970016};

    public static int[] shapeAttrIds = {
        2130969051, 2130969056, 2130969057, 2130969059, 2130969367
    };

    public static int[] alertAttrIds = {2130968762, 2130970298};

    public static int[] tooltipAttrIds = {2130969904, 2130969915};

    public static int[] buttonAttrIds2 = {2130969026, 2130970024};

    public static int[] checkableAttrIds2 = {
        2130970187, 2130970188, 2130970189, 2130970190, 2130970252, 2130970253, 2130970254
    };

    public static int[] compoundAttrIds = {
        16843958, 16844144, 16844159, 2130969224, 2130969462
    };

    public static int[] clipAttrIds = {16842804, 16844159, 2130969462};

    public static int[] gradientAttrIds = {2130968673, 2130968852, 2130969356};

    public static int[] chipGroupAttrIds2 = {
        2130969482, 2130969484, 2130969654, 2130970043, 2130970215
    };

    public static int[] autoCompleteAttrIds = {
        16843093, 16843097, 16843173, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126,
        2130969129, 2130969143, 2130969510, 2130969904
    };

    /**
     * coordinatorAttrIds holds 24 ascending ids, and no position field is named for it.
     */
    public static int[] coordinatorAttrIds = {
        2130968616, 2130968673, 2130969089, 2130969271, 2130969272, 2130969281, 2130969321,
        2130969322, 2130969324, 2130969327, 2130969329, 2130969330, 2130969334, 2130969335, 2130969336, 2130969348,
        2130969349, 2130969350, 2130969351, 2130969360, 2130969361, 2130969364, 2130969582, 2130969584
    };

    public static int[] appBarAttrIds = {
        2130968864, 2130968979, 2130969121, 2130969128, 2130969130, 2130969131, 2130969249,
        2130969250, 2130969332, 2130969344, 2130969586, 2130969776, 2130969781, 2130969783, 2130969884, 2130969904,
        2130969915, 2130970034
    };

    /**
     * collapsingAttrIds holds 38 ids and is one of the longest arrays here, yet no position field
     * is named for it.
     */
    public static int[] collapsingAttrIds = {
        16842931, 16842964, 16842973, 16843039, 2130968724, 2130969056, 2130969057, 2130969079,
        2130969089, 2130969106, 2130969249, 2130969322, 2130969325, 2130969328, 2130969329, 2130969330, 2130969331,
        2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969347,
        2130969349, 2130969351, 2130969352, 2130969584, 2130969904, 2130969915, 2130970009, 2130970030, 2130970031,
        2130970032, 2130970033, 2130970241
    };

    public static int[] chainAttrIds = {2130969545};

    public static int[] groupAttrIds = {2130969590, 2130970301};

    public static int[] flowAttrIds = {2130969314};

    public static int[] barrierAttrIds = {2130968707};

    public static int[] constraintAttrIds = {
        16842804, 16843039, 16843087, 16843088, 2130968673, 2130969034, 2130969036, 2130969089,
        2130969227, 2130969258, 2130969458, 2130969459, 2130969654, 2130970025, 2130970028, 2130970154, 2130970213
    };

    /**
     * fontAttrIds holds 29 ascending ids. Its first four values also begin constraintAttrIds,
     * except that 16842970 appears only here.
     */
    public static int[] fontAttrIds = {
        16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968637,
        2130968638, 2130968655, 2130968663, 2130968673, 2130968854, 2130968944, 2130969035, 2130969234, 2130969249,
        2130969258, 2130969288, 2130969368, 2130969839, 2130969840, 2130969890, 2130969891, 2130969892, 2130970035,
        2130970053, 2130970297, 2130970310
    };

    public static int[] gridAttrIds = {
        2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969000, 2130969001,
        2130969002, 2130969003, 2130969004
    };

    public static int[] marginAttrIds = {
        2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986,
        2130969904, 2130969915, 2130970025, 2130970028
    };

    public static int[] overlayAttrIds = {
        16843039, 16843040, 16843840, 2130968673, 2130968701, 2130968993, 2130969904, 2130969915
    };

    /**
     * animationAttrIds holds 41 ids. Its run from 2130970184 upward is not contiguous, so each gap
     * in the numbers is a value that this array leaves out.
     */
    public static int[] animationAttrIds = {
        16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968796, 2130969247,
        2130969248, 2130969359, 2130969362, 2130969591, 2130970184, 2130970185, 2130970186, 2130970191, 2130970192,
        2130970193, 2130970197, 2130970198, 2130970199, 2130970200, 2130970201, 2130970205, 2130970206, 2130970207,
        2130970208, 2130970247, 2130970248, 2130970249, 2130970251, 2130970255, 2130970256, 2130970257, 2130970258,
        2130970259, 2130970260, 2130970261, 2130970262, 2130970264, 2130970266
    };

    public static int[] transitionAttrIds = {
        2130969965, 2130969966, 2130969967
    };

    public static int[] stepperAttrIds = {
        16843039, 2130968613, 2130968641, 2130968670, 2130968673, 2130968674, 2130969089,
        2130969571, 2130969904, 2130969915
    };

    public static int[] pickerAttrIds = {2130970325};

    public static int[] hintAttrIds = {2130970298};

    public static int[] ratingAttrIds = {
        16842754, 16842994, 16843087
    };

    /**
     * swipeAttrIds holds 27 ids, which are numbered 0 to 26 in position order. This order lines up
     * with the swipeAttrIndex fields, the highest of which is 25.
     */
    public static int[] swipeAttrIds = {
        2130970059, 2130970060, 2130970061, 2130970062, 2130970063, 2130970064, 2130970065,
        2130970066, 2130970067, 2130970068, 2130970069, 2130970070, 2130970071, 2130970072, 2130970073, 2130970074,
        2130970075, 2130970076, 2130970077, 2130970078, 2130970079, 2130970080, 2130970082, 2130970083, 2130970085,
        2130970086, 2130970087
    };

    public static int[] drawerAttrIds = {2130970163};

    /**
     * navigationViewAttrIds2 is the largest array here, with 75 ids. Every one of its positions
     * except 63 and 64 has a navigationViewAttr2Index field.
     */
    public static int[] navigationViewAttrIds2 = {
        16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968729,
        2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738,
        2130968739, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969013, 2130969014,
        2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969111,
        2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969118, 2130969119, 2130969127, 2130969252,
        2130969253, 2130969254, 2130969255, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969787,
        2130969788, 2130969789, 2130969790, 2130969791, 2130969802, 2130969803, 2130969804, 2130969820, 2130969821,
        2130969822, 2130969904, 2130969915, 2130970002, 2130970003, 2130970004, 2130970005, 2130970006, 2130970007,
        2130970008, 2130970050, 2130970051, 2130970052
    };

    public static int[] chipAttrIds2 = {
        16842804, 2130969107, 2130969108
    };

    /**
     * counterAttrIds holds nine ids. 2130968673 at position 7 is one of the ids most often shared
     * across arrays in this class.
     */
    public static int[] counterAttrIds = {
        16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968673,
        2130969935
    };
}
