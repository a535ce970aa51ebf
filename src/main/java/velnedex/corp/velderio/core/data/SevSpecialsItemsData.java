/*
 * List row wrapping a list of SevSpecialItemData under a key the caller supplies; the list is kept
 * exactly as passed.
 */
package velnedex.corp.velderio.core.data;

import java.util.List;

public class SevSpecialsItemsData extends BaseListItem {
    private final List<SevSpecialItemData> data;

    public SevSpecialsItemsData(String id, List<SevSpecialItemData> data) {
        super(id);
        this.data = data;
    }

    @Override
    public ItemType getType() {
        return ItemType.SEV_SPECIALS_DATA;
    }

    public List<SevSpecialItemData> getData() {
        return data;
    }
}
