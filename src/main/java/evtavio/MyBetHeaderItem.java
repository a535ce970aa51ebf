/*
 * Renders the top row of a bet card: a summary of stake, description and odds, a profit-boost
 * animation, a settlement status chip and chain, a free-bet badge, a bet-alerts button and an
 * expand arrow. bindViewHolder runs five bind steps, each reading the item's Bet and setting one
 * part of the holder, then sets the arrow from the item's expand state. Tapping the row calls
 * onCollapse, and tapping the alerts button calls onCashOut. The static helpers for card
 * backgrounds, status colours and backgrounds, and summary HTML are public, so the footer and
 * other rows share them.
 */
package evtavio;

import app.config.ConfigHolder;

import app.milenia.MileNiaManager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.my_bets.BetStatusChainView;
import velnedex.corp.velderio.client.ui.view.LottieSyncAnimationView;
import velnedex.corp.velderio.core.bean.PriceBoost;
import velnedex.corp.velderio.core.data.MyBetItemData;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.BetStatus;
import velnedex.corp.velderio.core.my_bets.data.SettlementStatus;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.StringUtils;

import java.math.BigDecimal;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;
import app.velderio.list.BaseViewHolder;

import app.ui.BarDrawable;

import androidx.core.content.ContextCompat;

public class MyBetHeaderItem extends VelderioListItem<MyBetItemData, MyBetHeaderItem.HeaderViewHolder> {

    public MyBetHeaderItem(@NonNull final MyBetItemData data) {
        super(data);
    }

    @NonNull
    @Override
    public String getId() {
        // Built from the jalvedor id alone, so the header keeps one id across rebinds.
        return MyBetItemData.buildHeaderId(getItem().data.getJalvedorId());
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.MY_BET_HEADER;
    }

    @Override
    public void bindViewHolder(@NonNull final HeaderViewHolder holder, final int position, @Nullable final RecyclerView recyclerView) {
        bindSummary(holder);
        bindPriceBoost(holder);
        bindStatus(holder);
        bindBadge(holder);
        bindInfoButton(holder);

        // DISABLED hides the arrow with INVISIBLE, so its space stays reserved. COLLAPSED shows
        // the collapsed glyph, and every other state shows the expanded one.
        holder.expandArrow.setVisibility(getItem().expandState != MyBetItemData.ExpandState.DISABLED ? View.VISIBLE : View.INVISIBLE);
        holder.expandArrow.setText(getItem().expandState == MyBetItemData.ExpandState.COLLAPSED ? StringRes.expand_arrow_collapsed : StringRes.expand_arrow_expanded);

        holder.itemView.setOnClickListener(this::onExpandClick);
    }

    private void onExpandClick(View view) {
        // Every tap on the header calls onCollapse, whatever the current expand state.
        getItem().onCollapse();
    }

    /**
     * Passing 0 as the colour means the background colour is not touched.
     */
    public static void applyCardBackground(BaseViewHolder holder, BarDrawable.Placement placement) {
        applyCardBackgroundWithColor(holder, placement, 0);
    }

