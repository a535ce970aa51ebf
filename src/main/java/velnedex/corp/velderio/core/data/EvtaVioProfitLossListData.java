/*
 * Row holding one bet statistics totals object for the profit and loss entry. Its id is the item
 * type name, so every instance shares one id.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.my_bets.data.EvtaVioTotals;

public class EvtaVioProfitLossListData extends BaseListItem
{
    public final EvtaVioTotals betstats;

    public EvtaVioProfitLossListData(EvtaVioTotals betstats)
    {
        super(ItemType.MY_BETS_PROFIT_LOSS.name());
        this.betstats = betstats;
    }

    @Override
    public ItemType getType()
    {
        return ItemType.MY_BETS_PROFIT_LOSS;
    }
}
