/*
 * Holds integer string ids as non-final public static fields read by name, each hex suffix
 * matching the field's value, e.g. 0x7f130403 is 2131952643.
 */
package app.resources2;

/** String resource ids, each field named after its id value in hex. */
public final class StringIds {
    public static int string7f130403 = 2131952643;
    public static int string7f130404 = 2131952644;
    public static int string7f130b5b = 2131954523;
    public static int string7f130b5e = 2131954526;
    public static int string7f130b66 = 2131954534;
    public static int string7f130b68 = 2131954536;
    public static int string7f130b69 = 2131954537;
    public static int string7f130b6b = 2131954539;
    public static int string7f130b6c = 2131954540;
    /**
     * These eight fields hold consecutive ids, 2131954577 through 2131954584, while the fields
     * above them step by uneven amounts.
     */
    public static int string7f130b91 = 2131954577;
    public static int string7f130b92 = 2131954578;
    public static int string7f130b93 = 2131954579;
    public static int string7f130b94 = 2131954580;
    public static int string7f130b95 = 2131954581;
    public static int string7f130b96 = 2131954582;
    public static int string7f130b97 = 2131954583;
    public static int string7f130b98 = 2131954584;
    public static int string7f130d0c = 2131954956;
    public static int string7f130ded = 2131955181;
    public static int string7f130dee = 2131955182;
}
