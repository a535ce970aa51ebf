/*
 * Binds one jalvedor selection into a recycled list row. The row shows the selection name with an
 * optional runner number, a silk image, promotion badges, odds with boost and trend, stake entry,
 * the return, each-way and special-price checkboxes, a warning and a combined accessibility
 * description. bindViewHolder drives the work: it calls setSelectionText, bindSilkImage,
 * bindStatus, resetFreeBet and bindWarning, then ends with buildAccessibilityText, which reads the
 * visibilities and texts set earlier in the same bind. User actions go out through
 * JalvedorListener. An expired selection that is still in stake editing is reported through
 * StakeFreezeListener.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import animation.AnimatedView;
import animation.ViewContextUtils;
import app.lobby.BitmapUtils;
import app.lobby.DensityUtils;
import app.permission.CollectionUtils;
import app.swipe.SwipeView;
import app.ui.TriangleArrowDrawable;
import androidx.core.view.ViewCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.BadgeView;
import velnedex.corp.velderio.client.ui.view.CheckBoxContainer;
import velnedex.corp.velderio.client.ui.view.LottieSyncAnimationView;
import velnedex.corp.velderio.client.ui.view.OddsChangeIndicator;
import velnedex.corp.velderio.client.ui.view.jalvedor.StakeView;
import velnedex.corp.velderio.core.BetFeature;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.PriceBoost;
import items.PriceBoostItem;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.BetError;
import velnedex.corp.velderio.core.betting.BetRestriction;
import velnedex.corp.velderio.core.betting.BetSelection;
import velnedex.corp.velderio.core.betting.JalvedorItem;
import velnedex.corp.velderio.core.betting.OddsTracker;
import velnedex.corp.velderio.core.data.SportType;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.Map;

/**
 * List item that binds one jalvedor selection into a JalvedorQuickViewHolder. Each setter that
 * changes what a bind would show increments changeCount. Every bind sets each view's visibility
 * either way, because recycled holders keep whatever the previous item left.
 */
public class JalvedorQuickItem<H extends JalvedorQuickItem.JalvedorQuickViewHolder> implements ActionCallback, ClickableListItem {

    /**
     * Maps each odds trend to its icon resource id. The static block fills all three trends, so a
     * lookup with any OddsTrend value finds an entry.
     */
    public static final Map<OddsTracker.OddsTrend, Integer> TREND_ICONS = new EnumMap<>(OddsTracker.OddsTrend.class);

    static {
        TREND_ICONS.put(OddsTracker.OddsTrend.DOWN, ResourceIdsSecondary.ic_trend_down);
        TREND_ICONS.put(OddsTracker.OddsTrend.UP, ResourceIdsSecondary.ic_trend_up);
        TREND_ICONS.put(OddsTracker.OddsTrend.NONE, ResourceIdsSecondary.ic_trend_none);
    }

    /**
     * Receives the row's user actions: removal, event details, special-price focus and each-way
     * toggles.
     */
    public final JalvedorListener listener;
    /**
     * setSelection replaces this only when the current item is non-null and not equal to the new
     * one. getSelectionId and getId read its id.
     */
    public JalvedorItem selection;
    /**
     * Set at the start of every bind, so getPosition reports the adapter position that was last
     * bound.
     */
    public int position;

    public int changeCount;
    /**
     * While true, bind shows stakeText instead of the stored stake and checks tempStake rather
     * than stake for validity.
     */
    public boolean stakeEditing;
    /**
     * Text typed during editing. It is seeded from stakeFormatted when editing starts and reset to
     * an empty string when editing stops.
     */
    public String stakeText;
    /**
     * Called when a bind finds the selection expired while its stake is still being edited.
     */
    public StakeFreezeListener stakeListener;

    /**
     * Starts outside stake editing with empty stake text, and changeCount starts at zero.
     */
    public JalvedorQuickItem(final JalvedorItem selection, final JalvedorListener listener, StakeFreezeListener stakeListener) {
        this.selection = selection;
        this.listener = listener;
        this.stakeListener = stakeListener;
        stakeEditing = false;
        stakeText = "";
    }

    /**
     * Bound to the expand area. Removal takes the same path as execute, through removeSelection.
     */
    private void onRemoveClick(final View view) {
        removeSelection();
    }

    /**
     * Both the selection title and the market name open event details for the whole selection.
     */
    private void onEventClick(final View view) {
        listener.onEventDetails(selection);
    }

    private void onMarketClick(final View view) {
        listener.onEventDetails(selection);
    }

    /**
     * Compares with equals, so rebinding an equal item changes neither changeCount nor the stored
     * selection.
     */
    public void setSelection(final JalvedorItem selection) {
        if (this.selection != null && !this.selection.equals(selection)) {
            changeCount++;
            this.selection = selection;
        }
    }

