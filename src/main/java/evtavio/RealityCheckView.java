package evtavio;

import android.widget.TextView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.data.EvtaVioProfitLossListData;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioTotals;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;
import app.velderio.list.BaseViewHolder;
import resources.ResourceUtils;

/**
 * Profit and loss row of My Bets: the total staked, the total returned and the net result of the
 * bets in the selected period. The totals are replaced when another period is selected.
 */
public class RealityCheckView extends VelderioListItem<EvtaVioProfitLossListData, RealityCheckView.ProfitLossViewHolder> {

    private EvtaVioTotals totals;

    public RealityCheckView(final EvtaVioTotals totals) {
        super(new EvtaVioProfitLossListData(totals));
        this.totals = totals;
    }

    public void setTotals(EvtaVioTotals totals) {
        this.totals = totals;
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.PROFIT_LOSS;
    }

    @Override
    public void bindViewHolder(@NonNull ProfitLossViewHolder holder, int position, @Nullable RecyclerView recyclerView) {
        // No totals loaded yet leaves the row empty.
        if (totals == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        ClientContext context = VelderioClient.getInstance();
        String currency = context.getUserDataManager().getCurrencyCode();
        holder.wagerText.setText(OddsFormatter.formatCurrency(context, currency, totals.getTotalWager()));
        holder.returnsText.setText(OddsFormatter.formatCurrency(context, currency, totals.getTotalReturns()));
        BigDecimal net = totals.getTotalNetReturns();
        holder.netText.setText(OddsFormatter.formatCurrency(context, currency, net));
        // A loss is shown in the loss colour, a profit or break-even in the profit colour.
        holder.netText.setTextColor(ResourceUtils.getColor(holder.context,
                net.signum() < 0 ? ResourceIds2.profitLossNegative : ResourceIds2.profitLossPositive));
    }

    public static class ProfitLossViewHolder extends BaseViewHolder {
        public final TextView wagerText;
        public final TextView returnsText;
        public final TextView netText;

        public ProfitLossViewHolder(final View root, final ItemType type) {
            super(root, type);
            wagerText = root.findViewById(ResourceIds3.profitLossWager);
            returnsText = root.findViewById(ResourceIds3.profitLossReturns);
            netText = root.findViewById(ResourceIds3.profitLossNet);
        }
    }
}
