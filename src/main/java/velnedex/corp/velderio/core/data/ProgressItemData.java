/*
 * A progress-type list item whose only state besides its id is a vertical margin in dp.
 */
package velnedex.corp.velderio.core.data;

public class ProgressItemData extends BaseListItem {

    private float verticalMarginDp;

    public ProgressItemData() {
        // Every item built this way gets the class's fully qualified name as its id.
        this(ProgressItemData.class.getName());
    }

    public ProgressItemData(String id) {
        super(id);
    }

    @Override
    public ItemType getType() {
        return ItemType.PROGRESS;
    }

    public float getVerticalMarginDp() {
        return verticalMarginDp;
    }

    public void setVerticalMarginDp(float verticalMarginDp) {
        this.verticalMarginDp = verticalMarginDp;
    }
}