    /**
     * Sets the alpha of each direct child except the stake container, which keeps its alpha. Bind
     * passes 1.0 for a picked selection and 0.33 otherwise. Only direct children are visited;
     * their descendants are drawn with the child's alpha.
     */
    public final void setChildrenAlpha(final ViewGroup parent, final float value) {
        for (int i = 0; i < parent.getChildCount(); ++i) {
            final View child = parent.getChildAt(i);
            if (child != null && child.getId() != ResourceIdsPrimary.jalvedorSingleStakeContainer) {
                child.setAlpha(value);
            }
        }
    }

    /**
     * Counts only real toggles. Entering editing seeds stakeText from the current stakeFormatted,
     * so the field starts with the stake already shown. Leaving editing clears it to an empty
     * string.
     */
    public void setStakeEditing(final boolean stakeEditing) {
        if (this.stakeEditing != stakeEditing) {
            changeCount++;
            this.stakeEditing = stakeEditing;
            stakeText = !stakeEditing ? "" : getSelection().stakeFormatted;
        }
    }

    public void setStakeText(final String stakeText) {
        // A change is counted when exactly one of the old and new texts is empty, for example
        // empty to 5. When both are empty or both non-empty, only a case-insensitive difference
        // counts, so 5.00 replaced by 5.00 adds nothing.
        if (StringUtils.isEmpty(this.stakeText) ^ StringUtils.isEmpty(stakeText)) {
            changeCount++;
        } else {
            if (this.stakeText != null && !this.stakeText.equalsIgnoreCase(stakeText)) {
                changeCount++;
            }
        }
        // Stored in every case, even when no change was counted, so a text differing only in case
        // still replaces the old one.
        this.stakeText = stakeText;
    }

