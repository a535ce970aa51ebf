/*
 * Title row with the count of a bet's settled legs out of all its legs. Both counts are stored as
 * given, and the id is the fixed item type name.
 */
package velnedex.corp.velderio.core.data;

public class MyBetDetailsSettledLegsData extends BaseListItem
{
    public final int settledLegs;
    public final int allLegs;

    public MyBetDetailsSettledLegsData(int settledLegs, int allLegs)
    {
        super(ItemType.MY_BET_DETAILS_SETTLED_LEGS_TITLE.name());
        this.settledLegs = settledLegs;
        this.allLegs = allLegs;
    }

    @Override
    public ItemType getType()
    {
        return ItemType.MY_BET_DETAILS_SETTLED_LEGS_TITLE;
    }
}
