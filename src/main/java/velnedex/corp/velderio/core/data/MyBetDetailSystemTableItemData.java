/*
 * Builds the details table for a system bet: one row for each allowed combination of the bet's
 * selections, holding the selection indexes and the formatted potential return, plus each
 * selection's settlement status. The constructor fills the title, rows and statuses once.
 * buildTableItems goes through each combination size in the bet type and lists index subsets in
 * lexicographic order. It drops subsets that hold mutually non-combinable selections, then
 * multiplies the chosen selections' odds by the stake per bet.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.betting.BetCombination;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.BetStatus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyBetDetailSystemTableItemData extends BaseListItem
{
    /**
     * One table row: positions in the bet's selection list, and the display string for the
     * potential return, which is "-" when that return is zero.
     */
    public static class TableRow2
    {
        public final int[] indexes;
        public final String toReturn;

        public TableRow2(int[] indexes, String toReturn)
        {
            this.indexes = indexes;
            this.toReturn = toReturn;
        }
    }
    public final String title;
    public final List<TableRow2> tableItemData;
    public final List<BetStatus> statusList;

    public MyBetDetailSystemTableItemData(ClientContext context, Bet bet)
    {
        // Id is the jalvedor id followed by the list type name, giving one table id per bet.
        super(bet.getJalvedorId() + ItemType.MY_BET_SYSTEM_TABLE);
        this.title = bet.getDescription(context);
        this.tableItemData = buildTableItems(context, bet);
        this.statusList = buildStatusList(bet);
    }

    @Override
    public ItemType getType()
    {
        return ItemType.MY_BET_SYSTEM_TABLE;
    }

    /**
     * Holds one status per selection, in getSelections order, so position i matches index i in the
     * table rows.
     */
    public final List<BetStatus> buildStatusList(Bet bet)
    {
        List<BetStatus> list = new ArrayList<>();
        for (Bet.Selection s : bet.getSelections())
        {
            list.add(s.getSettlementStatus());
        }
        return list;
    }


    public final List<TableRow2> buildTableItems(ClientContext context, Bet bet)
    {
        BetType2 betType = bet.getSystemBetType();
        if (betType == null)
        {
            // A bet with no system type gets no table. An empty immutable list is returned.
            return Collections.emptyList();
        }
        String currency = bet.formatCurrency(context);
        List<Bet.Selection> selections = bet.getSelections();
        int amount = selections.size();
        int numberOfBets = bet.getNumberOfBets();
        // The total stake is split evenly over the bets and rounded half up to two decimals, so 10
        // over 3 bets gives 3.33 each. Zero bets gives a zero stake instead of dividing by zero.
        BigDecimal stakeSingleBet = numberOfBets == 0 ? BigDecimal.ZERO : bet.getTotalStake().divide(new BigDecimal(numberOfBets), 2, RoundingMode.HALF_UP);
        List<TableRow2> rowList = new ArrayList<>(numberOfBets);
        for (BetCombination combination : betType.mCombinations)
        {
            int combSize = combination.getSize();
            // Starts from the first subset, 0 to combSize-1.
            int indices[] = new int[combSize];
            for (int i = 0; i < combSize; ++i)
                indices[i] = i;
            // walk through every combination of combSize selections out of amount
            while (indices[0] <= amount - combSize)
            {
                if (!hasConflictingSelections(bet, indices))
                {
                    BigDecimal odds = BigDecimal.ONE;
                    for (int i = 0; i < combSize; ++i)
                    {
                        Bet.Selection selection = selections.get(indices[i]);
                        String displayOdds = selection.getDisplayOdds();
                        BigDecimal selectionOdds;
                        try
                        {
                            // Fractional odds such as "5/2" go through the UK format to decimal,
                            // and other strings are parsed directly. Any failure, including null
                            // odds, sets that selection to zero, so the combination shows "-".
                            if (displayOdds.contains("/"))
                            {
                                selectionOdds = new BigDecimal(OddsFormatter.OddsFormat.UK.toDecimal(context, (displayOdds)));
                            }
                            else
                            {
                                selectionOdds = new BigDecimal(displayOdds);
                            }
                        } catch (Exception e)
                        {
                            selectionOdds = BigDecimal.ZERO;
                        }
                        odds = odds.multiply(selectionOdds);
                    }
                    // Odds of 2.5 and 3 with a stake of 2 per bet give 15 before roundStake
                    // applies.
                    BigDecimal toReturn = OddsFormatter.roundStake(odds.multiply(stakeSingleBet), context);
                    // A copy is needed because the advance step below changes indices in place.
                    int[] indices2 = Arrays.copyOf(indices, combSize);
                    String toReturnStr = toReturn.compareTo(BigDecimal.ZERO) == 0 ? "-" : OddsFormatter.formatWithCurrency(context, currency, OddsFormatter.toDisplayString(toReturn));

                    rowList.add(new TableRow2(indices2, toReturnStr));
                }

                // find last item that are not at highest possible value
                int p = indices.length - 1;
                ++indices[p];
                int offset = amount - indices.length + 1;
                // Position p can hold at most p + amount - combSize, so reaching p + offset means
                // overflow, and the carry moves into position p - 1. With 4 selections taken 2 at
                // a time, offset is 3, and [0,3] advances to [0,4], which overflows and becomes
                // [1,4].
                while (p > 0 && indices[p] >= p + offset)
                    ++indices[--p];

                // reset after the last index
                while (++p < indices.length)
                    indices[p] = indices[p - 1] + 1;
            }
        }
        return rowList;
    }

    /**
     * Returns true when one chosen selection's id appears in another chosen selection's
     * not-combinable list. Each ordered pair is visited, so the check runs both ways, and pairs of
     * equal index are skipped.
     */
    public final boolean hasConflictingSelections(Bet bet, int[] selectionIndexes)
    {
        for (int i : selectionIndexes)
        {
            Bet.Selection selectionI = bet.getSelections().get(i);
            String notCombinable = selectionI.getSelectionId();
            for (int j : selectionIndexes)
            {
                if (j == i)
                {
                    continue;
                }
                Bet.Selection selectionJ = bet.getSelections().get(j);
                if (selectionJ.getNotCombinableWith().contains(notCombinable))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