    @Override
    public Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position, final RecyclerView recyclerView) {
        // The cast checks only against JalvedorQuickViewHolder, the erased bound of H; any other
        // holder throws ClassCastException.
        bindViewHolder((H) holder, position, recyclerView);
    }

    /**
     * Order matters here: the odds, badges, special box and warning are all set before
     * buildAccessibilityText at the end reads their visibility and text.
     */
    public void bindViewHolder(final H holder, final int position, final RecyclerView recyclerView) {
        this.position = position;
        holder.expandArea.setOnClickListener(this::onRemoveClick);
        setSelectionText(holder, this.selection);
        holder.selectionText.setOnClickListener(this::onEventClick);
        // Title and market text are not read individually by accessibility, because the whole row
        // gets a combined content description at the end of the bind.
        holder.selectionText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        holder.marketNameText.setOnClickListener(this::onMarketClick);
        holder.marketNameText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Each promotion badge is shown only when the selection's promotions contain its feature.
        holder.bigFishBadge.setVisibility(selection.promotions.contains(BetFeature.BIG_FISH) ? View.VISIBLE : View.GONE);
        holder.varBadge.setVisibility(selection.promotions.contains(BetFeature.VAR) ? View.VISIBLE : View.GONE);
        holder.subPayoutBadge.setVisibility(selection.promotions.contains(BetFeature.SUB_PAYOUT) ? View.VISIBLE : View.GONE);
        holder.twoUpBadge.setVisibility(selection.promotions.contains(BetFeature.TWO_UP) ? View.VISIBLE : View.GONE);

        String xupLead = selection.xUpScoreLead;
        // The X-up badge depends on the score lead string rather than a promotion flag. Its text
        // is filled in only when the view is a BadgeView.
        holder.xUpBadge.setVisibility((xupLead != null) ? View.VISIBLE : View.GONE);

        if (xupLead != null) {
            View xUpBadge = holder.xUpBadge;
            if (xUpBadge instanceof BadgeView) {
                String xupText = xUpBadge.getContext().getString(StringRes.x_up_badge);
                // Each {x} in the template is replaced by the lead; a lead of 2 puts 2 in every
                // such place.
                xupText = xupText.replace("{x}", xupLead);
                ((BadgeView) holder.xUpBadge).setBadgeText(xupText);
            }
        }

        holder.bogBadge.setVisibility(selection.promotions.contains(BetFeature.BOG) ? View.VISIBLE : View.GONE);
        holder.extraPlacesBadge.setVisibility(selection.promotions.contains(BetFeature.EXTRA_PLACES) ? View.VISIBLE : View.GONE);

        bindSilkImage(holder, selection);

        // Single-bet rows show odds, trend, boost and the optional special-price checkbox.
        // Multi-bet rows hide all of these and always show the market name.
        if (!selection.isMultiBetType()) {
            holder.marketNameText.setText(selection.marketName);
            holder.marketNameText.setVisibility(selection.showMarketName ? View.VISIBLE : View.GONE);
            holder.marketExtraText.setText(selection.marketExtraInfo);
            holder.marketExtraText.setVisibility(!StringUtils.isEmpty(selection.marketExtraInfo) ? View.VISIBLE : View.GONE);
            holder.oddsText.setVisibility(View.VISIBLE);

            // The special-price checkbox needs betType 3, a selection that is not totally expired,
            // and starting-price permission from the user data manager.
            final boolean specialsEnabled = VelderioClient.getInstance().getUserDataManager().isStartingPriceAllowed();
            if (selection.betType == 3 && !selection.totallyExpired && specialsEnabled) {
                holder.specialCheckBox.setVisibility(View.VISIBLE);
                // The listener is cleared before setChecked, so restoring the checked state
                // (checked for an SP kind) does not reach onSpecialChecked. It is then reattached
                // for user taps.
                holder.specialCheckBox.setListener(null);
                holder.specialCheckBox.setChecked(selection.kind == Selection.SelectionKind.SP);
                holder.specialCheckBox.setListener((button, isChecked) -> onSpecialChecked(holder, button, isChecked));
            } else {
                holder.specialCheckBox.setVisibility(View.GONE);
                holder.specialCheckBox.setOnClickListener(null);
            }
            holder.oddsText.setVisibility(View.VISIBLE);

            // The boost animation is configured only when a boost type is set, but its visibility
            // follows boostedOdds below.
            if (selection.boostType != null) {
                holder.boostAnimation.setAnimation(PriceBoost.Companion.getAnimation(selection.boostType));
                holder.boostAnimation.setGroupType("price_boost");
            }
            if (selection.boostedOdds != null) {
                // With odds 2/1 boosted to 5/2, the spoken text is the original-odds phrase filled
                // with 2/1, a space, then the current-odds phrase filled with 5/2. With empty
                // original odds, only the current phrase is used.
                String boostedOddsSpoken = StringUtils.isEmpty(selection.odds) ? "" : holder.getStringRes(StringRes.boosted_odds_original).replace("{value}", selection.odds);
                String boostedOddsString = holder.getStringRes(StringRes.boosted_odds_current).replace("{value}", selection.boostedOdds);
                String boostedOddsDescription = StringUtils.isEmpty(selection.odds) ? boostedOddsString : boostedOddsSpoken + " " + boostedOddsString;

                // PriceBoostFormatter builds the visible text from both odds. Screen readers hear
                // the content description set next instead of that styled text.
                holder.oddsText.setText(PriceBoostItem.PriceBoostFormatter.buildOddsText(holder.context, selection.odds, selection.boostedOdds, false, ResourceIds3.app_split_white));
                holder.oddsText.setContentDescription(boostedOddsDescription);
                holder.boostAnimation.setVisibility(View.VISIBLE);
            } else {
                holder.oddsText.setText(selection.odds);
                holder.oddsText.setContentDescription(selection.odds);
                holder.boostAnimation.setVisibility(View.GONE);
            }

            // UP and DOWN show the indicator pointing that way, and NONE hides it. The default
            // case does nothing, so the indicator keeps whatever state the recycled view had.
            switch (selection.oddsTrend) {
                case UP:
                    holder.oddsIndicator.setVisibility(View.VISIBLE);
                    holder.oddsIndicator.setUpward(true);
                    break;
                case DOWN:
                    holder.oddsIndicator.setVisibility(View.VISIBLE);
                    holder.oddsIndicator.setUpward(false);
                    break;
                case NONE:
                    holder.oddsIndicator.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // Multi-bet rows replace marketExtraText's text but leave its visibility as it was.
            holder.marketNameText.setVisibility(View.VISIBLE);
            holder.marketNameText.setText(selection.marketName);
            holder.marketExtraText.setText(selection.marketExtraInfo);
            holder.oddsText.setVisibility(View.GONE);
            holder.boostAnimation.setVisibility(View.GONE);
            holder.oddsIndicator.setVisibility(View.GONE);
            holder.specialCheckBox.setVisibility(View.GONE);
        }

        bindStatus(holder);
        // Free-bet controls on the stake view are cleared on every bind before the stake section
        // runs.
        resetFreeBet(this.getSelection(), holder);
        final velnedex.corp.velderio.core.betting.Selection.EachWayData eachWayData = getSelection().eachWayData;
        // Each-way counts as unchecked when the selection has no each-way data.
        final boolean ewChecked = eachWayData != null && eachWayData.getEwChecked();

        boolean picked = getSelection().picked;
        // A null stakeFormatted hides the whole stake view. The stake mode, free-bet reset and
        // value update are then skipped.
        if (getSelection().stakeFormatted == null) {
            holder.stakeView.setVisibility(View.GONE);
        } else {
            // While editing, the typed text is shown. Otherwise a stake equal to zero shows as
            // empty. compareTo treats 0.00 as zero whatever its scale, which BigDecimal.equals
            // would not.
            final String stake = stakeEditing ? stakeText :
                    (this.getSelection().stake.getStake().compareTo(BigDecimal.ZERO) == 0 ? "" :
                            getSelection().stakeFormatted);
            // Validity comes from tempStake during editing and from the committed stake otherwise.
            // updateValue receives true only when the selection is also picked.
            boolean hasStake = (stakeEditing ? getSelection().tempStake : getSelection().stake).isValidStake();
            holder.stakeView.setVisibility(View.VISIBLE);
            // An expired selection freezes the stake view. If editing was in progress,
            // stakeListener is told first and receives the view. The empty click handler then
            // replaces this item as the click target.
            if (getSelection().expired) {
                if (stakeEditing) {
                    stakeListener.onStakeFrozen(getSelection(), holder.stakeView);
                }
                holder.stakeView.setMode(StakeView.StakeMode.FREEZE);
                holder.stakeView.setOnClickListener(v -> {
                    // No-op
                });
            } else {
                // Leaving FREEZE goes to DEFAULT for a picked selection and DISABLED otherwise.
                // From any other mode, the view shows EDIT while editing and DEFAULT when not.
                // Taps reach this item's onClick only when not editing.
                if (holder.stakeView.getMode() == StakeView.StakeMode.FREEZE) {
                    holder.stakeView.setMode(picked ? StakeView.StakeMode.DEFAULT : StakeView.StakeMode.DISABLED);
                } else {
                    holder.stakeView.setMode(stakeEditing ? StakeView.StakeMode.EDIT : StakeView.StakeMode.DEFAULT);
                }
                holder.stakeView.setOnClickListener(!stakeEditing ? this : null);
            }

            // lastSelectionId lives on the holder. On a first bind, or when a recycled holder gets
            // a different selection, the stake view's free-bet state is reset once and the new id
            // is remembered.
            if (!getId().equals(holder.lastSelectionId)) {
                holder.stakeView.resetFreeBet();
                holder.lastSelectionId = getId();
            }
            holder.stakeView.updateValue(stake, picked && hasStake);
        }

        // Gives the click accessibility action the spoken label Open keyboard. Invoking that
        // action performs a normal click on the stake view.
        ViewCompat.replaceAccessibilityAction(holder.stakeView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, "Open keyboard", (view, info) ->
                holder.stakeView.performClick());

        // For multi-bet rows, or when there is no return value, the return row is hidden and its
        // text cleared.
        if (getSelection().toReturn == null || getSelection().isMultiBetType()) {
            holder.returnContainer.setVisibility(View.GONE);
            holder.returnText.setText("");
        } else {
            holder.returnText.setText(getSelection().toReturn);
            holder.returnContainer.setVisibility(View.VISIBLE);
        }

        // Picked rows show their status at full opacity. Unpicked rows are dimmed to 0.33 and keep
        // an error only for multi-bet or each-way-required selections; otherwise clearErrorState
        // runs.
        if (picked) {
            bindStatus(holder);
            setChildrenAlpha(holder.marketContainer, 1.0f);
        } else {
            if (getSelection().isMultiBetType() || getSelection().ewRequired) {
                bindStatus(holder);
            } else {
                clearErrorState(holder);
            }
            setChildrenAlpha(holder.marketContainer, 0.33f);
        }

        // The each-way checkbox is shown only when each-way data exists and marks each-way as
        // available.
        if (eachWayData == null || !eachWayData.getEwAvailable()) {
            holder.eachWayCheckBox.setVisibility(View.GONE);
        } else {
            holder.eachWayCheckBox.setVisibility(View.VISIBLE);
            holder.eachWayCheckBox.setClickable(true);
            // Same pattern as the special checkbox: the listener is detached while the checked
            // state from the data is applied, so onEachWayChanged is not called for it.
            holder.eachWayCheckBox.setListener(null);
            holder.eachWayCheckBox.setChecked(ewChecked);
            holder.eachWayCheckBox.setListener((button, isChecked) -> onEachWayChanged(button, isChecked));

            final Market.EachWay ew = eachWayData.getMarketEachWay();
            String ewText = holder.getStringRes(StringRes.each_way);
            // Terms are appended only when they are valid. For example, a template with {odds} and
            // {places}, given 1/5 and 3, adds " - " and the filled terms after the each-way label.
            if (ew != null && eachWayData.getHasValidEachWayTerms()) {
                final String ewTermText = holder.getStringRes(StringRes.each_way_terms);
                final String ewOdds = ewTermText.replace("{odds}", ew.odds);
                final String ewPlace = ewOdds.replace("{places}", ew.place);
                ewText += " - " + ewPlace;
            }
            holder.eachWayCheckBox.setText(ewText);
            // A required each-way stays visible but cannot be toggled, and it is faded to 0.2
            // alpha.
            if (eachWayData.isRequired()) {
                holder.eachWayCheckBox.setEnabled(false);
                holder.eachWayCheckBox.setAlpha(0.2f);
            } else {
                holder.eachWayCheckBox.setEnabled(true);
                holder.eachWayCheckBox.setAlpha(1f);
            }
        }
        // Runs before the accessibility text, which includes the warning whenever its box is
        // visible.
        bindWarning(holder);
        holder.itemView.setContentDescription(buildAccessibilityText(holder));
    }

    /**
     * Shows only the first restriction in warningData's iteration order, using its label from
     * VelderioTextResolver. The first detail entry, if any, replaces every occurrence of its key
     * in that label: key {max} with value 10 turns Limit {max} into Limit 10. An absent or empty
     * map hides the box.
     */
    public final void bindWarning(JalvedorQuickViewHolder holder) {
        final JalvedorItem selection = getSelection();
        if (!CollectionUtils.isNullOrEmptyMap(selection.warningData)) {
            final Map.Entry<BetRestriction<?>, Map<String, String>> warningEntry = selection.warningData.entrySet().iterator().next();
            String warnMessage = VelderioTextResolver.getLabel(warningEntry.getKey().asEnum(), holder.itemView.getContext());
            final Map<String, String> warningDetailsMap = warningEntry.getValue();
            if (!CollectionUtils.isNullOrEmptyMap(warningDetailsMap)) {
                final String detailKey = warningDetailsMap.keySet().iterator().next();
                final String detailValue = warningDetailsMap.get(detailKey);
                warnMessage = warnMessage.replace(detailKey, detailValue);
            }
            holder.warningBox.setVisibility(View.VISIBLE);
            holder.warningText.setText(warnMessage);
        } else {
            holder.warningBox.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the stake view's free-bet controls to empty: zero count, disabled button and no click
     * handlers. Subclasses can override it, since it is not final.
     */
    public void resetFreeBet(final JalvedorItem selection, final H holder) {
        holder.stakeView.setFreeBetCount(0);
        holder.stakeView.setFreeBetButtonEnabled(false);
        holder.stakeView.setOnFreeBetClickListener(null);
        holder.stakeView.setOnFreeBetRemoveClickListener(null);
    }

    /**
     * Empty here. bind and bindStatus call it when no error should be shown, so subclasses can
     * override it to clear what bindErrorMessage set.
     */
    public void clearErrorState(final H holder) {
        // No-op
    }

    /**
     * Only SELECTION_REPLACED changes the view; other errors leave the row as it is. With a
     * handicap trend other than NONE, the name gets a non-breaking space and a trailing space. The
     * trailing space is then drawn as a triangle arrow pointing the trend's way. With no trend,
     * the plain title is restored.
     */
    public void bindErrorMessage(final BetError error, Map<BetError, Map<String, String>> errorData, final H holder) {
        if (error == BetError.SELECTION_REPLACED) {
            if (getSelection().hcpTrend != OddsTracker.OddsTrend.NONE) {
                SpannableString label = new SpannableString(getSelection().selectionName + "\u00A0 ");
                TriangleArrowDrawable drawable = new TriangleArrowDrawable(holder.getContext());
                drawable.setDirection(getSelection().hcpTrend);
                // The arrow's height is the magnitude of the text's ascent minus its descent. With
                // ascent -30 and descent 8, it is 22 pixels.
                drawable.setHeight(Math.abs(holder.selectionText.getPaint().ascent()) - holder.selectionText.getPaint().descent());
                label.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                        label.length() - 1,
                        label.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.selectionText.setText(label);
            } else {
                setSelectionText(holder, getSelection());
            }
        }
    }

    @Override
    public void execute() {
        // Running this item's action removes its selection.
        removeSelection();
    }

    @Override
    public String getId() {
        // The selection id serves as the list id and as the value kept in lastSelectionId.
        return getSelectionId();
    }

    @Override
    public boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    @Override
    public ItemType getType() {
        return ItemType.JALVEDOR_QUICK;
    }

    /**
     * Passes the current selection to the listener, which performs the removal.
     */
    public final void removeSelection() {
        listener.onRemoveSelection(selection);
    }

    @Override
    public void onClick(final View view) {
        ListItemDefaults.defaultOnClick(this, view);
    }

    @Override
    public void bindPayload(final RecyclerView.ViewHolder holder, final Object payload, final int position, final RecyclerView recyclerView) {
        ListItemDefaults.defaultBindPayload(this, holder, payload, position, recyclerView);
    }

    /**
     * Prefixes the runner number, so 3 becomes "3. ", when the event has a number for this
     * selection. The event must also show both runner numbers and details, or be virtual horse
     * racing. The name is parsed as HTML. In the prefixed case, the parsed name is joined as plain
     * text and the whole string is parsed again.
     */
    public final void setSelectionText(H holder, JalvedorItem item) {
        final Event event = item.getEvent();
        String order = event.getRunnerNumber(getSelectionId());

        if (order != null && (!event.hidesRunnerNumbers() && !event.hidesRunnerDetails() || event.getSportType() == SportType.VIRTUAL_HORSE_RACING)) {
            order += ". ";
            holder.selectionText.setText(Html.fromHtml(order + Html.fromHtml(item.selectionName)));
        } else {
            holder.selectionText.setText(Html.fromHtml(item.selectionName));
        }
    }

    /**
     * Hides the silk when the event hides runner details or numbers and its sport type has no
     * silks. Otherwise it needs a matching selection and a participant with racing data. Horse
     * racing loads the silk URL with a default image. Greyhound sports load it with a drawable
     * tinted from the participant's colour hex. Every other case hides the view.
     */
    public final void bindSilkImage(@NonNull H holder, JalvedorItem item) {
        final Event event = item.getEvent();
        boolean isGreyhoundSport = (item.sport == SportType.DOG_RACES || item.sport == SportType.VIRTUAL_GREYHOUNDS);
        if ((event.hidesRunnerDetails() || event.hidesRunnerNumbers()) && !event.getSportType().hasSilks()) {
            holder.silkImage.setVisibility(View.GONE);
            return;
        }

        final Selection selection = event.findSelectionById(getSelectionId());
        if (selection != null) {
            // Participants with a null id never match.
            final Participant participant = event.findParticipant(p -> p.getId() != null &&
                    p.getId().equals(selection.getParticipantId()));
            if (participant != null && participant.getRacingData() != null) {
                holder.silkImage.setVisibility(View.VISIBLE);
                if (item.sport == SportType.HORSE_RACING || item.sport == SportType.VIRTUAL_HORSE_RACING) {
                    BitmapUtils.loadImage(holder.silkImage, participant.getRacingData().getSilkUrl(), ResourceIds2.silk_default);
                } else if (isGreyhoundSport) {
                    String colorCode = participant.getColorHex();
                    Drawable colorFilterSlik = DensityUtils.getColorFilterDrawable(holder.context, colorCode);
                    BitmapUtils.loadImageWithDrawable(holder.silkImage, participant.getRacingData().getSilkUrl(), colorFilterSlik);
                } else {
                    holder.silkImage.setVisibility(View.GONE);
                }
            } else
                holder.silkImage.setVisibility(View.GONE);
        } else
            holder.silkImage.setVisibility(View.GONE);
    }

    /**
     * Reads the views as the bind left them, so it must run after they are bound. The odds
     * description comes first, then the selection and market text with no separator. Each visible
     * badge, and the special and warning boxes, is taken out of separate accessibility reading,
     * and its text is appended after a comma; the box texts end with an exclamation mark.
     */
    @NonNull
    public final StringBuilder buildAccessibilityText(@NonNull H holder) {
        String oddsText = "";
        if (holder.oddsText.getVisibility() == View.VISIBLE) {
            oddsText = holder.oddsText.getContentDescription().toString();
        }
        StringBuilder strBuilder = new StringBuilder(oddsText);
        strBuilder.append(holder.selectionText.getText());
        strBuilder.append(holder.marketNameText.getText());
        if (holder.twoUpBadge.getVisibility() == View.VISIBLE) {
            holder.twoUpBadge.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            strBuilder.append(", ");
            strBuilder.append(holder.context.getText(StringRes.accessibility_two_up));
        }
        if (holder.extraPlacesBadge.getVisibility() == View.VISIBLE) {
            holder.extraPlacesBadge.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            strBuilder.append(", ");
            strBuilder.append(holder.context.getText(StringRes.accessibility_extra_places));
        }
        if (holder.bogBadge.getVisibility() == View.VISIBLE) {
            holder.bogBadge.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            strBuilder.append(", ");
            strBuilder.append(holder.context.getText(StringRes.accessibility_bog));
        }
        if (holder.varBadge.getVisibility() == View.VISIBLE) {
            holder.varBadge.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            strBuilder.append(", ");
            strBuilder.append(holder.context.getText(StringRes.accessibility_var));
        }
        if (holder.subPayoutBadge.getVisibility() == View.VISIBLE) {
            holder.subPayoutBadge.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            strBuilder.append(", ");
            // The sub-payout badge adds a literal ellipsis rather than a string resource.
            strBuilder.append("...");
        }
        if (holder.bigFishBadge.getVisibility() == View.VISIBLE) {
            holder.bigFishBadge.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            strBuilder.append(", ");
            strBuilder.append(holder.context.getText(StringRes.accessibility_big_fish));
        }
        if (holder.specialBox.getVisibility() == View.VISIBLE) {
            holder.specialBox.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            strBuilder.append(", ");
            strBuilder.append(holder.specialText.getText());
            strBuilder.append("!");
        }
        if (holder.warningBox.getVisibility() == View.VISIBLE) {
            holder.warningBox.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            strBuilder.append(", ");
            strBuilder.append(holder.warningText.getText());
            strBuilder.append("!");
        }
        return strBuilder;
    }

    public int getPosition() {
        return position;
    }

    public String getSelectionId() {
        return selection.id;
    }

    @Nullable
    public String getFreeBetToken() {
        // The bonus id of the attached free bet, or null when there is no free-bet data or nothing
        // is attached.
        return getSelection().freeBetData != null && getSelection().freeBetData.getAttachedFreeBet() != null ? getSelection().freeBetData.getAttachedFreeBet().getBonusId() : null;
    }

    public JalvedorItem getSelection() {
        return selection;
    }

    /**
     * Notifies the listener, then posts the focus request and both focus accessibility events, so
     * they run after the current event handling.
     */
    public final void onSpecialChecked(final JalvedorQuickViewHolder holder, final CompoundButton button, final boolean isChecked) {
        listener.onSpecialFocus(selection);
        holder.specialCheckBox.post(() -> {
            holder.specialCheckBox.requestFocus();
            holder.specialCheckBox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            holder.specialCheckBox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        });
    }

    /**
     * Forwards the toggle together with the current selection.
     */
    public final void onEachWayChanged(final CompoundButton button, final boolean isChecked) {
        listener.onEachWayToggle(getSelection(), isChecked);
    }

    /**
     * A picked selection formats its entered stake; an unpicked one formats the default stake.
     */
    public String formatStake() {
        return OddsFormatter.formatAmount(selection.picked ? selection.stake.getStake() : selection.defaultStake);
    }

    /**
     * The selection's error decides between bindErrorMessage and clearErrorState. bind calls this
     * on every pass, and again for picked rows and for multi-bet or each-way-required rows.
     */
    public final void bindStatus(H holder) {
        if (selection.error != null) {
            bindErrorMessage(selection.error, selection.errorData, holder);
        } else {
            clearErrorState(holder);
        }
    }

    /**
     * View lookups for one jalvedor row. The special and warning texts are looked up inside their
     * own boxes, because both boxes use the same text id.
     */
    public static class JalvedorQuickViewHolder extends BaseViewHolder implements AnimatedView {
        public final ViewGroup contentContainer;
        public final ViewGroup marketContainer;
        public final ViewGroup bottomContainer;
        public final TextView selectionText;
        public final ImageView silkImage;
        public final TextView marketNameText;
        public final View bigFishBadge;
        public final View varBadge;
        public final View subPayoutBadge;
        public final View twoUpBadge;
        public final View xUpBadge;
        public final View bogBadge;
        public final View extraPlacesBadge;
        public final TextView oddsText;
        public final LottieSyncAnimationView boostAnimation;
        public final StakeView stakeView;
        public final View returnContainer;
        public final TextView returnLabel;
        public final TextView returnText;
        public final View specialBox;
        public final TextView specialText;
        public final View specialIcon;
        public final TextView specialLabel;
        public final View warningBox;
        public final TextView warningText;
        public final OddsChangeIndicator oddsIndicator;
        public final CheckBoxContainer eachWayCheckBox;
        public final CheckBoxContainer specialCheckBox;
        public final View expandArea;
        public final TextView marketExtraText;
        public SwipeView touchHelper;
        /**
         * Id of the selection whose free-bet state this holder last reset. It is null until the
         * first bind with a stake view.
         */
        public String lastSelectionId;

        public JalvedorQuickViewHolder(final View view, final ItemType type) {
            super(view, type);
            this.contentContainer = view.findViewById(ResourceIdsPrimary.itemLayout);
            this.marketContainer = view.findViewById(ResourceIdsPrimary.itemLayout);
            this.bottomContainer = view.findViewById(ResourceIdsPrimary.jalvedorContentContainer);
            this.selectionText = view.findViewById(ResourceIdsPrimary.jalvedorItemTitle);
            this.silkImage = view.findViewById(ResourceIdsPrimary.jalvedorSilksImage);
            this.marketNameText = view.findViewById(ResourceIdsPrimary.jalvedorItemDescription);
            this.bigFishBadge = view.findViewById(ResourceIdsPrimary.jalvedorItemBigFishBadge);
            this.varBadge = view.findViewById(ResourceIdsPrimary.jalvedorItemVarBadge);
            this.subPayoutBadge = view.findViewById(ResourceIdsPrimary.jalvedorItemSubPayoutBadge);
            this.twoUpBadge = view.findViewById(ResourceIdsPrimary.jalvedorItemTwoUpBadge);
            this.xUpBadge = view.findViewById(ResourceIdsPrimary.jalvedorItemXUpBadge);
            this.bogBadge = view.findViewById(ResourceIdsPrimary.jalvedorItemBogBadge);
            this.extraPlacesBadge = view.findViewById(ResourceIdsPrimary.jalvedorItemExtraPlacesBadge);
            this.oddsText = view.findViewById(ResourceIdsPrimary.jalvedorItemOdds);
            this.boostAnimation = view.findViewById(ResourceIdsPrimary.jalvedorItemBoost);
            this.stakeView = view.findViewById(ResourceIdsPrimary.jalvedorSingleStakeContainer);
            this.returnContainer = view.findViewById(ResourceIdsPrimary.jalvedorToReturnContainer);
            this.returnLabel = view.findViewById(ResourceIdsPrimary.jalvedorToReturnLabel);
            this.returnText = view.findViewById(ResourceIdsPrimary.jalvedorToReturnText);
            this.specialBox = view.findViewById(ResourceIdsPrimary.specialWarningBox);
            this.specialText = this.specialBox.findViewById(ResourceIdsPrimary.text);
            this.specialIcon = this.specialBox.findViewById(ResourceIdsPrimary.warningIcon);
            this.specialLabel = this.specialBox.findViewById(ResourceIdsPrimary.warningLabel);
            this.warningBox = view.findViewById(ResourceIdsPrimary.WarningBox);
            this.warningText = warningBox.findViewById(ResourceIdsPrimary.text);
            this.warningBox.findViewById(ResourceIdsPrimary.warningLabel);
            this.oddsIndicator = view.findViewById(ResourceIdsPrimary.jalvedorItemOddsIndicator);
            this.eachWayCheckBox = view.findViewById(ResourceIdsPrimary.jalvedorItemEachWayCheckbox);
            // Both checkbox labels may wrap to several lines and are top-aligned rather than
            // vertically centered.
            this.eachWayCheckBox.getLabel().setSingleLine(false);
            this.eachWayCheckBox.setCenteredVertically(false);
            this.specialCheckBox = view.findViewById(ResourceIdsPrimary.jalvedorItemSpecialSelection);
            this.specialCheckBox.getLabel().setSingleLine(false);
            this.specialCheckBox.setCenteredVertically(false);
            this.expandArea = view.findViewById(ResourceIdsPrimary.jalvedorExpandArea);
            this.marketExtraText = view.findViewById(ResourceIdsPrimary.jalvedorItemDescription2);
            // The swipe helper is built from this holder and returned by getAnimator.
            this.touchHelper = new SwipeView(this);
        }

        @Nullable
        @Override
        public ViewGroup getContentContainer() {
            return contentContainer;
        }

        @Nullable
        @Override
        public ViewGroup getOverlayContainer() {
            return marketContainer;
        }

        @Override
        public View getAnimatedRootView() {
            return itemView;
        }

        @Override
        public Context getContext() {
            // Context and string lookups both go through ViewContextUtils with this holder.
            return ViewContextUtils.getViewContext(this);
        }

        @Override
        public SwipeView getAnimator() {
            return touchHelper;
        }

        public String getStringRes(final int id) {
            return ViewContextUtils.getStringResource(this, id);
        }
    }

    /**
     * JalvedorItem values are passed where these callbacks take a betting Selection. The row
     * itself calls onEventDetails, onSpecialFocus, onEachWayToggle and onRemoveSelection.
     */
    public interface JalvedorListener {

        void onEventDetails(velnedex.corp.velderio.core.betting.Selection selection);

        void onBoostChanged(velnedex.corp.velderio.core.betting.Selection selection, boolean locked);

        void onSpecialFocus(velnedex.corp.velderio.core.betting.Selection selection);

        void onMarketOpen(velnedex.corp.velderio.core.betting.Selection selection);

        void onSelectionOpen(velnedex.corp.velderio.core.betting.Selection selection);

        void onEachWayToggle(velnedex.corp.velderio.core.betting.Selection selection, boolean checked);

        void onRemoveSelection(velnedex.corp.velderio.core.betting.Selection selection);

        void onJalvedorUpdate(JalvedorQuickItem selection);
    }

    /**
     * Called from bind when an expired selection is still being edited, with the stake view that
     * is about to switch to FREEZE.
     */
    public interface StakeFreezeListener {
        void onStakeFrozen(velnedex.corp.velderio.core.betting.Selection selection, StakeView view);
    }
}
