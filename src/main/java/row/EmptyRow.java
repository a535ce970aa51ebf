/*
 * Placeholder row whose id is the name of its EMPTY type.
 */
package row;

public final class EmptyRow implements Row {
    @Override
    public String getId() {
        return RowTypes.getTypeName(this);
    }

    @Override
    public final RowType getType() {
        return RowTypes.getEmptyType();
    }
}
