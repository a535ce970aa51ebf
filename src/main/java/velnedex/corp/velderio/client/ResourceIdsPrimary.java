package velnedex.corp.velderio.client;

/** Resource id constants, each field named after the id it holds. */
public final class ResourceIdsPrimary {
    /**
     * Every field here is static but not final, so the compiler does not copy its value into
     * callers and it cannot be used as a switch case label. An assignment anywhere changes what
     * every later reader of the field sees.
     */
    public static int res_2131165708 = 2131165708;
    /**
     * Each name spells out the value it holds, so a rename and a value change must be made
     * together. Java forbids two fields with the same name in one class, so no value appears twice
     * here.
     */
    public static int res_2131166766 = 2131166766;
    public static int res_2131167386 = 2131167386;
    public static int res_2131165709 = 2131165709;
    public static int res_2131166767 = 2131166767;
    public static int res_2131167389 = 2131167389;
    public static int res_2131165746 = 2131165746;
    public static int res_2131167193 = 2131167193;
    public static int res_2131167394 = 2131167394;
    public static int res_2131165750 = 2131165750;
    public static int res_2131167194 = 2131167194;
    public static int res_2131167399 = 2131167399;
    public static int res_2131165753 = 2131165753;
    public static int res_2131167196 = 2131167196;
    public static int res_2131167407 = 2131167407;
    public static int res_2131165758 = 2131165758;
    public static int res_2131167197 = 2131167197;
    public static int res_2131167409 = 2131167409;
    public static int res_2131165759 = 2131165759;
    public static int res_2131167199 = 2131167199;
    public static int res_2131167428 = 2131167428;
    public static int res_2131165760 = 2131165760;
    public static int res_2131167202 = 2131167202;
    public static int res_2131167432 = 2131167432;
    public static int res_2131165765 = 2131165765;
    public static int res_2131167203 = 2131167203;
    public static int res_2131167434 = 2131167434;
    public static int res_2131165775 = 2131165775;
    public static int res_2131167204 = 2131167204;
    public static int res_2131167435 = 2131167435;
    public static int res_2131165777 = 2131165777;
    public static int res_2131167206 = 2131167206;
    public static int res_2131167446 = 2131167446;
    public static int res_2131165781 = 2131165781;
    public static int res_2131167207 = 2131167207;
    public static int res_2131167451 = 2131167451;
    public static int res_2131165790 = 2131165790;
    public static int res_2131167208 = 2131167208;
    public static int res_2131167459 = 2131167459;
    public static int res_2131165791 = 2131165791;
    public static int res_2131167210 = 2131167210;
    public static int res_2131167461 = 2131167461;
    public static int res_2131165799 = 2131165799;
    public static int res_2131167212 = 2131167212;
    public static int res_2131167462 = 2131167462;
    public static int res_2131165804 = 2131165804;
    public static int res_2131167213 = 2131167213;
    public static int res_2131167463 = 2131167463;
    public static int res_2131165805 = 2131165805;
    public static int res_2131167215 = 2131167215;
    public static int res_2131167468 = 2131167468;
    public static int res_2131165806 = 2131165806;
    public static int res_2131167216 = 2131167216;
    public static int res_2131167478 = 2131167478;
    public static int res_2131165807 = 2131165807;
    public static int res_2131167220 = 2131167220;
    public static int res_2131167482 = 2131167482;
    public static int res_2131165809 = 2131165809;
    public static int res_2131167221 = 2131167221;
    public static int res_2131167493 = 2131167493;
    public static int res_2131165810 = 2131165810;
    public static int res_2131167223 = 2131167223;
    public static int res_2131167495 = 2131167495;
    public static int res_2131165814 = 2131165814;
    public static int res_2131167224 = 2131167224;
    public static int res_2131167503 = 2131167503;
    public static int res_2131165816 = 2131165816;
    public static int res_2131167227 = 2131167227;
    public static int res_2131167505 = 2131167505;
    public static int res_2131165829 = 2131165829;
    public static int res_2131167229 = 2131167229;
    public static int res_2131167506 = 2131167506;
    public static int res_2131165830 = 2131165830;
    public static int res_2131167230 = 2131167230;
    public static int res_2131167507 = 2131167507;
    public static int res_2131165846 = 2131165846;
    public static int res_2131167231 = 2131167231;
    public static int res_2131167509 = 2131167509;
    /**
     * Fields are not declared in numeric order. This one holds 2131165265, the smallest value in
     * the class, and from here to 2131167555 the fields come in rows of four instead of three.
     * Find a value by searching rather than scanning.
     */
    public static int res_2131165265 = 2131165265;
    public static int res_2131165847 = 2131165847;
    public static int res_2131167234 = 2131167234;
    public static int res_2131167531 = 2131167531;
    public static int res_2131165276 = 2131165276;
    public static int res_2131165855 = 2131165855;
    public static int res_2131167235 = 2131167235;
    public static int res_2131167534 = 2131167534;
    public static int res_2131165286 = 2131165286;
    public static int res_2131165856 = 2131165856;
    public static int res_2131167236 = 2131167236;
    public static int res_2131167548 = 2131167548;
    public static int res_2131165305 = 2131165305;
    public static int res_2131165858 = 2131165858;
    public static int res_2131167238 = 2131167238;
    public static int res_2131167549 = 2131167549;
    public static int res_2131165307 = 2131165307;
    public static int res_2131165861 = 2131165861;
    public static int res_2131167239 = 2131167239;
    public static int res_2131167550 = 2131167550;
    public static int res_2131165311 = 2131165311;
    public static int res_2131165863 = 2131165863;
    public static int res_2131167242 = 2131167242;
    public static int res_2131167553 = 2131167553;
    public static int res_2131165312 = 2131165312;
    public static int res_2131165865 = 2131165865;
    public static int res_2131167243 = 2131167243;
    public static int res_2131167554 = 2131167554;
    public static int res_2131165314 = 2131165314;
    public static int res_2131165868 = 2131165868;
    public static int res_2131167244 = 2131167244;
    /**
     * 2131167555 is the largest value in the class, so all values lie between 2131165265 and
     * 2131167555. That whole range sits below every value in ResourceIdsSecondary and
     * ResourceIdsTertiary, so no value is held by more than one of these classes.
     */
    public static int res_2131167555 = 2131167555;
    public static int res_2131165324 = 2131165324;
    public static int res_2131165871 = 2131165871;
    public static int res_2131167245 = 2131167245;
    public static int res_2131165330 = 2131165330;
    public static int res_2131165872 = 2131165872;
    public static int res_2131167248 = 2131167248;
    public static int res_2131165340 = 2131165340;
    public static int res_2131166488 = 2131166488;
    public static int res_2131167252 = 2131167252;
    public static int res_2131165341 = 2131165341;
    public static int res_2131166489 = 2131166489;
    public static int res_2131167253 = 2131167253;
    public static int res_2131165342 = 2131165342;
    public static int res_2131166532 = 2131166532;
    public static int res_2131167259 = 2131167259;
    public static int res_2131165618 = 2131165618;
    public static int res_2131166539 = 2131166539;
    public static int res_2131167262 = 2131167262;
    public static int res_2131165619 = 2131165619;
    public static int res_2131166742 = 2131166742;
    public static int res_2131167263 = 2131167263;
    public static int res_2131165621 = 2131165621;
    public static int res_2131166743 = 2131166743;
    public static int res_2131167264 = 2131167264;
    public static int res_2131165622 = 2131165622;
    public static int res_2131166744 = 2131166744;
    public static int res_2131167265 = 2131167265;
    public static int res_2131165623 = 2131165623;
    public static int res_2131166745 = 2131166745;
    public static int res_2131167279 = 2131167279;
    public static int res_2131165624 = 2131165624;
    public static int res_2131166746 = 2131166746;
    public static int res_2131167283 = 2131167283;
    public static int res_2131165635 = 2131165635;
    public static int res_2131166747 = 2131166747;
    public static int res_2131167284 = 2131167284;
    public static int res_2131165639 = 2131165639;
    public static int res_2131166748 = 2131166748;
    public static int res_2131167285 = 2131167285;
    public static int res_2131165690 = 2131165690;
    public static int res_2131166750 = 2131166750;
    public static int res_2131167286 = 2131167286;
    public static int res_2131165691 = 2131165691;
    public static int res_2131166752 = 2131166752;
    public static int res_2131167290 = 2131167290;
    public static int res_2131165701 = 2131165701;
    public static int res_2131166759 = 2131166759;
    public static int res_2131167307 = 2131167307;
    public static int res_2131165702 = 2131165702;
    public static int res_2131166760 = 2131166760;
    public static int res_2131167382 = 2131167382;
    public static int res_2131165707 = 2131165707;
    public static int res_2131166765 = 2131166765;
    /**
     * The headroom below Integer.MAX_VALUE is at most 2147483647 − 2131167555 = 16,316,092. Adding
     * any two of these values, or an offset larger than that to one of them, overflows int to a
     * negative number.
     */
    public static int res_2131167383 = 2131167383;
}
