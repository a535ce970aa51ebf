/*
 * Row data for one bet in the bets list. It holds the bet, a row type chosen by the caller, the
 * expand state and whether cash-out is on screen. Each user action is forwarded to the listener
 * together with this row.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.my_bets.data.Bet;

/**
 * Row for one bet, with the jalvedor id as its id. buildHeaderId gives a prefixed id, so it never
 * equals that jalvedor id.
 */
public class MyBetItemData extends BaseListItem
{
    public enum ExpandState
    {
        EXPANDED,
        COLLAPSED,
        DISABLED
    }

    public interface MyBetItemListener
    {
        void onExpand(MyBetItemData data);

        void onCollapse(MyBetItemData data);

        void onCashOut(MyBetItemData data);
    }

    public static String buildHeaderId(String jalvedorId)
    {
        return "bet_header_" + jalvedorId;
    }

    /**
     * getType returns this, so one class serves several row types.
     */
    public final ItemType type;
    public final Bet data;
    public final boolean isCashOutOnScreen;
    public final MyBetItemListener listener;
    public final ExpandState expandState;

    public MyBetItemData(ItemType type,
                         Bet data,
                         MyBetItemListener listener,
                         ExpandState expandState,
                         boolean isCashOutOnScreen)
    {
        // The bet must be non-null, because its jalvedor id becomes the row id.
        super(data.getJalvedorId());
        this.type = type;
        this.data = data;
        this.listener = listener;
        this.expandState = expandState;
        this.isCashOutOnScreen = isCashOutOnScreen;
    }

    @Override
    public ItemType getType()
    {
        return type;
    }

    /**
     * The listener must be non-null for any action. Each action passes this row, so the listener
     * can read the bet and its state.
     */
    public void onCashOut()
    {
        listener.onCashOut(this);
    }

    public void onExpand()
    {
        listener.onExpand(this);
    }

    public void onCollapse()
    {
        listener.onCollapse(this);
    }
}
