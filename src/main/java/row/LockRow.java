/*
 * Placeholder row whose id is the name of its LOCK type.
 */
package row;

public final class LockRow implements Row {
    @Override
    public String getId() {
        return RowTypes.getTypeName(this);
    }

    @Override
    public final RowType getType() {
        return RowTypes.getLockType();
    }
}