    /**
     * Reuses a BarDrawable already set as the background and only updates its placement, so
     * repeated binds allocate no new drawable. A null placement removes the card look, optionally
     * paints a flat colour and zeroes the side margins. The layout params are cast to
     * MarginLayoutParams, so the row's parent must supply them.
     */
    public static void applyCardBackgroundWithColor(BaseViewHolder holder, BarDrawable.Placement placement, @ColorRes final int color) {
        final Context context = holder.itemView.getContext();
        int horizontalMargin;
        if (placement != null) {
            Drawable bg = holder.itemView.getBackground();
            if (!(bg instanceof BarDrawable)) {
                bg = new BarDrawable(context, placement);
                holder.itemView.setBackground(bg);
            }
            BarDrawable barDrawable = (BarDrawable) bg;
            barDrawable.setPlacement(placement);

            // A colour of 0 leaves the drawable's current colour as it is.
            if (color != 0) {
                barDrawable.setColor(ContextCompat.getColor(context, color));
            }

            // A null stroke colour from the theme leaves the drawable's stroke unchanged.
            Integer strokeColor = ConfigHolder.getTheme().getCardStrokeColor(holder.context);
            if (strokeColor != null) {
                barDrawable.setStrokeColor(strokeColor);
            }

            horizontalMargin = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.card_horizontal_margin);
        } else {
            holder.itemView.setBackground(null);
            if (color != 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, color));
            }
            horizontalMargin = 0;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // A layout pass is requested only when a side margin actually differs. If both already
        // equal the target, nothing changes and no relayout happens.
        if (params.leftMargin != horizontalMargin || params.rightMargin != horizontalMargin) {
            params.leftMargin = horizontalMargin;
            params.rightMargin = horizontalMargin;
            holder.itemView.requestLayout();
        }
    }

    public final void bindInfoButton(HeaderViewHolder holder) {
        // The alerts button appears only when the bet can be cashed out. Its label, spoken
        // description and text colour all switch together on whether the bet's jalvedor id is
        // already subscribed.
        if (getItem().data.isCashOutPossible(VelderioClient.getInstance())) {
            holder.infoButton.setVisibility(View.VISIBLE);
            final boolean isAlreadySubscribed = MileNiaManager.INSTANCE.isSubscribed(getItem().data.getJalvedorId());
            holder.infoButton.setText(isAlreadySubscribed ? StringRes.bet_alerts_subscribed : StringRes.bet_alerts_subscribe);
            holder.infoButton.setContentDescription(holder.context.getString(isAlreadySubscribed ? StringRes.bet_alerts_subscribed_description : StringRes.bet_alerts_subscribe_description));
            holder.infoButton.setTextColor(ContextCompat.getColor(holder.context, isAlreadySubscribed ? ResourceIds2.bet_alerts_subscribed_text : ResourceIds2.bet_alerts_subscribe_text));
            // The click is handled by onOddsInfoClick, which forwards to the item's onCashOut.
            holder.infoButton.setOnClickListener(this::onOddsInfoClick);
        } else {
            holder.infoButton.setVisibility(View.GONE);
        }
    }

    public final void bindBadge(HeaderViewHolder holder) {
        holder.badgeView.setVisibility(getItem().data.hasFreeBet() ? View.VISIBLE : View.GONE);
    }

    public final void bindPriceBoost(HeaderViewHolder holder) {
        // The boost type comes from the bet's boost amount and selects which animation plays.
        PriceBoost.BoostType boostType = PriceBoost.Companion.boostTypeFor(getItem().data.getBoostAmount(),
                VelderioClient.getInstance());

        holder.priceBoostAnimation.setAnimation(PriceBoost.Companion.getAnimation(boostType));
        holder.priceBoostAnimation.setGroupType("price_boost");
        // Shown under the same condition that buildSummary uses to put struck-through old odds in
        // the summary: the profit boost is active and the bet has no single selection group.
        holder.priceBoostAnimation.setVisibility(getItem().data.isProfitBoostActive() && !getItem().data.hasSingleSelectionGroup() ? View.VISIBLE : View.GONE);
    }

    public final void bindStatus(final HeaderViewHolder holder) {
        BetStatus status = getItem().data.getSettlementStatus();
        // Unsettled bets, and bets whose settlement status is UNDEFINED, hide both the chain and
        // the label. Only settled bets with a known outcome show them.
        if (getItem().data.getStatus() == SettlementStatus.UNSETTLED || status == BetStatus.UNDEFINED) {
            holder.statusChain.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        } else {
            VelderioClient velderio = VelderioClient.getInstance();
            holder.statusChain.setVisibility(View.VISIBLE);
            // The header is FIRST only when the card is not collapsed and the bet has no betting
            // promotions. A collapsed card, or one with promotions, gets FIRST_AND_LAST.
            BetStatusChainView.ChainPosition position = getItem().expandState != MyBetItemData.ExpandState.COLLAPSED && !getItem().data.hasBettingPromotions(velderio)
                    ? BetStatusChainView.ChainPosition.FIRST : BetStatusChainView.ChainPosition.FIRST_AND_LAST;
            holder.statusChain.bind(position, BetStatusChainView.ChainLegType.HEADER, status);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(VelderioTextResolver.getLabel(status, holder.itemView.getContext()));
            holder.statusText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), getStatusColor(status)));
            // The non-alternative background is used here, which only matters for CANCELED.
            holder.statusText.setBackgroundResource(getStatusBackground(status, false));
        }
    }

    /**
     * Only LOST and CANCELED have their own text colours. Every other status, including paying
     * ones, uses the default.
     */
    public static int getStatusColor(BetStatus status) {
        if (BetStatus.LOST == status) {
            return ResourceIds2.bet_status_lost_text;
        } else if (BetStatus.CANCELED == status) {
            return ResourceIds2.bet_status_canceled_text;
        } else {
            return ResourceIds2.bet_status_default_text;
        }
    }

    /**
     * isPaying is tested first, so any status that reports paying gets the paying background
     * before the LOST and CANCELED checks. The alternative flag is read only for CANCELED.
     */
    public static int getStatusBackground(BetStatus status, boolean alternative) {
        if (status.isPaying()) {
            return ResourceIdsSecondary.bet_status_paying_background;
        } else if (BetStatus.LOST == status) {
            return ResourceIdsSecondary.bet_status_lost_background;
        } else if (BetStatus.CANCELED == status) {
            if (alternative) {
                return ResourceIdsSecondary.bet_status_canceled_alternative_background;
            } else {
                return ResourceIdsSecondary.bet_status_canceled_background;
            }
        } else {
            return ResourceIdsSecondary.bet_status_default_background;
        }
    }

    /**
     * Builds an HTML string and parses it with Html.fromHtml, so the odds can carry bold and
     * strike markup. The stake is the free-bet amount when the bet has a free bet, and the total
     * stake otherwise.
     */
    public static Spanned buildSummary(Context context, Bet bet) {
        VelderioClient velderio = VelderioClient.getInstance();
        BigDecimal stake = bet.hasFreeBet() ? bet.getFreeBetAmount() : bet.getTotalStake();
        String currency = bet.formatCurrency(velderio);
        String text = DecimalUtils.formatMoney(velderio, currency, stake);

        String boostedOdds = bet.isProfitBoostActive() && !bet.hasSingleSelectionGroup() ? bet.getDisplayOdds() : null;
        final String odds = formatPriceWithStrike(context, bet.getActualDisplayOdds(), boostedOdds);

        String separator = " - ";
        // " @ " is used only when there are odds, so a bet without odds ends with its description.
        String priceSeparator = !StringUtils.isEmpty(odds) ? " @ " : "";

        String oddsResult = odds;
        // For a combinable bet of 10 bets, the first line is the stake, " (", the unit stake, " x
        // 10)", then " @ " and the odds. "<br>" follows, and the description comes after it with
        // no odds, because the odds and their separator are cleared once moved.
        if (bet.isCombinable()) {
            text += " (" + DecimalUtils.formatMoney(velderio, currency, bet.getUnitStake()) + " x " + bet.getNumberOfBets() + ")";
            if (!StringUtils.isEmpty(oddsResult)) {
                text += (priceSeparator + odds);
                oddsResult = "";
                priceSeparator = "";
            }
            separator = "<br>";
        }

        text += separator + bet.getDescription(velderio) + priceSeparator + oddsResult;
        return Html.fromHtml(text);
    }

    /**
     * Makes the odds bold and, when previous odds are given, puts them struck through in front.
     */
    public static String formatPriceWithStrike(Context context, @Nullable String odds, @Nullable String oldOdds) {
        // Null or empty odds are returned unchanged, and in that case any old odds are dropped
        // too.
        if (!StringUtils.isEmpty(odds)) {
            odds = "<b>" + odds + "</b>";
            if (oldOdds != null) {
                // Masking keeps only the RGB part of the colour as six hex digits. For example,
                // 0xFF808080 becomes "#808080".
                String oldOddsColor = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, ResourceIds2.old_odds_text));
                odds = "<font color='" + oldOddsColor + "'><strike>" + oldOdds + "</strike></font> " + odds;
            }
        }

        return odds;
    }

    public final void bindSummary(final HeaderViewHolder holder) {
        holder.summaryText.setText(buildSummary(holder.context, getItem().data));
    }

    public final void onOddsInfoClick(View v) {
        // The alerts button's click goes to the item's onCashOut.
        getItem().onCashOut();
    }

    /**
     * The views are looked up once. The root also gets a TOP-placed BarDrawable with the theme's
     * stroke colour, and applyCardBackground would reuse that drawable rather than replace it.
     */
    public static class HeaderViewHolder extends BaseViewHolder {
        public final BetStatusChainView statusChain;
        public final TextView summaryText;
        public final View badgeView;
        public final TextView statusText;
        public final TextView expandArrow;
        public final TextView infoButton;
        public final LottieSyncAnimationView priceBoostAnimation;
        public HeaderViewHolder(final View root, final ItemType type) {
            super(root, type);

            statusChain = root.findViewById(ResourceIds3.my_bet_header_status_chain);
            summaryText = root.findViewById(ResourceIds3.my_bet_header_summary);
            badgeView = root.findViewById(ResourceIds3.my_bet_header_badge);
            statusText = root.findViewById(ResourceIds3.my_bet_header_status);
            expandArrow = root.findViewById(ResourceIds3.my_bet_header_expand_arrow);
            infoButton = root.findViewById(ResourceIds3.my_bet_header_info_button);
            priceBoostAnimation = root.findViewById(ResourceIds3.price_boost_animation);
            final BarDrawable barDrawable = new BarDrawable(root.getContext(), BarDrawable.Placement.TOP);
            Integer strokeColor = ConfigHolder.getTheme().getCardStrokeColor(root.getContext());
            if (strokeColor != null) {
                barDrawable.setStrokeColor(strokeColor);
            }
            root.setBackground(barDrawable);
        }
    }
}
