package velnedex.corp.velderio.client;

/**
 * Holds 628 static int fields and nothing else. Every field is static, so an instance carries no
 * state, and the class being final means it cannot be subclassed. Names are resourceId, then an
 * optional Lower, then a letter A to Z, then an optional suffix: none, 0 to 9, or a. Only the
 * lower-case letters A to D also take a b suffix, which is why the lower-case group has 316 fields
 * against 312 in the upper-case group.
 */
public final class ResourceIds2 {
    /**
     * These fields are not final, so they are not compile-time constants. The compiler therefore
     * reads each value from this class when the code runs instead of copying it into callers, and
     * any assignment elsewhere changes what later reads see. It also means none of them can serve
     * as a case label in a switch statement; callers have to compare with if and else instead.
     */
    public static int resourceIdA = 2131099742;
    public static int resourceIdA0 = 2131100004;
    public static int resourceIdA1 = 2131100168;
    public static int resourceIdA2 = 2131100555;
    public static int resourceIdA3 = 2131100635;
    public static int resourceIdA4 = 2131100761;
    public static int resourceIdA5 = 2131101444;
    public static int resourceIdA6 = 2131101930;
    public static int resourceIdA7 = 2131102101;
    public static int resourceIdA8 = 2131102256;
    public static int resourceIdA9 = 2131102474;
    /**
     * The a suffix comes after 9 in value as well as in name. resourceIdA9 is 2131102474 and
     * resourceIdAa is 2131102617, and the upper-case a band as a whole sits above every upper-case
     * 9 field.
     */
    public static int resourceIdAa = 2131102617;
    /**
     * Fields are listed letter by letter, but values ascend by suffix band across letters instead.
     * resourceIdB (2131099759) is far below resourceIdA0 (2131100004), so the order of lines in
     * this file is not the numeric order.
     */
    public static int resourceIdB = 2131099759;
    public static int resourceIdB0 = 2131100005;
    public static int resourceIdB1 = 2131100169;
    public static int resourceIdB2 = 2131100556;
    public static int resourceIdB3 = 2131100636;
    public static int resourceIdB4 = 2131100762;
    public static int resourceIdB5 = 2131101445;
    public static int resourceIdB6 = 2131101933;
    public static int resourceIdB7 = 2131102102;
    public static int resourceIdB8 = 2131102257;
    public static int resourceIdB9 = 2131102475;
    public static int resourceIdBa = 2131102626;
    public static int resourceIdC = 2131099760;
    public static int resourceIdC0 = 2131100006;
    public static int resourceIdC1 = 2131100171;
    public static int resourceIdC2 = 2131100558;
    public static int resourceIdC3 = 2131100637;
    public static int resourceIdC4 = 2131100763;
    public static int resourceIdC5 = 2131101446;
    public static int resourceIdC6 = 2131101934;
    public static int resourceIdC7 = 2131102103;
    public static int resourceIdC8 = 2131102258;
    public static int resourceIdC9 = 2131102477;
    public static int resourceIdCa = 2131102627;
    public static int resourceIdD = 2131099761;
    public static int resourceIdD0 = 2131100007;
    public static int resourceIdD1 = 2131100177;
    public static int resourceIdD2 = 2131100559;
    public static int resourceIdD3 = 2131100648;
    public static int resourceIdD4 = 2131100764;
    public static int resourceIdD5 = 2131101447;
    public static int resourceIdD6 = 2131101949;
    public static int resourceIdD7 = 2131102104;
    public static int resourceIdD8 = 2131102259;
    public static int resourceIdD9 = 2131102478;
    public static int resourceIdDa = 2131102630;
    public static int resourceIdE = 2131099771;
    public static int resourceIdE0 = 2131100008;
    public static int resourceIdE1 = 2131100201;
    public static int resourceIdE2 = 2131100560;
    public static int resourceIdE3 = 2131100656;
    public static int resourceIdE4 = 2131100765;
    public static int resourceIdE5 = 2131101448;
    public static int resourceIdE6 = 2131101950;
    public static int resourceIdE7 = 2131102105;
    public static int resourceIdE8 = 2131102260;
    public static int resourceIdE9 = 2131102479;
    public static int resourceIdEa = 2131102631;
    public static int resourceIdF = 2131099775;
    public static int resourceIdF0 = 2131100009;
    public static int resourceIdF1 = 2131100204;
    public static int resourceIdF2 = 2131100562;
    public static int resourceIdF3 = 2131100657;
    public static int resourceIdF4 = 2131100766;
    public static int resourceIdF5 = 2131101450;
    public static int resourceIdF6 = 2131101951;
    public static int resourceIdF7 = 2131102107;
    public static int resourceIdF8 = 2131102263;
    public static int resourceIdF9 = 2131102480;
    public static int resourceIdFa = 2131102634;
    public static int resourceIdG = 2131099782;
    public static int resourceIdG0 = 2131100010;
    public static int resourceIdG1 = 2131100205;
    public static int resourceIdG2 = 2131100564;
    public static int resourceIdG3 = 2131100658;
    public static int resourceIdG4 = 2131100767;
    public static int resourceIdG5 = 2131101451;
    public static int resourceIdG6 = 2131101956;
    public static int resourceIdG7 = 2131102108;
    public static int resourceIdG8 = 2131102268;
    public static int resourceIdG9 = 2131102481;
    public static int resourceIdGa = 2131102636;
    public static int resourceIdH = 2131099783;
    public static int resourceIdH0 = 2131100011;
    public static int resourceIdH1 = 2131100206;
    public static int resourceIdH2 = 2131100565;
    public static int resourceIdH3 = 2131100660;
    public static int resourceIdH4 = 2131100768;
    public static int resourceIdH5 = 2131101452;
    public static int resourceIdH6 = 2131101957;
    public static int resourceIdH7 = 2131102109;
    public static int resourceIdH8 = 2131102269;
    public static int resourceIdH9 = 2131102482;
    public static int resourceIdHa = 2131102646;
    public static int resourceIdI = 2131099784;
    public static int resourceIdI0 = 2131100012;
    public static int resourceIdI1 = 2131100207;
    public static int resourceIdI2 = 2131100566;
    public static int resourceIdI3 = 2131100661;
    public static int resourceIdI4 = 2131100769;
    public static int resourceIdI5 = 2131101453;
    public static int resourceIdI6 = 2131101958;
    public static int resourceIdI7 = 2131102110;
    public static int resourceIdI8 = 2131102272;
    public static int resourceIdI9 = 2131102483;
    public static int resourceIdIa = 2131102657;
    public static int resourceIdJ = 2131099791;
    public static int resourceIdJ0 = 2131100013;
    public static int resourceIdJ1 = 2131100211;
    public static int resourceIdJ2 = 2131100567;
    public static int resourceIdJ3 = 2131100666;
    public static int resourceIdJ4 = 2131100770;
    public static int resourceIdJ5 = 2131101460;
    public static int resourceIdJ6 = 2131101960;
    public static int resourceIdJ7 = 2131102120;
    public static int resourceIdJ8 = 2131102275;
    public static int resourceIdJ9 = 2131102484;
    public static int resourceIdJa = 2131102658;
    public static int resourceIdK = 2131099792;
    public static int resourceIdK0 = 2131100014;
    public static int resourceIdK1 = 2131100212;
    public static int resourceIdK2 = 2131100570;
    public static int resourceIdK3 = 2131100667;
    public static int resourceIdK4 = 2131100771;
    public static int resourceIdK5 = 2131101464;
    public static int resourceIdK6 = 2131101962;
    public static int resourceIdK7 = 2131102122;
    public static int resourceIdK8 = 2131102287;
    public static int resourceIdK9 = 2131102485;
    public static int resourceIdKa = 2131102659;
    public static int resourceIdL = 2131099806;
    public static int resourceIdL0 = 2131100015;
    public static int resourceIdL1 = 2131100213;
    public static int resourceIdL2 = 2131100571;
    public static int resourceIdL3 = 2131100668;
    public static int resourceIdL4 = 2131100772;
    public static int resourceIdL5 = 2131101465;
    public static int resourceIdL6 = 2131101978;
    public static int resourceIdL7 = 2131102123;
    public static int resourceIdL8 = 2131102290;
    public static int resourceIdL9 = 2131102486;
    public static int resourceIdLa = 2131102661;
    public static int resourceIdM = 2131099831;
    public static int resourceIdM0 = 2131100016;
    public static int resourceIdM1 = 2131100214;
    public static int resourceIdM2 = 2131100572;
    public static int resourceIdM3 = 2131100669;
    public static int resourceIdM4 = 2131100773;
    public static int resourceIdM5 = 2131101640;
    public static int resourceIdM6 = 2131101979;
    public static int resourceIdM7 = 2131102125;
    public static int resourceIdM8 = 2131102291;
    public static int resourceIdM9 = 2131102487;
    public static int resourceIdMa = 2131102663;
    public static int resourceIdN = 2131099837;
    public static int resourceIdN0 = 2131100017;
    public static int resourceIdN1 = 2131100215;
    public static int resourceIdN2 = 2131100574;
    public static int resourceIdN3 = 2131100670;
    public static int resourceIdN4 = 2131100774;
    public static int resourceIdN5 = 2131101641;
    public static int resourceIdN6 = 2131101980;
    public static int resourceIdN7 = 2131102128;
    public static int resourceIdN8 = 2131102293;
    public static int resourceIdN9 = 2131102488;
    public static int resourceIdNa = 2131102664;
    public static int resourceIdO = 2131099838;
    public static int resourceIdO0 = 2131100019;
    public static int resourceIdO1 = 2131100216;
    public static int resourceIdO2 = 2131100575;
    public static int resourceIdO3 = 2131100671;
    public static int resourceIdO4 = 2131100775;
    public static int resourceIdO5 = 2131101642;
    public static int resourceIdO6 = 2131101981;
    public static int resourceIdO7 = 2131102133;
    public static int resourceIdO8 = 2131102294;
    public static int resourceIdO9 = 2131102491;
    public static int resourceIdOa = 2131102665;
    public static int resourceIdP = 2131099842;
    public static int resourceIdP0 = 2131100020;
    public static int resourceIdP1 = 2131100219;
    public static int resourceIdP2 = 2131100588;
    public static int resourceIdP3 = 2131100672;
    public static int resourceIdP4 = 2131100776;
    public static int resourceIdP5 = 2131101646;
    public static int resourceIdP6 = 2131101982;
    public static int resourceIdP7 = 2131102134;
    public static int resourceIdP8 = 2131102300;
    public static int resourceIdP9 = 2131102492;
    public static int resourceIdPa = 2131102666;
    public static int resourceIdQ = 2131099843;
    public static int resourceIdQ0 = 2131100022;
    public static int resourceIdQ1 = 2131100220;
    public static int resourceIdQ2 = 2131100589;
    public static int resourceIdQ3 = 2131100674;
    public static int resourceIdQ4 = 2131100777;
    public static int resourceIdQ5 = 2131101647;
    public static int resourceIdQ6 = 2131101986;
    public static int resourceIdQ7 = 2131102142;
    public static int resourceIdQ8 = 2131102304;
    public static int resourceIdQ9 = 2131102493;
    public static int resourceIdQa = 2131102667;
    public static int resourceIdR = 2131099863;
    public static int resourceIdR0 = 2131100023;
    public static int resourceIdR1 = 2131100221;
    public static int resourceIdR2 = 2131100592;
    public static int resourceIdR3 = 2131100675;
    public static int resourceIdR4 = 2131100778;
    public static int resourceIdR5 = 2131101655;
    public static int resourceIdR6 = 2131101987;
    public static int resourceIdR7 = 2131102144;
    public static int resourceIdR8 = 2131102309;
    public static int resourceIdR9 = 2131102494;
    public static int resourceIdRa = 2131102668;
    public static int resourceIdS = 2131099877;
    public static int resourceIdS0 = 2131100024;
    public static int resourceIdS1 = 2131100222;
    public static int resourceIdS2 = 2131100593;
    public static int resourceIdS3 = 2131100676;
    public static int resourceIdS4 = 2131100779;
    public static int resourceIdS5 = 2131101659;
    public static int resourceIdS6 = 2131101988;
    public static int resourceIdS7 = 2131102147;
    public static int resourceIdS8 = 2131102310;
    public static int resourceIdS9 = 2131102495;
    public static int resourceIdSa = 2131102669;
    public static int resourceIdT = 2131099878;
    public static int resourceIdT0 = 2131100025;
    public static int resourceIdT1 = 2131100223;
    public static int resourceIdT2 = 2131100594;
    public static int resourceIdT3 = 2131100677;
    public static int resourceIdT4 = 2131100780;
    public static int resourceIdT5 = 2131101660;
    public static int resourceIdT6 = 2131101989;
    public static int resourceIdT7 = 2131102150;
    public static int resourceIdT8 = 2131102311;
    public static int resourceIdT9 = 2131102496;
    public static int resourceIdTa = 2131102670;
    public static int resourceIdU = 2131099884;
    public static int resourceIdU0 = 2131100026;
    public static int resourceIdU1 = 2131100230;
    public static int resourceIdU2 = 2131100595;
    public static int resourceIdU3 = 2131100682;
    public static int resourceIdU4 = 2131100781;
    public static int resourceIdU5 = 2131101662;
    public static int resourceIdU6 = 2131101990;
    public static int resourceIdU7 = 2131102156;
    public static int resourceIdU8 = 2131102313;
    public static int resourceIdU9 = 2131102497;
    public static int resourceIdUa = 2131102671;
    public static int resourceIdV = 2131099885;
    public static int resourceIdV0 = 2131100028;
    public static int resourceIdV1 = 2131100231;
    public static int resourceIdV2 = 2131100596;
    public static int resourceIdV3 = 2131100702;
    public static int resourceIdV4 = 2131100782;
    public static int resourceIdV5 = 2131101663;
    public static int resourceIdV6 = 2131101991;
    public static int resourceIdV7 = 2131102157;
    public static int resourceIdV8 = 2131102314;
    public static int resourceIdV9 = 2131102498;
    public static int resourceIdVa = 2131102672;
    public static int resourceIdW = 2131099888;
    public static int resourceIdW0 = 2131100029;
    public static int resourceIdW1 = 2131100232;
    public static int resourceIdW2 = 2131100597;
    public static int resourceIdW3 = 2131100703;
    public static int resourceIdW4 = 2131100783;
    public static int resourceIdW5 = 2131101664;
    public static int resourceIdW6 = 2131101992;
    public static int resourceIdW7 = 2131102160;
    public static int resourceIdW8 = 2131102318;
    public static int resourceIdW9 = 2131102499;
    public static int resourceIdWa = 2131102673;
    public static int resourceIdX = 2131099889;
    public static int resourceIdX0 = 2131100030;
    public static int resourceIdX1 = 2131100233;
    public static int resourceIdX2 = 2131100598;
    public static int resourceIdX3 = 2131100704;
    public static int resourceIdX4 = 2131100784;
    public static int resourceIdX5 = 2131101670;
    public static int resourceIdX6 = 2131101993;
    public static int resourceIdX7 = 2131102161;
    public static int resourceIdX8 = 2131102320;
    public static int resourceIdX9 = 2131102501;
    public static int resourceIdXa = 2131102674;
    public static int resourceIdY = 2131099890;
    public static int resourceIdY0 = 2131100031;
    public static int resourceIdY1 = 2131100234;
    public static int resourceIdY2 = 2131100599;
    public static int resourceIdY3 = 2131100710;
    public static int resourceIdY4 = 2131100785;
    public static int resourceIdY5 = 2131101672;
    public static int resourceIdY6 = 2131101994;
    public static int resourceIdY7 = 2131102163;
    public static int resourceIdY8 = 2131102354;
    public static int resourceIdY9 = 2131102502;
    public static int resourceIdYa = 2131102677;
    /**
     * resourceIdZ (2131099891) is the highest bare upper-case value. The next value in numeric
     * order is resourceIdLowerA0 (2131099909), not resourceIdA0, because each lower-case band sits
     * just above the upper-case band one suffix earlier.
     */
    public static int resourceIdZ = 2131099891;
    public static int resourceIdZ0 = 2131100032;
    public static int resourceIdZ1 = 2131100235;
    public static int resourceIdZ2 = 2131100600;
    public static int resourceIdZ3 = 2131100711;
    public static int resourceIdZ4 = 2131100786;
    /**
     * Gaps inside a band are uneven. resourceIdY5 is 2131101672 and resourceIdZ5 jumps to
     * 2131101734, 62 higher. Values from neighbouring letters show no fixed step between them.
     */
    public static int resourceIdZ5 = 2131101734;
    public static int resourceIdZ6 = 2131101995;
    public static int resourceIdZ7 = 2131102164;
    public static int resourceIdZ8 = 2131102364;
    public static int resourceIdZ9 = 2131102516;
    public static int resourceIdZa = 2131102678;
    /**
     * The lower-case group starts the numeric order. resourceIdLowerA (2131099677) is the smallest
     * value in the class, and the bare lower-case fields run up to resourceIdLowerZ (2131099734).
     * That is just below resourceIdA (2131099742), the lowest bare upper-case field.
     */
    public static int resourceIdLowerA = 2131099677;
    /**
     * Across the whole class the values ascend strictly in this order of bands: bare lower-case,
     * bare upper-case, lower-case 0, upper-case 0, lower-case 1, upper-case 1, and so on through
     * a, with a, b, c and d lower-case b last. Worked boundaries: resourceIdLowerZ0 is 2131100003
     * and resourceIdA0 is 2131100004; resourceIdZ0 is 2131100032 and resourceIdLowerA1 is
     * 2131100033.
     */
    public static int resourceIdLowerA0 = 2131099909;
    /**
     * The lower-case bands lead the upper-case bands by one suffix step. resourceIdLowerA1
     * (2131100033) follows resourceIdZ0 (2131100032), not resourceIdZ1. Likewise resourceIdLowerA3
     * (2131100601) follows resourceIdZ2 (2131100600).
     */
    public static int resourceIdLowerA1 = 2131100033;
    public static int resourceIdLowerA2 = 2131100236;
    public static int resourceIdLowerA3 = 2131100601;
    public static int resourceIdLowerA4 = 2131100731;
    public static int resourceIdLowerA5 = 2131100787;
    /**
     * The sixth lower-case band starts well above the fifth upper-case band ends. resourceIdZ5 is
     * 2131101734 and resourceIdLowerA6 is 2131101741, so the interleaving holds even where bands
     * are spaced widely.
     */
    public static int resourceIdLowerA6 = 2131101741;
    public static int resourceIdLowerA7 = 2131101996;
    public static int resourceIdLowerA8 = 2131102165;
    public static int resourceIdLowerA9 = 2131102366;
    /**
     * The lower-case a band holds the values just after resourceIdZ9 (2131102516), from 2131102526
     * here up to resourceIdLowerZa (2131102615). The upper-case a band then follows from
     * resourceIdAa (2131102617).
     */
    public static int resourceIdLowerAa = 2131102526;
    /**
     * The b suffix exists only for lower-case A to D. These four fields are the top of the numeric
     * range: 2131102679, 2131102680, 2131102681 and 2131102682. They follow resourceIdZa
     * (2131102678) with no gaps, unlike most bands.
     */
    public static int resourceIdLowerAb = 2131102679;
    public static int resourceIdLowerB = 2131099678;
    public static int resourceIdLowerB0 = 2131099911;
    public static int resourceIdLowerB1 = 2131100037;
    public static int resourceIdLowerB2 = 2131100237;
    public static int resourceIdLowerB3 = 2131100602;
    public static int resourceIdLowerB4 = 2131100733;
    public static int resourceIdLowerB5 = 2131100788;
    public static int resourceIdLowerB6 = 2131101742;
    public static int resourceIdLowerB7 = 2131101997;
    public static int resourceIdLowerB8 = 2131102176;
    public static int resourceIdLowerB9 = 2131102367;
    public static int resourceIdLowerBa = 2131102527;
    public static int resourceIdLowerBb = 2131102680;
    public static int resourceIdLowerC = 2131099679;
    public static int resourceIdLowerC0 = 2131099912;
    public static int resourceIdLowerC1 = 2131100038;
    public static int resourceIdLowerC2 = 2131100238;
    public static int resourceIdLowerC3 = 2131100603;
    public static int resourceIdLowerC4 = 2131100734;
    public static int resourceIdLowerC5 = 2131100789;
    public static int resourceIdLowerC6 = 2131101743;
    public static int resourceIdLowerC7 = 2131102013;
    public static int resourceIdLowerC8 = 2131102178;
    public static int resourceIdLowerC9 = 2131102368;
    public static int resourceIdLowerCa = 2131102529;
    public static int resourceIdLowerCb = 2131102681;
    public static int resourceIdLowerD = 2131099683;
    public static int resourceIdLowerD0 = 2131099918;
    public static int resourceIdLowerD1 = 2131100039;
    public static int resourceIdLowerD2 = 2131100239;
    public static int resourceIdLowerD3 = 2131100604;
    public static int resourceIdLowerD4 = 2131100735;
    public static int resourceIdLowerD5 = 2131100800;
    public static int resourceIdLowerD6 = 2131101745;
    public static int resourceIdLowerD7 = 2131102014;
    public static int resourceIdLowerD8 = 2131102179;
    public static int resourceIdLowerD9 = 2131102369;
    public static int resourceIdLowerDa = 2131102531;
    public static int resourceIdLowerDb = 2131102682;
    /**
     * Lower-case E through Z stop at the a suffix; there is no resourceIdLowerEb or later b field.
     * Any code that walks the b band by letter must therefore stop after D.
     */
    public static int resourceIdLowerE = 2131099685;
    public static int resourceIdLowerE0 = 2131099919;
    public static int resourceIdLowerE1 = 2131100043;
    public static int resourceIdLowerE2 = 2131100246;
    public static int resourceIdLowerE3 = 2131100605;
    public static int resourceIdLowerE4 = 2131100736;
    public static int resourceIdLowerE5 = 2131100801;
    public static int resourceIdLowerE6 = 2131101746;
    public static int resourceIdLowerE7 = 2131102021;
    public static int resourceIdLowerE8 = 2131102180;
    public static int resourceIdLowerE9 = 2131102370;
    public static int resourceIdLowerEa = 2131102532;
    public static int resourceIdLowerF = 2131099686;
    public static int resourceIdLowerF0 = 2131099927;
    public static int resourceIdLowerF1 = 2131100044;
    public static int resourceIdLowerF2 = 2131100247;
    public static int resourceIdLowerF3 = 2131100606;
    public static int resourceIdLowerF4 = 2131100737;
    public static int resourceIdLowerF5 = 2131100802;
    public static int resourceIdLowerF6 = 2131101747;
    public static int resourceIdLowerF7 = 2131102023;
    public static int resourceIdLowerF8 = 2131102183;
    public static int resourceIdLowerF9 = 2131102371;
    public static int resourceIdLowerFa = 2131102536;
    public static int resourceIdLowerG = 2131099695;
    public static int resourceIdLowerG0 = 2131099929;
    public static int resourceIdLowerG1 = 2131100045;
    public static int resourceIdLowerG2 = 2131100248;
    public static int resourceIdLowerG3 = 2131100607;
    public static int resourceIdLowerG4 = 2131100738;
    public static int resourceIdLowerG5 = 2131100803;
    public static int resourceIdLowerG6 = 2131101748;
    public static int resourceIdLowerG7 = 2131102028;
    public static int resourceIdLowerG8 = 2131102184;
    public static int resourceIdLowerG9 = 2131102373;
    public static int resourceIdLowerGa = 2131102538;
    public static int resourceIdLowerH = 2131099707;
    public static int resourceIdLowerH0 = 2131099935;
    public static int resourceIdLowerH1 = 2131100046;
    public static int resourceIdLowerH2 = 2131100398;
    public static int resourceIdLowerH3 = 2131100608;
    public static int resourceIdLowerH4 = 2131100739;
    public static int resourceIdLowerH5 = 2131100804;
    public static int resourceIdLowerH6 = 2131101749;
    public static int resourceIdLowerH7 = 2131102035;
    public static int resourceIdLowerH8 = 2131102199;
    public static int resourceIdLowerH9 = 2131102374;
    public static int resourceIdLowerHa = 2131102544;
    public static int resourceIdLowerI = 2131099712;
    public static int resourceIdLowerI0 = 2131099936;
    public static int resourceIdLowerI1 = 2131100047;
    public static int resourceIdLowerI2 = 2131100403;
    public static int resourceIdLowerI3 = 2131100609;
    public static int resourceIdLowerI4 = 2131100740;
    public static int resourceIdLowerI5 = 2131100807;
    public static int resourceIdLowerI6 = 2131101754;
    public static int resourceIdLowerI7 = 2131102038;
    public static int resourceIdLowerI8 = 2131102202;
    public static int resourceIdLowerI9 = 2131102375;
    public static int resourceIdLowerIa = 2131102548;
    public static int resourceIdLowerJ = 2131099713;
    public static int resourceIdLowerJ0 = 2131099941;
    public static int resourceIdLowerJ1 = 2131100048;
    public static int resourceIdLowerJ2 = 2131100404;
    public static int resourceIdLowerJ3 = 2131100610;
    public static int resourceIdLowerJ4 = 2131100741;
    public static int resourceIdLowerJ5 = 2131100808;
    public static int resourceIdLowerJ6 = 2131101755;
    public static int resourceIdLowerJ7 = 2131102045;
    public static int resourceIdLowerJ8 = 2131102206;
    public static int resourceIdLowerJ9 = 2131102384;
    public static int resourceIdLowerJa = 2131102549;
    public static int resourceIdLowerK = 2131099714;
    public static int resourceIdLowerK0 = 2131099955;
    public static int resourceIdLowerK1 = 2131100075;
    public static int resourceIdLowerK2 = 2131100444;
    public static int resourceIdLowerK3 = 2131100611;
    public static int resourceIdLowerK4 = 2131100742;
    public static int resourceIdLowerK5 = 2131100809;
    public static int resourceIdLowerK6 = 2131101756;
    public static int resourceIdLowerK7 = 2131102059;
    public static int resourceIdLowerK8 = 2131102207;
    public static int resourceIdLowerK9 = 2131102394;
    public static int resourceIdLowerKa = 2131102555;
    public static int resourceIdLowerL = 2131099715;
    public static int resourceIdLowerL0 = 2131099956;
    public static int resourceIdLowerL1 = 2131100089;
    public static int resourceIdLowerL2 = 2131100487;
    public static int resourceIdLowerL3 = 2131100613;
    public static int resourceIdLowerL4 = 2131100743;
    public static int resourceIdLowerL5 = 2131100810;
    public static int resourceIdLowerL6 = 2131101757;
    public static int resourceIdLowerL7 = 2131102061;
    public static int resourceIdLowerL8 = 2131102210;
    public static int resourceIdLowerL9 = 2131102406;
    public static int resourceIdLowerLa = 2131102556;
    public static int resourceIdLowerM = 2131099717;
    public static int resourceIdLowerM0 = 2131099958;
    public static int resourceIdLowerM1 = 2131100095;
    public static int resourceIdLowerM2 = 2131100490;
    public static int resourceIdLowerM3 = 2131100614;
    public static int resourceIdLowerM4 = 2131100744;
    public static int resourceIdLowerM5 = 2131100812;
    public static int resourceIdLowerM6 = 2131101762;
    public static int resourceIdLowerM7 = 2131102068;
    public static int resourceIdLowerM8 = 2131102225;
    public static int resourceIdLowerM9 = 2131102408;
    public static int resourceIdLowerMa = 2131102557;
    public static int resourceIdLowerN = 2131099718;
    public static int resourceIdLowerN0 = 2131099960;
    public static int resourceIdLowerN1 = 2131100100;
    public static int resourceIdLowerN2 = 2131100498;
    public static int resourceIdLowerN3 = 2131100618;
    public static int resourceIdLowerN4 = 2131100745;
    public static int resourceIdLowerN5 = 2131100813;
    public static int resourceIdLowerN6 = 2131101763;
    public static int resourceIdLowerN7 = 2131102071;
    public static int resourceIdLowerN8 = 2131102226;
    public static int resourceIdLowerN9 = 2131102417;
    public static int resourceIdLowerNa = 2131102558;
    public static int resourceIdLowerO = 2131099719;
    public static int resourceIdLowerO0 = 2131099962;
    public static int resourceIdLowerO1 = 2131100101;
    public static int resourceIdLowerO2 = 2131100508;
    public static int resourceIdLowerO3 = 2131100619;
    public static int resourceIdLowerO4 = 2131100746;
    public static int resourceIdLowerO5 = 2131100814;
    public static int resourceIdLowerO6 = 2131101767;
    public static int resourceIdLowerO7 = 2131102073;
    public static int resourceIdLowerO8 = 2131102227;
    public static int resourceIdLowerO9 = 2131102419;
    public static int resourceIdLowerOa = 2131102560;
    public static int resourceIdLowerP = 2131099720;
    public static int resourceIdLowerP0 = 2131099963;
    public static int resourceIdLowerP1 = 2131100103;
    public static int resourceIdLowerP2 = 2131100515;
    public static int resourceIdLowerP3 = 2131100620;
    public static int resourceIdLowerP4 = 2131100747;
    public static int resourceIdLowerP5 = 2131100815;
    public static int resourceIdLowerP6 = 2131101768;
    public static int resourceIdLowerP7 = 2131102074;
    public static int resourceIdLowerP8 = 2131102228;
    public static int resourceIdLowerP9 = 2131102420;
    public static int resourceIdLowerPa = 2131102562;
    public static int resourceIdLowerQ = 2131099721;
    public static int resourceIdLowerQ0 = 2131099966;
    public static int resourceIdLowerQ1 = 2131100107;
    public static int resourceIdLowerQ2 = 2131100519;
    public static int resourceIdLowerQ3 = 2131100621;
    public static int resourceIdLowerQ4 = 2131100748;
    public static int resourceIdLowerQ5 = 2131100816;
    public static int resourceIdLowerQ6 = 2131101769;
    public static int resourceIdLowerQ7 = 2131102075;
    public static int resourceIdLowerQ8 = 2131102230;
    public static int resourceIdLowerQ9 = 2131102427;
    public static int resourceIdLowerQa = 2131102564;
    public static int resourceIdLowerR = 2131099722;
    public static int resourceIdLowerR0 = 2131099972;
    public static int resourceIdLowerR1 = 2131100124;
    public static int resourceIdLowerR2 = 2131100521;
    public static int resourceIdLowerR3 = 2131100622;
    public static int resourceIdLowerR4 = 2131100749;
    public static int resourceIdLowerR5 = 2131100817;
    public static int resourceIdLowerR6 = 2131101773;
    public static int resourceIdLowerR7 = 2131102080;
    public static int resourceIdLowerR8 = 2131102231;
    public static int resourceIdLowerR9 = 2131102444;
    public static int resourceIdLowerRa = 2131102572;
    public static int resourceIdLowerS = 2131099723;
    public static int resourceIdLowerS0 = 2131099973;
    public static int resourceIdLowerS1 = 2131100136;
    public static int resourceIdLowerS2 = 2131100534;
    public static int resourceIdLowerS3 = 2131100623;
    public static int resourceIdLowerS4 = 2131100750;
    public static int resourceIdLowerS5 = 2131100818;
    public static int resourceIdLowerS6 = 2131101779;
    public static int resourceIdLowerS7 = 2131102081;
    public static int resourceIdLowerS8 = 2131102232;
    public static int resourceIdLowerS9 = 2131102445;
    public static int resourceIdLowerSa = 2131102579;
    public static int resourceIdLowerT = 2131099724;
    public static int resourceIdLowerT0 = 2131099975;
    public static int resourceIdLowerT1 = 2131100137;
    public static int resourceIdLowerT2 = 2131100536;
    public static int resourceIdLowerT3 = 2131100624;
    public static int resourceIdLowerT4 = 2131100751;
    public static int resourceIdLowerT5 = 2131100819;
    public static int resourceIdLowerT6 = 2131101783;
    public static int resourceIdLowerT7 = 2131102083;
    public static int resourceIdLowerT8 = 2131102233;
    public static int resourceIdLowerT9 = 2131102451;
    public static int resourceIdLowerTa = 2131102580;
    public static int resourceIdLowerU = 2131099725;
    public static int resourceIdLowerU0 = 2131099976;
    public static int resourceIdLowerU1 = 2131100138;
    public static int resourceIdLowerU2 = 2131100547;
    public static int resourceIdLowerU3 = 2131100625;
    public static int resourceIdLowerU4 = 2131100752;
    public static int resourceIdLowerU5 = 2131100820;
    public static int resourceIdLowerU6 = 2131101788;
    public static int resourceIdLowerU7 = 2131102088;
    public static int resourceIdLowerU8 = 2131102234;
    public static int resourceIdLowerU9 = 2131102455;
    public static int resourceIdLowerUa = 2131102587;
    public static int resourceIdLowerV = 2131099730;
    public static int resourceIdLowerV0 = 2131099980;
    public static int resourceIdLowerV1 = 2131100139;
    public static int resourceIdLowerV2 = 2131100548;
    public static int resourceIdLowerV3 = 2131100626;
    public static int resourceIdLowerV4 = 2131100753;
    public static int resourceIdLowerV5 = 2131100823;
    public static int resourceIdLowerV6 = 2131101789;
    public static int resourceIdLowerV7 = 2131102089;
    public static int resourceIdLowerV8 = 2131102235;
    public static int resourceIdLowerV9 = 2131102469;
    public static int resourceIdLowerVa = 2131102588;
    public static int resourceIdLowerW = 2131099731;
    public static int resourceIdLowerW0 = 2131099981;
    public static int resourceIdLowerW1 = 2131100159;
    public static int resourceIdLowerW2 = 2131100550;
    public static int resourceIdLowerW3 = 2131100627;
    public static int resourceIdLowerW4 = 2131100754;
    public static int resourceIdLowerW5 = 2131100825;
    public static int resourceIdLowerW6 = 2131101790;
    public static int resourceIdLowerW7 = 2131102090;
    public static int resourceIdLowerW8 = 2131102237;
    public static int resourceIdLowerW9 = 2131102470;
    public static int resourceIdLowerWa = 2131102598;
    public static int resourceIdLowerX = 2131099732;
    public static int resourceIdLowerX0 = 2131099982;
    public static int resourceIdLowerX1 = 2131100161;
    public static int resourceIdLowerX2 = 2131100552;
    public static int resourceIdLowerX3 = 2131100628;
    public static int resourceIdLowerX4 = 2131100755;
    public static int resourceIdLowerX5 = 2131100828;
    public static int resourceIdLowerX6 = 2131101797;
    public static int resourceIdLowerX7 = 2131102091;
    public static int resourceIdLowerX8 = 2131102239;
    public static int resourceIdLowerX9 = 2131102471;
    public static int resourceIdLowerXa = 2131102613;
    public static int resourceIdLowerY = 2131099733;
    public static int resourceIdLowerY0 = 2131099983;
    public static int resourceIdLowerY1 = 2131100166;
    public static int resourceIdLowerY2 = 2131100553;
    public static int resourceIdLowerY3 = 2131100629;
    public static int resourceIdLowerY4 = 2131100756;
    /**
     * resourceIdLowerY5 (2131101441) sits far above resourceIdLowerX5 (2131100828), a gap of 613.
     * It is the widest jump between adjacent letters in the same band anywhere in the class. It
     * still keeps the band order, since resourceIdLowerZ5 (2131101443) and then resourceIdA5
     * (2131101444) follow it directly.
     */
    public static int resourceIdLowerY5 = 2131101441;
    public static int resourceIdLowerY6 = 2131101900;
    public static int resourceIdLowerY7 = 2131102096;
    public static int resourceIdLowerY8 = 2131102243;
    public static int resourceIdLowerY9 = 2131102472;
    public static int resourceIdLowerYa = 2131102614;
    public static int resourceIdLowerZ = 2131099734;
    public static int resourceIdLowerZ0 = 2131100003;
    public static int resourceIdLowerZ1 = 2131100167;
    public static int resourceIdLowerZ2 = 2131100554;
    public static int resourceIdLowerZ3 = 2131100634;
    public static int resourceIdLowerZ4 = 2131100760;
    public static int resourceIdLowerZ5 = 2131101443;
    public static int resourceIdLowerZ6 = 2131101924;
    public static int resourceIdLowerZ7 = 2131102099;
    public static int resourceIdLowerZ8 = 2131102251;
    public static int resourceIdLowerZ9 = 2131102473;
    /**
     * resourceIdLowerZa (2131102615) is the last line of the file but not the largest value.
     * resourceIdLowerDb (2131102682) is the maximum, and the upper-case a fields from resourceIdAa
     * to resourceIdZa also lie above this one.
     */
    public static int resourceIdLowerZa = 2131102615;
}
