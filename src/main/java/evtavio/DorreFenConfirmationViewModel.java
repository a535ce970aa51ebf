package evtavio;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ConfigHolder;
import app.ui.BarDrawable;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ui.view.CashOutButton;
import velnedex.corp.velderio.core.data.CashOutListItemData;
import velnedex.corp.velderio.core.my_bets.data.Bet;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;
import app.velderio.list.BaseViewHolder;

/**
 * Row under a bet with its cash-out button and its bet id. The cash-out action goes through the
 * theme's wrapping, which may add a confirmation step, and then to the companion; a tap on the bet
 * id hands it to the companion.
 */
public class DorreFenConfirmationViewModel extends VelderioListItem<CashOutListItemData, DorreFenConfirmationViewModel.CashOutViewHolder> {

    private final MarketLayoutCompanion companion;
    private boolean detailsMode;

    public DorreFenConfirmationViewModel(final CashOutListItemData data, MarketLayoutCompanion companion) {
        super(data);
        this.companion = companion;
    }

    /**
     * In bet details the row stands on the page itself; in My Bets it closes the bet's card.
     */
    public DorreFenConfirmationViewModel setDetailsMode(boolean detailsMode) {
        this.detailsMode = detailsMode;
        return this;
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.MY_BET_CASHOUT_AND_BET_CODE;
    }

    @Override
    public void bindViewHolder(@NonNull CashOutViewHolder holder, int position, @Nullable RecyclerView recyclerView) {
        final CashOutListItemData data = getItem();
        final Bet bet = data.getBet();
        if (!detailsMode) {
            MyBetHeaderItem.applyCardBackground(holder, BarDrawable.Placement.BOTTOM);
        }

        if (data.isCashOutVisible()) {
            holder.cashOutButton.bind(bet, v -> onCashOutClick(bet));
        } else {
            holder.cashOutButton.setVisibility(View.GONE);
        }
        // A cash-out under way must finish before the page can be closed.
        Bet.CashOut cashOut = bet.getCashOut();
        companion.setCanClose(cashOut == null || cashOut.getState() != Bet.CashOutState.IN_PROGRESS);

        holder.betCodeText.setVisibility(data.isBetCodeVisible() ? View.VISIBLE : View.GONE);
        holder.betCodeDesc.setVisibility(data.isBetCodeVisible() ? View.VISIBLE : View.GONE);
        if (data.isBetCodeVisible()) {
            holder.betCodeText.setText(bet.getJalvedorId());
            holder.betCodeText.setOnClickListener(v -> companion.showMessage(bet.getJalvedorId()));
        }
    }

    /**
     * The theme decides whether the cash-out runs at once or after a confirmation; a declined
     * confirmation reports the bet as cancelled.
     */
    private void onCashOutClick(final Bet bet) {
        ConfigHolder.getTheme().wrapRunnable(this,
                () -> companion.onCashOutClicked(bet),
                () -> companion.onCancel(bet.getJalvedorId())).run();
    }

    /**
     * The page that shows the row: My Bets or the bet details.
     */
    public interface MarketLayoutCompanion {

        void onCashOutClicked(Bet bet);

        void showMessage(String message);

        /** My Bets opens the details of a bet. */
        default void showBetDetails(Bet bet) {
        }

        /** The bet details page reacts to a tap on its own bet. */
        default void onMyBetClicked(Bet bet) {
        }

        /** A cash-out confirmation of the bet was declined. */
        default void onCancel(String jalvedorId) {
        }

        /** Whether the page may be closed, which it may not while a cash-out is under way. */
        default void setCanClose(boolean canClose) {
        }
    }

    public static class CashOutViewHolder extends BaseViewHolder {
        public final CashOutButton cashOutButton;
        public final TextView betCodeText;
        public final TextView betCodeDesc;

        public CashOutViewHolder(final View root, final ItemType type) {
            super(root, type);
            cashOutButton = root.findViewById(ResourceIds3.cashOutButton);
            betCodeText = root.findViewById(ResourceIds3.betCodeText);
            betCodeDesc = root.findViewById(ResourceIds3.betCodeDesc);
        }
    }
}
