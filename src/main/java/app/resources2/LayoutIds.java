/*
 * Holds integer layout ids as public static fields that other code reads by name; the class has no
 * methods and no other state. Each field's hex suffix spells its own decimal value, e.g.
 * 0x7f0d01f1 is 2131558897. The fields are not final, so they are not compile-time constants, and
 * readers get the value a field holds when it is read rather than one fixed when their code was
 * compiled.
 */
package app.resources2;

/** Layout resource ids, each field named after its id value in hex. */
public final class LayoutIds {
    /**
     * From here to 0x0203 each field is one more than the last, so 2131558897 plus 18 gives
     * 2131558915.
     */
    public static int layout7f0d01f1 = 2131558897;
    public static int layout7f0d01f2 = 2131558898;
    public static int layout7f0d01f3 = 2131558899;
    public static int layout7f0d01f4 = 2131558900;
    public static int layout7f0d01f5 = 2131558901;
    public static int layout7f0d01f6 = 2131558902;
    public static int layout7f0d01f7 = 2131558903;
    public static int layout7f0d01f8 = 2131558904;
    public static int layout7f0d01f9 = 2131558905;
    public static int layout7f0d01fa = 2131558906;
    public static int layout7f0d01fb = 2131558907;
    public static int layout7f0d01fc = 2131558908;
    public static int layout7f0d01fd = 2131558909;
    public static int layout7f0d01fe = 2131558910;
    public static int layout7f0d01ff = 2131558911;
    public static int layout7f0d0200 = 2131558912;
    public static int layout7f0d0201 = 2131558913;
    public static int layout7f0d0202 = 2131558914;
    public static int layout7f0d0203 = 2131558915;
    /**
     * This run starts at a lower value than the fields above it, so declaration order does not
     * follow id order; its nine ids run from 2131558575 to 2131558583.
     */
    public static int layout7f0d00af = 2131558575;
    public static int layout7f0d00b0 = 2131558576;
    public static int layout7f0d00b1 = 2131558577;
    public static int layout7f0d00b2 = 2131558578;
    public static int layout7f0d00b3 = 2131558579;
    public static int layout7f0d00b4 = 2131558580;
    public static int layout7f0d00b5 = 2131558581;
    public static int layout7f0d00b6 = 2131558582;
    public static int layout7f0d00b7 = 2131558583;
    /**
     * From here the values skip some numbers, such as from 2131558878 to 2131558880, so no id can
     * be found by adding an offset to a neighbouring field.
     */
    public static int layout7f0d01dc = 2131558876;
    public static int layout7f0d01dd = 2131558877;
    public static int layout7f0d01de = 2131558878;
    public static int layout7f0d01e0 = 2131558880;
    public static int layout7f0d01e1 = 2131558881;
    public static int layout7f0d01e2 = 2131558882;
    public static int layout7f0d01e3 = 2131558883;
    public static int layout7f0d01e4 = 2131558884;
    public static int layout7f0d01e6 = 2131558886;
    public static int layout7f0d01e7 = 2131558887;
    public static int layout7f0d01e8 = 2131558888;
    public static int layout7f0d01e9 = 2131558889;
    public static int layout7f0d01eb = 2131558891;
    public static int layout7f0d01ec = 2131558892;
    public static int layout7f0d01ed = 2131558893;
    public static int layout7f0d01ee = 2131558894;
    public static int layout7f0d01f0 = 2131558896;
}
