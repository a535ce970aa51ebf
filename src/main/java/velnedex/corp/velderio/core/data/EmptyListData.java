/*
 * Empty-state list row with a title and subtitle. The no-argument form uses empty strings, and
 * every instance shares the EMPTY_VIEW name as its id.
 */
package velnedex.corp.velderio.core.data;

public class EmptyListData extends BaseListItem {
    public final String subtitle;
    public final String title;

    public EmptyListData() {
        this("", "");
    }

    @Override
    public ItemType getType() {
        return ItemType.EMPTY_VIEW;
    }

    public EmptyListData(String title, String subtitle) {
        super(ItemType.EMPTY_VIEW.name());
        this.title = title;
        this.subtitle = subtitle;
    }
}
