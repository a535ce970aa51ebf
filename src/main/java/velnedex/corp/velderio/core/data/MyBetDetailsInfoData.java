/*
 * Info row for one of three bet notices: free bet, rule 4 deduction or dead heat. The id is the
 * notice name, so each kind has one id.
 */
package velnedex.corp.velderio.core.data;

public class MyBetDetailsInfoData extends BaseListItem
{
    public enum InfoType
    {
        FREE_BET,
        RULE_4_DEDUCTION,
        DEAD_HEAT
    }

    public final InfoType type;

    public MyBetDetailsInfoData(InfoType type)
    {
        super(type.name());
        this.type = type;
    }

    @Override
    public ItemType getType()
    {
        return ItemType.MY_BET_DETAILS_INFO_ROW;
    }
}
