/*
 * Row kinds; getAll builds a new array on each call, in declaration order.
 */
package row;

public enum RowType {
    EMPTY, LOCK, TITLE, SELECTION;

    public static RowType[] getAll() {
        return new RowType[]{EMPTY, LOCK, TITLE, SELECTION};
    }
}
