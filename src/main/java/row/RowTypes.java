package row;

public final class RowTypes {
    static {
        // Touches Row so that its constants are initialized.
        Row empty = Row.EMPTY;
    }

    /**
     * Returns the enum constant name, e.g. "EMPTY" for Row.EMPTY; a null row throws
     * NullPointerException.
     */
    public static String getTypeName(Row row) {
        return row.getType().name();
    }

    public static RowType getEmptyType() {
        return RowType.EMPTY;
    }

    public static RowType getLockType() {
        return RowType.LOCK;
    }
}
