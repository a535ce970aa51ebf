package geometry;

/**
 * A point given by its x and y offsets, in pixels.
 */
public class AnchorOffset {
    private final int x;
    private final int y;

    public AnchorOffset(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
