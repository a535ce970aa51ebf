/*
 * Renders the bottom row of a bet card in the my-bets list: the returns label and amount, an
 * optional profit-boost percentage, a cash-out button and hint, and an odds-match returns block.
 * bindViewHolder first shapes the row either as a middle card piece above a cash-out section or as
 * the card's closing bottom piece. It then fills every view from the item's Bet. bindAmountViews
 * is static and public, so other rows can show the same status and amount pair. Tapping the row
 * calls the item's onExpand.
 */
package evtavio;

import app.lobby.DensityUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.data.MyBetItemData;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.BetStatus;
import velnedex.corp.velderio.core.my_bets.data.SettlementStatus;

import java.math.BigDecimal;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;
import app.velderio.list.BaseViewHolder;

import app.ui.BarDrawable;

import androidx.core.content.ContextCompat;

public class MyBetFooterItem extends VelderioListItem<MyBetItemData, MyBetFooterItem.FooterViewHolder> {
    public MyBetFooterItem(@NonNull final MyBetItemData data) {
        super(data);
    }

    @NonNull
    @Override
    public String getId() {
        // Prefixing the type's string form keeps this id apart from ids of other rows built from
        // the same item, such as the header.
        return getType() + "_" + getItem().getId();
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.MY_BET_FOOTER;
    }

    @Override
    public void bindViewHolder(@NonNull final FooterViewHolder holder, final int position, @Nullable final RecyclerView recyclerView) {
        VelderioClient velderio = VelderioClient.getInstance();

        // Availability depends on whether the bet is in play, and one result drives both the
        // button and the hint further down.
        final boolean isCashoutEnabled = velderio.getBrandConfig().getEvtaVioConfig().isCashOutAvailable(getItem().data.isInPlay(velderio, 0));
        // With a cash-out section on screen the card continues below, so this row is a middle
        // piece in the cash-out colour with no bottom margin or padding. Otherwise it closes the
        // card with the bottom piece, a 6dp margin and 12dp padding. Both branches set all three
        // values because holders are reused.
        if (getItem().isCashOutOnScreen) {
            MyBetHeaderItem.applyCardBackgroundWithColor(holder, BarDrawable.Placement.MIDDLE, ResourceIds2.my_bet_cash_out_background);
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).bottomMargin = 0;
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), 0);
        } else {
            MyBetHeaderItem.applyCardBackground(holder, BarDrawable.Placement.BOTTOM);
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(holder.context, 6.0F);
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(),
                    DensityUtils.dpToPx(holder.context, 12.0F));
        }

        final Bet bet = getItem().data;

        bindAmountViews(holder.statusText, holder.amountText, bet);

        // The label is the formatted boost, then "% ", then the localized profit-boost text. The
        // GONE branch clears a label left over from an earlier bind.
        if(bet.isProfitBoostEligible()) {
            BigDecimal boostAmount = bet.getBoostAmount();
            final String priceBoost = DecimalUtils.formatPercentage(boostAmount) + "% " + holder.priceText.getContext().getString(StringRes.profit_boost);
            holder.priceText.setText(priceBoost);
            holder.priceText.setVisibility(View.VISIBLE);
        }
        else {
            holder.priceText.setVisibility(View.GONE);
        }

        // Tapping anywhere on the footer expands the card through the item.
        holder.itemView.setOnClickListener(this::onFooterClick);

        // Button and hint follow the brand config for this bet's in-play state.
        holder.cashOutButton.setVisibility(isCashoutEnabled ? View.VISIBLE : View.GONE);
        holder.cashOutHint.setVisibility(isCashoutEnabled ? View.VISIBLE : View.GONE);

        String returnsDetails = bet.formatOddsMatchReturns(VelderioClient.getInstance());
        // The block is shown only when a returns string exists and the bet is either unsettled or
        // settled as WON. A null string, or any other settled outcome, hides it.
        if (returnsDetails == null || (bet.getStatus() != SettlementStatus.UNSETTLED && bet.getSettlementStatus() != BetStatus.WON)) {
            holder.footerContainer.setVisibility(View.GONE);
        } else {
            holder.footerContainer.setVisibility(View.VISIBLE);
            ((TextView) holder.footerContainer.findViewById(ResourceIds3.odds_match_returns_text)).setText(returnsDetails);
        }
    }

    /**
     * Fills a status label and an amount for any bet. The amount colour starts at the default and
     * changes only for settled bets whose settlement status reports paying.
     */
    public static void bindAmountViews(TextView statusText, TextView amountText, final Bet bet) {
        final String status;
        String amount;
        int color;
        color = ContextCompat.getColor(statusText.getContext(), ResourceIds2.my_bet_amount_text);
        VelderioClient velderio = VelderioClient.getInstance();
        if (bet.getStatus() == SettlementStatus.UNSETTLED) {
            // Unsettled bets are labelled as potential returns, or as open system returns when the
            // bet is an open system bet.
            status = statusText.getContext().getString(bet.isOpenSystemBet() ? StringRes.my_bet_open_system_returns : StringRes.my_bet_potential_returns);
            // Forecast or tricast bets, and bets whose potential returns compare at or below zero,
            // show "-". For example, potential returns of 0.00 give a dash rather than a formatted
            // zero.
            if (bet.getBetType().isForecastOrTricast() || bet.getPotentialReturns().compareTo(BigDecimal.ZERO) <= 0) {
                amount = "-";
            } else {
                amount = bet.formatReturns(velderio);
            }
        } else {
            // Settled bets read "cashed out" when the settlement status is CASHED_OUT and
            // "returns" otherwise; either way the formatted returns are shown.
            status = statusText.getContext().getString(bet.getSettlementStatus() == BetStatus.CASHED_OUT
                    ? StringRes.my_bet_cashed_out : StringRes.my_bet_returns);
            amount = bet.formatReturns(velderio);
            if (bet.getSettlementStatus().isPaying()) {
                color = ContextCompat.getColor(statusText.getContext(), ResourceIds2.my_bet_amount_paying_text);
            }
        }

        statusText.setText(status);
        amountText.setText(amount);
        amountText.setTextColor(color);
    }

    private void onFooterClick(View view) {
        getItem().onExpand();
    }

    /**
     * Every view is looked up once when the holder is created. The odds-match text inside
     * footerContainer is the one exception: it is found at bind time.
     */
    public static class FooterViewHolder extends BaseViewHolder {
        public final TextView statusText;
        public final TextView amountText;
        public final TextView cashOutButton;
        public final TextView cashOutHint;
        public final TextView priceText;
        public final View footerContainer;

        public FooterViewHolder(final View root, final ItemType type) {
            super(root, type);

            statusText = root.findViewById(ResourceIds3.my_bet_footer_status);
            amountText = root.findViewById(ResourceIds3.my_bet_footer_amount);
            cashOutButton = root.findViewById(ResourceIds3.my_bet_footer_cash_out_button);
            cashOutHint = root.findViewById(ResourceIds3.my_bet_footer_cash_out_hint);
            priceText = root.findViewById(ResourceIds3.my_bet_footer_boost);
            footerContainer = root.findViewById(ResourceIds3.odds_match_returns_container);
        }
    }
}
