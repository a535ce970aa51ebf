/*
 * A list row holding one bet and two flags: whether its cash-out button is shown and whether its
 * bet code is shown. The row id joins the MY_BET_CASHOUT_AND_BET_CODE type with the bet's jalvedor
 * id, so each bet has one such row.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.my_bets.data.Bet;

/**
 * Row under a bet holding its cash-out button and/or its bet code, keyed by the jalvedor id.
 */
public class CashOutListItemData extends BaseListItem
{
    public final Bet data;
    public final boolean isCashOutVisible;
    public final boolean isBetCodeVisible;

    public CashOutListItemData(Bet data, boolean isCashOutVisible, boolean isBetCodeVisible)
    {
        // data must not be null, since its jalvedor id is read in the super call before any field
        // is set.
        super(ItemType.MY_BET_CASHOUT_AND_BET_CODE + "_" + data.getJalvedorId());
        this.data = data;
        this.isCashOutVisible = isCashOutVisible;
        this.isBetCodeVisible = isBetCodeVisible;
    }

    @Override
    public ItemType getType()
    {
        return ItemType.MY_BET_CASHOUT_AND_BET_CODE;
    }

    public Bet getBet()
    {
        return data;
    }

    public boolean isCashOutVisible()
    {
        return isCashOutVisible;
    }

    public boolean isBetCodeVisible()
    {
        return isBetCodeVisible;
    }
}
