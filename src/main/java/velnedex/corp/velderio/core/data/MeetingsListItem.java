/*
 * Pairs a country entry with the child rows shown under it. The caller supplies the id, and the
 * list is stored as the same object, not copied.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.CountryEntry;

import java.util.List;

public class MeetingsListItem extends BaseListItem
{
    public final CountryEntry description;
    public final List<BaseListItem> items;

    public MeetingsListItem(String id, CountryEntry description, List<BaseListItem> items)
    {
        super(id);
        this.description = description;
        this.items = items;
    }

    @Override
    public ItemType getType()
    {
        return ItemType.MEETINGS_ITEM;
    }
}
