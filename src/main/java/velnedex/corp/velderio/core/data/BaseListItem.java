package velnedex.corp.velderio.core.data;

/**
 * Common base of the list rows built by presenters. It adds nothing to ListItem: the id, the order
 * and the ItemType reported through getType all come from there, so lists of BaseListItem and of
 * ListItem hold the same kind of rows.
 */
public abstract class BaseListItem extends ListItem {

    public BaseListItem(String id) {
        super(id);
    }
}
