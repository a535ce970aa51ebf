/*
 * Common row contract; EMPTY and LOCK are shared singleton instances.
 */
package row;

public interface Row {
    Row EMPTY = new EmptyRow();
    Row LOCK = new LockRow();
    String getId();

    RowType getType();
}
