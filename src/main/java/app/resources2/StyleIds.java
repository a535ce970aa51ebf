package app.resources2;

/** Style resource ids, each field named after its id value in hex. */
public final class StyleIds {
    /**
     * Style ids use type byte 0x14. 0x7f140000 plus 0x1fb (507) is 2132017659.
     */
    public static int style7f1401fb = 2132017659;
    public static int style7f1403d8 = 2132018136;
}
