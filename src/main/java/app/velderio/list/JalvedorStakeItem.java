/*
 * Bet-slip row that adds stake-error display, free-bet controls and a mode-dependent layout to
 * JalvedorQuickItem. bindViewHolder first lets the parent bind, then rearranges constraints by the
 * betting manager's current mode (SINGLE or any other), wires the stake view's click and resets
 * the checked flag. Errors flow through bindErrorMessage into the static showStakeError, which
 * fills the holder's special box, and clearErrorState undoes the same views. User actions go to
 * the shared listener: the stake-view click, free-bet add, free-bet remove and the boost checkbox
 * each call a different listener method.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.CollectionUtils;
import resources.ResourceUtils;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.jalvedor.StakeView;
import velnedex.corp.velderio.core.betting.BetError;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.JalvedorItem;
import velnedex.corp.velderio.core.betting.Severity;

import java.util.Collection;
import java.util.Map;

public class JalvedorStakeItem extends JalvedorQuickItem<JalvedorQuickItem.JalvedorQuickViewHolder> implements CompoundButton.OnCheckedChangeListener, ActionCallback {

    public JalvedorStakeItem(JalvedorItem jalvedorItem, JalvedorListener jalvedorListener, StakeFreezeListener stakeFreezeListener) {
        super(jalvedorItem, jalvedorListener, stakeFreezeListener);
    }

    /**
     * Fills and shows the error box for a bet error, or hides it for the errors listed first.
     * errors maps each error to placeholder-to-value pairs used to fill in the label text, and it
     * may be null. stakeView may be null, in which case only the box is updated.
     */
    public static void showStakeError(BetError betError, Map<BetError, Map<String, String>> errors, View specialBox, StakeView stakeView) {
        // Minimum-stake and no-stake errors, and combo prevention while the mode is SYSTEM, hide
        // the box and leave the stake view's error state as it was.
        if (betError == BetError.INVALID_MINIMUM_STAKE ||
                betError == BetError.NO_STAKE_BLOCK_BET_PLACEMENT ||
                betError == BetError.NO_STAKE ||
                (betError == BetError.COMBO_PREVENTION && VelderioClient.getInstance().getBettingManager().getMode() == BetType.SYSTEM)) {
            specialBox.setVisibility(View.GONE);
        } else {
            // Only the max-stake error can flag the stake view. Every other error that reaches the
            // box passes false to setError, which clears any earlier flag.
            boolean needsToChangeState = false;
            if (betError == BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT && errors != null) {
                needsToChangeState = !CollectionUtils.isNullOrEmptyMap(errors.get(betError));
            }

            String errorTxt;
            switch (betError) {
                case ODDS_CHANGED:
                    errorTxt = specialBox.getContext().getString(StringRes.oddsChangedError);
                    break;
                case SELECTION_REPLACED:
                    errorTxt = specialBox.getContext().getString(StringRes.selectionReplacedError);
                    break;
                // Each key in this error's map is replaced by its value. For example, the pair
                // "{max_stake_value_with_currency}" mapped to "10.00" turns that placeholder in
                // the label into "10.00". Any non-null map for the error, even an empty one, flags
                // the stake view. If the errors map has no entry for this error, the label is used
                // as is. With a null errors map, the placeholder is dropped and the view is not
                // flagged.
                case MAX_STAKE_EXCEEDED_ON_BETPLACEMENT:
                    errorTxt = VelderioTextResolver.getLabel(betError, specialBox.getContext());
                    if (errors != null) {
                        Map<String, String> values = errors.get(betError);
                        if (values != null) {
                            for (Map.Entry<String, String> entry : values.entrySet()) {
                                errorTxt = errorTxt.replace(entry.getKey(), entry.getValue());
                            }
                            needsToChangeState = true;
                        }
                    } else {
                        errorTxt = errorTxt.replace("{max_stake_value_with_currency}", "");
                    }
                    break;
                default:
                    errorTxt = VelderioTextResolver.getLabel(betError, specialBox.getContext());
                    break;
            }

            TextView textView = specialBox.findViewById(ResourceIds3.specialBoxMessage);
            TextView titleError = specialBox.findViewById(ResourceIds3.specialBoxTitle);

            textView.setText(errorTxt);
            // The message height can change with its text, so a layout pass and a redraw are
            // requested before the box is shown.
            textView.requestLayout();
            textView.invalidate();
            specialBox.setVisibility(View.VISIBLE);
            // CRITICAL severity picks the critical background and title; any other kind gets the
            // warning pair.
            specialBox.setBackground(ResourceUtils.getDrawable(specialBox.getContext(), betError.kind == Severity.CRITICAL ? ResourceIdsSecondary.criticalErrorBackground : ResourceIdsSecondary.warningErrorBackground));
            titleError.setText(betError.kind == Severity.CRITICAL ? StringRes.criticalErrorTitle : StringRes.warningErrorTitle);
            if (stakeView != null) {
                stakeView.setError(needsToChangeState);
            }
        }
    }

    /**
     * A stake-view click reports this whole item to the listener through onJalvedorUpdate.
     */
    private void onRemoveClick(View v) {
        listener.onJalvedorUpdate(this);
    }

    @Override
    public void resetFreeBet(JalvedorItem item, JalvedorQuickViewHolder holder) {
        // This row's own free-bet handling applies only in SINGLE mode; every other mode keeps the
        // parent's behaviour.
        if (VelderioClient.getInstance().getBettingManager().getMode() != BetType.SINGLE) {
            super.resetFreeBet(item, holder);
            return;
        }

        // The badge count is the number of available free-bet ids, and the button is enabled only
        // when that count is above zero. Without free-bet data, the count is zero and the button
        // is disabled.
        if (item.freeBetData != null) {
            Collection<String> availableFreeBetIds = item.freeBetData.getAvailableFreeBetIds();

            holder.stakeView.setFreeBetCount(availableFreeBetIds.size());
            holder.stakeView.setFreeBetButtonEnabled(!availableFreeBetIds.isEmpty());
        } else {
            holder.stakeView.setFreeBetCount(0);
            holder.stakeView.setFreeBetButtonEnabled(false);
        }

        // These listeners capture this holder and item, so they are set again on each reset to
        // follow holder reuse.
        holder.stakeView.setOnFreeBetClickListener((View view) -> onFreeBetClick(holder, item, view));
        holder.stakeView.setOnFreeBetRemoveClickListener((View view) -> onFreeBetRemoveClick(item, view));
    }

    @Override
    public void bindErrorMessage(BetError betError, Map<BetError, Map<String, String>> errors, JalvedorQuickViewHolder holder) {
        super.bindErrorMessage(betError, errors, holder);
        showStakeError(betError, errors, holder.specialBox, holder.stakeView);
    }

    /**
     * Makes the each-way checkbox unclickable, then asks the listener to open the item through
     * onMarketOpen.
     */
    public final void onFreeBetClick(JalvedorQuickViewHolder holder, JalvedorItem item, View view) {
        holder.eachWayCheckBox.setClickable(false);
        listener.onMarketOpen(item);
    }

    public final void onFreeBetRemoveClick(JalvedorItem item, View view) {
        listener.onSelectionOpen(item);
    }

    /**
     * These are plain flags with no effect on the views in this class, and checked is set back to
     * false on every bind.
     */
    public boolean checked;
    public boolean highlighted;

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
        }
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
        }
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.JALVEDOR;
    }

    /**
     * Forwards the boost checkbox change together with this row's selection and the new state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        listener.onBoostChanged(getSelection(), isChecked);
    }

    /**
     * Undoes showStakeError: hides the box, empties its text and removes the stake view's error
     * flag.
     */
    @Override
    public void clearErrorState(@NonNull JalvedorQuickViewHolder holder) {
        super.clearErrorState(holder);
        holder.specialBox.setVisibility(View.GONE);
        holder.specialText.setText("");
        holder.stakeView.setError(false);
    }

    @Override
    public void bindViewHolder(@NonNull JalvedorQuickViewHolder holder, int position, RecyclerView parent) {
        super.bindViewHolder(holder, position, parent);
        // The two layouts differ in where the bottom container sits. In SINGLE mode it goes below
        // the odds text at the parent start with a top margin, and the odds text loses its bottom
        // constraint. In other modes it sits beside the odds text, bounded by the anchor view.
        // Holders are recycled across mode changes, so each branch sets every constraint the other
        // branch uses, with UNSET where it is not needed.
        if (VelderioClient.getInstance().getBettingManager().getMode() == BetType.SINGLE) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.oddsText.getLayoutParams();
            if (lp.bottomToTop != holder.bottomContainer.getId()) {
                lp.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                holder.oddsText.setLayoutParams(lp);

                ConstraintLayout.LayoutParams lpBottom = (ConstraintLayout.LayoutParams) holder.bottomContainer.getLayoutParams();
                lpBottom.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                lpBottom.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                lpBottom.topToTop = ConstraintLayout.LayoutParams.UNSET;
                lpBottom.topToBottom = holder.oddsText.getId();
                lpBottom.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                lpBottom.setMarginStart(0);
                lpBottom.topMargin = holder.itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.jalvedorSingleTopMargin);
                holder.bottomContainer.setLayoutParams(lpBottom);

                // In this layout the market name follows the bottom container.
                ConstraintLayout.LayoutParams nameLp = (ConstraintLayout.LayoutParams) holder.marketNameText.getLayoutParams();
                nameLp.topToBottom = holder.bottomContainer.getId();
                holder.marketNameText.setLayoutParams(nameLp);
            }
        } else {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.oddsText.getLayoutParams();
            // The rewrite is skipped when the odds text is already anchored, so repeated binds in
            // the same mode leave the params alone.
            if (lp.bottomToTop != ResourceIds3.jalvedorAnchor) {
                lp.bottomToTop = ResourceIds3.jalvedorAnchor;
                holder.oddsText.setLayoutParams(lp);

                ConstraintLayout.LayoutParams lpBottom = (ConstraintLayout.LayoutParams) holder.bottomContainer.getLayoutParams();
                lpBottom.startToStart = ConstraintLayout.LayoutParams.UNSET;
                lpBottom.startToEnd = holder.oddsText.getId();
                lpBottom.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                lpBottom.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                lpBottom.bottomToBottom = ResourceIds3.jalvedorAnchor;
                lpBottom.setMarginStart(holder.itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.jalvedorMultipleMarginStart));
                lpBottom.topMargin = 0;
                holder.bottomContainer.setLayoutParams(lpBottom);

                ConstraintLayout.LayoutParams nameLp = (ConstraintLayout.LayoutParams) holder.marketNameText.getLayoutParams();
                // Here the market name goes below the anchor instead of the container.
                nameLp.topToBottom = ResourceIds3.jalvedorAnchor;
                holder.marketNameText.setLayoutParams(nameLp);
            }
        }

        // Only a selection that has not expired gets the stake-view click.
        if (!getSelection().expired) {
            holder.stakeView.setOnClickListener(this::onRemoveClick);
        }

        // checked is cleared on every bind, whatever it held before.
        this.checked = false;
    }
}
