/*
 * A list row of type FILTER exposing a filter name and an expand-icon flag; the protected
 * constructor passes a null id to BaseListItem, and getCallback returns null.
 */
package velnedex.corp.velderio.core.data;

public class FilterListItem extends BaseListItem {
    private Callback mCallback;
    private String mFilterName;
    private boolean showExpandIcon;

    @Override
    public ItemType getType() {
        return ItemType.FILTER;
    }

    public Callback getCallback() {
        return null;
    }

    public String getFilterName() {
        return this.mFilterName;
    }

    public boolean isShowExpandIcon() {
        return this.showExpandIcon;
    }

    protected FilterListItem() {
        super((String) null);
    }

    public interface Callback {
    }
}
