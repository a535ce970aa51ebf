/*
 * Shows a horse racing selection row that can expand to show runner details. bindViewHolder lets
 * the superclass bind the basic row, then calls bindDetails through a static helper, then
 * bindBetButton. The expanded flag lives on the ListItemRacingSelection: bindDetails and the
 * button label read it, setFavourite writes it, and the button only reports the selection id to a
 * listener held through a WeakReference. The holder also fills age, weight, last positions and
 * trainer text. It maps colour and sex codes to string resources and bolds labels with one shared
 * typeface span. Several public hooks such as shouldShowPrice, isSpecialMarket and initViews
 * return fixed results and can be overridden in a subclass.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ConfigHolder;
import app.ui.CustomTypefaceSpan;
import app.ui.TextDrawable;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;
import velnedex.corp.velderio.core.data.user.UserSettings;

import java.lang.ref.WeakReference;

public class RacingSelectionWithDescriptionItem extends RacingSelectionItem<RacingSelectionWithDescriptionItem.DescriptionViewHolder> {

    /**
     * Held weakly so the list item does not keep its click listener alive; clicks are ignored once
     * the listener has been collected.
     */
    public final WeakReference<OnSelectionClickListener>         listenerRef2;

    /**
     * Holds every view for an expandable runner row. The constructor looks up all views by id and
     * builds the typeface span before calling initViews, so an override of initViews can use every
     * final field.
     */
    public static class DescriptionViewHolder extends RacingSelectionHolder {

        public final View                            resultContainer;
        public final TextView                        resultText;
        public final View                            detailsGrid;
        public final View                            detailsContainer;
        public final TextView                        priceLabel;
        public final TextView                        priceValue;
        public final TextView                        extraLabel;
        public final TextView                        extraValue;
        public final TextView                        resultLabel;
        public final TextView                        resultIconOne;
        public final TextView                        resultIconTwo;
        public final TextView                        resultIconThree;
        public final View                            firstDivider;
        public final View                            secondDivider;
        public final TextView                        handicapLabel;
        public final TextView                        handicapValue;
        public final TextView                        detailsHeader;
        public final TextView                        betButton;
        public final TextView                        detailOne;
        public final TextView                        detailTwo;
        public final TextView                        detailThree;
        public final TextView                        detailFour;
        public final TextView                        detailFive;
        public final TextView                        detailSix;
        /**
         * One span instance built with the configured typeface and reused for every bold label in
         * this holder: the trainer prefix and each detail line.
         */
        public final CustomTypefaceSpan              typefaceSpan;

        public DescriptionViewHolder(View itemView) {
            super(itemView, ItemType.HORSE_RACING_SELECTION_WITH_DESCRIPTION_ITEM);

            // The price and handicap pairs show age and weight in bindExtra, and the extra pair
            // shows the last race positions.
            priceLabel = itemView.findViewById(R.id.odds2fractTv);
            priceValue = itemView.findViewById(R.id.odds2dicmTv);
            handicapLabel = itemView.findViewById(R.id.tvWeightLabel);
            handicapValue = itemView.findViewById(R.id.tvWeightValue);
            extraLabel = itemView.findViewById(R.id.odds2decTv);
            extraValue = itemView.findViewById(R.id.odds2hkTv);
            firstDivider = itemView.findViewById(R.id.odds2hkDiv);
            secondDivider = itemView.findViewById(R.id.view49);
            detailsHeader = itemView.findViewById(R.id.vTrainer);
            // The result label and the three icons are looked up inside resultContainer, and the
            // six detail texts inside detailsGrid, so those containers must exist in the layout.
            resultContainer = itemView.findViewById(R.id.vResult);
            resultLabel = resultContainer.findViewById(R.id.resultSplit);
            resultIconOne = resultContainer.findViewById(R.id.odd3Ih);
            resultIconThree = resultContainer.findViewById(R.id.odd);
            resultIconTwo = resultContainer.findViewById(R.id.odd4K);
            betButton = itemView.findViewById(R.id.vAddToJalveDor);
            detailsContainer = itemView.findViewById(R.id.view51);
            detailsGrid = itemView.findViewById(R.id.data);
            detailOne = detailsGrid.findViewById(R.id.desc);
            detailTwo = detailsGrid.findViewById(R.id.primaryTv);
            detailThree = detailsGrid.findViewById(R.id.odd4Ih);
            detailFour = detailsGrid.findViewById(R.id.number);
            detailFive = detailsGrid.findViewById(R.id.odd3K);
            detailSix = detailsGrid.findViewById(R.id.scoringTv);
            resultText = itemView.findViewById(R.id.unavailable);

            Typeface typeface = ConfigHolder.getTypefaces().getTypeface(itemView.getContext());
            typefaceSpan = new CustomTypefaceSpan("", typeface);

            // Called last, after every field is assigned.
            initViews(itemView);
        }

        @Override
        public void bindSelection(int position, ListItemRacingSelection selection) {
            super.bindSelection(position, selection);

            // An unavailable row shows the selection's odds history in the user's odds format when
            // there is any. If the selection is null or the history is an empty string, resultText
            // is hidden; an available row always hides it.
            if (isUnavailable(selection)) {
                UserSettings userSettings = VelderioClient.getInstance().getUserDataManager().getSettings();
                String oddsValue = "";
                Selection sel = selection.getSelection();
                if (sel != null) {
                    oddsValue = sel.formatOddHistory(userSettings.getOddsFormat());
                }

                if (!"".equals(oddsValue)) {
                    resultText.setVisibility(View.VISIBLE);
                    resultText.setText(oddsValue);
                } else {
                    resultText.setVisibility(View.GONE);
                }
            } else {
                resultText.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindExtra(ListItemRacingSelection selection, int position) {
            // The price, handicap and extra pairs are set only when a participant exists; each
            // pair needs racing data and its shouldShow hook to be true, or both of its views are
            // hidden.
            super.bindExtra(selection, position);
            Participant participant = selection.getParticipant();

            if(participant != null) {
                Participant.RaceRunnerData runnerData = participant.getRacingData();

                boolean shouldShowPrice = runnerData != null && shouldShowPrice(runnerData);

                if(shouldShowPrice) {
                    bindPrice(runnerData);
                } else {
                    priceLabel.setVisibility(View.GONE);
                    priceValue.setVisibility(View.GONE);
                }

                boolean shouldShowHandicap = runnerData != null && shouldShowHandicap(runnerData);

                if(shouldShowHandicap) {
                    bindHandicap(runnerData);
                } else {
                    handicapLabel.setVisibility(View.GONE);
                    handicapValue.setVisibility(View.GONE);
                }

                boolean shouldShowExtra = runnerData != null && shouldShowExtra(runnerData);

                if(shouldShowExtra) {
                    // Positions are joined with a hyphen, so positions 1, 4 and 2 would show as
                    // "1-4-2".
                    extraValue.setText(runnerData.getLastRacePositionsJoined("-"));
                    extraLabel.setVisibility(View.VISIBLE);
                    extraValue.setVisibility(View.VISIBLE);
                } else {
                    extraLabel.setVisibility(View.GONE);
                    extraValue.setVisibility(View.GONE);
                }
            }

            String trainerString = itemView.getResources().getString(R.string.racing_trainer_label);
            // The builder starts as the trainer label followed by one space. The bold span covers
            // only the label's characters; INCLUSIVE_EXCLUSIVE lets text inserted at its start
            // take the typeface, but text added after the label does not.
            SpannableStringBuilder trainerNameBuilder = SpannableStringBuilder.valueOf(new StringBuilder(trainerString).append(" "));
            trainerNameBuilder.setSpan(typefaceSpan, 0, trainerString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if (participant != null && participant.getRacingData() != null) {
                Participant.RaceRunnerData runnerData = participant.getRacingData();
                // A trainer name that is empty or missing, or no racing data at all, shows a
                // single "-" after the label.
                trainerNameBuilder.append(StringUtils.isEmpty(runnerData.getTrainer()) ? "-" : runnerData.getTrainer());
            } else {
                trainerNameBuilder.append("-");
            }
            detailsHeader.setText(trainerNameBuilder);
        }

        /**
         * Hook that always returns true here; a subclass can override it to hide the age pair.
         */
        public boolean shouldShowPrice(Participant.RaceRunnerData runnerData) {
            return true;
        }

        public void bindPrice(Participant.RaceRunnerData runnerData) {
            // "-" is the marker for a missing age: only a real value gets the age suffix resource
            // added. Example: age "5" shows as "5" plus the suffix, and a missing age shows just
            // "-".
            String price = runnerData.getHorseAgeOrDefault("-");

            if(!"-".equals(price)) {
                String additionalInfo = priceValue.getResources().getText(R.string.racing_age_suffix).toString();
                price = price.concat(additionalInfo);
            }

            priceValue.setText(price);

            priceLabel.setVisibility(View.VISIBLE);
            priceValue.setVisibility(View.VISIBLE);
        }

        public boolean shouldShowHandicap(Participant.RaceRunnerData runnerData) {
            return true;
        }

        public void bindHandicap(Participant.RaceRunnerData runnerData) {
            // Weight carried is shown as given, with "-" when it is missing.
            String price = runnerData.getWeightCarriedOrDefault("-");

            handicapValue.setText(price);

            handicapLabel.setVisibility(View.VISIBLE);
            handicapValue.setVisibility(View.VISIBLE);
        }

        /**
         * A row that cannot be selected (no participant, or a non-runner) counts as unavailable.
         */
        public boolean isUnavailable(ListItemRacingSelection selection) {
            return !isSelectable(selection);
        }

        public boolean shouldShowExtra(Participant.RaceRunnerData runnerData) {
            return true;
        }

        /**
         * The button appears only when the runner has spotlight-type data or detail data;
         * otherwise it is hidden and the method returns before setting its text or listener.
         */
        public void bindBetButton(ListItemRacingSelection selection, WeakReference<OnSelectionClickListener> listenerRef) {
            boolean hasInfo = hasDescription(selection) || hasDetails(itemView.getContext(), selection);

            if(hasInfo) {
                betButton.setVisibility(View.VISIBLE);
            } else {
                betButton.setVisibility(View.GONE);
                return;
            }

            // The label and the end-side icon both follow the current expanded flag, so they
            // switch only when the row is bound again after the flag changes.
            betButton.setText(selection.isExpanded() ? R.string.racing_details_less : R.string.racing_details_more);

            TextDrawable icon = new TextDrawable(betButton.getContext());
            icon.setText(selection.isExpanded() ? R.string.racing_details_collapse_icon : R.string.racing_details_expand_icon);
            // The icon is a text drawable sized and coloured like the button text so it matches
            // the label.
            icon.setTextSize(betButton.getTextSize());
            icon.setTextColor(betButton.getCurrentTextColor());
            betButton.setCompoundDrawables(null, null, icon, null);

            // The weak reference is read at click time; the handler only reports the selection id
            // and does not toggle expansion itself.
            betButton.setOnClickListener(v -> {
                RacingSelectionWithDescriptionItem.OnSelectionClickListener l = listenerRef.get();
                if (l != null) {
                    l.onSelect(selection.getId());
                }
            });
        }

        public void initViews(View itemView) {
            // do nothing
        }

        /**
         * True when racing data has a non-empty spotlight, distance wins, course wins or the
         * beaten favourite flag; null participant or null racing data gives false.
         */
        public boolean hasDescription(ListItemRacingSelection selection) {
            Participant participant = selection.getParticipant();

            if(participant != null) {
                Participant.RaceRunnerData runnerData = participant.getRacingData();

                return runnerData != null && (!StringUtils.isEmpty(runnerData.getSpotlight())
                        || runnerData.getHasDistanceWins() || runnerData.getHasCourseWins()
                        || runnerData.isBeatenFavourite());
            }

            return false;
        }

        /**
         * True when any of the six detail values resolves to a non-null value. Null is passed as
         * the fallback so that absent data can be told apart from the "-" used when the values are
         * shown.
         */
        public boolean hasDetails(Context context, ListItemRacingSelection selection) {
            Participant participant = selection.getParticipant();

            if(participant != null) {
                Participant.RaceRunnerData runnerData = participant.getRacingData();

                return runnerData != null && (runnerData.getOfficialRatingOrDefault(null) != null
                        || runnerData.getSireNameOrDefault(null) != null
                        || runnerData.getDaysSinceLastRunOrDefault(null) != null
                        || runnerData.getDamNameOrDefault(null) != null
                        || resolveTypeLabel(context, runnerData.getRpHorseColourCode(), null) != null
                        || resolveGradeLabel(context, runnerData.getRpHorseSexCode(), null) != null);
            }

            return false;
        }

        /**
         * Decides only from the event's special flag; it is public so a subclass can override the
         * choice.
         */
        public boolean isSpecialMarket(Event event, Participant participant) {
            return event.isSpecialEvent();
        }

        public static void bindSelectionToHolder(DescriptionViewHolder holder, ListItemRacingSelection selection) {
            holder.bindDetails(selection);
        }

        /**
         * The order matters: a collapsed row hides all three containers first, and missing
         * participant or racing data hides them all as well. Only after that are the grid and
         * container shown, and hidden again later if there are no details.
         */
        public final void bindDetails(ListItemRacingSelection selection) {
            Participant participant = selection.getParticipant();

            if (!selection.isExpanded()) {
                resultContainer.setVisibility(View.GONE);
                detailsGrid.setVisibility(View.GONE);
                detailsContainer.setVisibility(View.GONE);
                return;
            }

            if (participant == null || participant.getRacingData() == null) {
                detailsGrid.setVisibility(View.GONE);
                detailsContainer.setVisibility(View.GONE);
                resultContainer.setVisibility(View.GONE);
                return;
            }

            Participant.RaceRunnerData runnerData = participant.getRacingData();
            detailsGrid.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.VISIBLE);

            // The result section is shown only when hasDescription is true; otherwise the whole
            // container is hidden, including its label and icons.
            if (runnerData != null && hasDescription(selection)) {
                resultContainer.setVisibility(View.VISIBLE);

                boolean isSpecialMarket = isSpecialMarket(selection.getEvent(), participant);

                if(isSpecialMarket) {
                    // The leading "@" is replaced by the badge image
                    String odds = "@";
                    String spotlight = runnerData.getSpotlight() != null ? runnerData.getSpotlight() : "";
                    // Builds "@ " followed by the spotlight, or just "@ " when there is no
                    // spotlight; the badge span then covers index 0 to 1, so only the "@" is drawn
                    // as the image.
                    String result = odds.concat(" ".concat(spotlight));
                    SpannableString span = new SpannableString(result);

                    Drawable imageDrawable = new BitmapDrawable(itemView.getResources(), BitmapFactory.decodeResource(itemView.getResources(), R.drawable.racing_special_badge));
                    // The badge is sized to 80 by 9 dp, converted to pixels for the current screen
                    // density.
                    imageDrawable.setBounds(0, 0, DensityUtils.dpToPx(itemView.getContext(),80.0F), DensityUtils.dpToPx(itemView.getContext(),9.0F));
                    span.setSpan(new ImageSpan(imageDrawable,ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    resultLabel.setVisibility(View.VISIBLE);
                    resultLabel.setText(span);
                } else {
                    // Outside the special case the label is hidden when the spotlight is empty,
                    // while the icons below are still set.
                    if(StringUtils.isEmpty(runnerData.getSpotlight())) {
                        resultLabel.setVisibility(View.GONE);
                    } else {
                        resultLabel.setVisibility(View.VISIBLE);
                        resultLabel.setText(runnerData.getSpotlight());
                    }
                }

                // Each icon is shown or hidden on its own flag, so a recycled row never keeps an
                // icon from an earlier runner.
                resultIconOne.setVisibility(runnerData.getHasDistanceWins() ? View.VISIBLE : View.GONE);
                resultIconTwo.setVisibility(runnerData.getHasCourseWins() ? View.VISIBLE : View.GONE);
                resultIconThree.setVisibility(runnerData.isBeatenFavourite() ? View.VISIBLE : View.GONE);
            } else {
                resultContainer.setVisibility(View.GONE);
            }

            if (runnerData != null && hasDetails(itemView.getContext(), selection)) {
                detailsGrid.setVisibility(View.VISIBLE);
                detailsContainer.setVisibility(View.VISIBLE);

                // Each line is the label, a space and the value, with "-" for a missing value.
                // Example: with official rating present and sire missing, hasDetails is true, so
                // the grid shows the rating and "-" for the sire.
                detailOne.setText(formatLabelValue(itemView.getContext().getString(R.string.racing_official_rating_label),
                        runnerData.getOfficialRatingOrDefault("-")));
                detailTwo.setText(formatLabelValue(itemView.getContext().getString(R.string.racing_sire_label),
                        runnerData.getSireNameOrDefault("-")));
                detailThree.setText(formatLabelValue(itemView.getContext().getString(R.string.racing_days_since_run_label),
                        runnerData.getDaysSinceLastRunOrDefault("-")));
                detailFour.setText(formatLabelValue(itemView.getContext().getString(R.string.racing_dam_label),
                        runnerData.getDamNameOrDefault("-")));
                detailFive.setText(formatLabelValue(itemView.getContext().getString(R.string.racing_colour_label),
                        resolveTypeLabel(itemView.getContext(), runnerData.getRpHorseColourCode(), "-")));
                detailSix.setText(formatLabelValue(itemView.getContext().getString(R.string.racing_sex_label),
                        resolveGradeLabel(itemView.getContext(), runnerData.getRpHorseSexCode(), "-")));
            } else {
                detailsGrid.setVisibility(View.GONE);
                detailsContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Maps a colour code, matched exactly and case-sensitively, to a string resource. Zero
         * means no match, and Android resource ids are never zero. An empty, null or unknown code
         * returns the fallback, which may be null. "GU" and "GO" share one resource.
         */
        public final String resolveTypeLabel(Context context, String typeCode, String fallback) {
            @StringRes
            int rawValue = 0;

            if(!StringUtils.isEmpty(typeCode)) {
                switch (typeCode) {
                    case "P":
                        rawValue = R.string.horse_colour_p;
                        break;
                    case "BG":
                        rawValue = R.string.horse_colour_bg;
                        break;
                    case "RG":
                        rawValue = R.string.horse_colour_rg;
                        break;
                    case "RR":
                        rawValue = R.string.horse_colour_rr;
                        break;
                    case "PA":
                        rawValue = R.string.horse_colour_pa;
                        break;
                    case "B":
                        rawValue = R.string.horse_colour_b;
                        break;
                    case "BR":
                        rawValue = R.string.horse_colour_br;
                        break;
                    case "BK":
                        rawValue = R.string.horse_colour_bk;
                        break;
                    case "CH":
                        rawValue = R.string.horse_colour_ch;
                        break;
                    case "CG":
                        rawValue = R.string.horse_colour_cg;
                        break;
                    case "D":
                        rawValue = R.string.horse_colour_d;
                        break;
                    case "U":
                        rawValue = R.string.horse_colour_u;
                        break;
                    case "WH":
                        rawValue = R.string.horse_colour_wh;
                        break;
                    case "BL":
                        rawValue = R.string.horse_colour_bl;
                        break;
                    case "BU":
                        rawValue = R.string.horse_colour_bu;
                        break;
                    case "BO":
                        rawValue = R.string.horse_colour_bo;
                        break;
                    case "YD":
                        rawValue = R.string.horse_colour_yd;
                        break;
                    case "RO":
                        rawValue = R.string.horse_colour_ro;
                        break;
                    case "GU":
                    case "GO":
                        rawValue = R.string.horse_colour_go;
                        break;
                    case "IV":
                        rawValue = R.string.horse_colour_iv;
                        break;
                    case "BB":
                        rawValue = R.string.horse_colour_bb;
                        break;
                    case "GB":
                        rawValue = R.string.horse_colour_gb;
                        break;
                    case "CR":
                        rawValue = R.string.horse_colour_cr;
                        break;
                    case "RD":
                        rawValue = R.string.horse_colour_rd;
                        break;
                    case "GR":
                        rawValue = R.string.horse_colour_gr;
                        break;
                    case "BZ":
                        rawValue = R.string.horse_colour_bz;
                        break;
                    case "SP":
                        rawValue = R.string.horse_colour_sp;
                        break;
                    case "PE":
                        rawValue = R.string.horse_colour_pe;
                        break;
                    case "SK":
                        rawValue = R.string.horse_colour_sk;
                        break;
                    case "SO":
                        rawValue = R.string.horse_colour_so;
                        break;
                }
            }

            return rawValue != 0 ? context.getString(rawValue) : fallback;
        }

        /**
         * Works like resolveTypeLabel for sex codes: "M" and "B" share one resource, and so do "R"
         * and "C"; any other, empty or null code returns the fallback.
         */
        public final String resolveGradeLabel(Context context,String gradeCode, String fallback) {
            @StringRes
            int rawValue = 0;

            if(!StringUtils.isEmpty(gradeCode)) {
                switch (gradeCode) {
                    case "M":
                    case "B":
                        rawValue = R.string.horse_sex_b;
                        break;
                    case "R":
                    case "C":
                        rawValue = R.string.horse_sex_c;
                        break;
                    case "G":
                        rawValue = R.string.horse_sex_g;
                        break;
                    case "H":
                        rawValue = R.string.horse_sex_h;
                        break;
                    case "F":
                        rawValue = R.string.horse_sex_f;
                        break;
                }
            }

            return rawValue != 0 ? context.getString(rawValue) : fallback;
        }

        /**
         * Only the label part gets the typeface span, with the space and value left plain.
         * Example: label "X" and value "-" give "X -" with the span over index 0 to 1.
         */
        public final SpannableStringBuilder formatLabelValue(String label, String value) {
            String string = label + " " + value;

            SpannableStringBuilder spannable = new SpannableStringBuilder(string);
            spannable.setSpan(typefaceSpan, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannable;
        }

        /**
         * Passes the flag on to the dividers, the detail grid and the result container as well, so
         * their enabled state follows the row's.
         */
        @Override
        public void setSelectable(boolean selectable) {
            super.setSelectable(selectable);
            firstDivider.setEnabled(selectable);
            detailsGrid.setEnabled(selectable);
            resultContainer.setEnabled(selectable);
            secondDivider.setEnabled(selectable);
        }
    }

    /**
     * The superclass keeps the selection click listener, and this class keeps the details listener
     * only through a weak reference.
     */
    public RacingSelectionWithDescriptionItem(ListItemRacingSelection listItemRacingSelection, SelectionClickListener selectionClickListener, OnSelectionClickListener OnSelectionClickListener) {
        super(listItemRacingSelection, selectionClickListener);

        listenerRef2 = new WeakReference<>(OnSelectionClickListener);
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_SELECTION_WITH_DESCRIPTION_ITEM;
    }

    @Override
    public void bindViewHolder(DescriptionViewHolder holder, int position, RecyclerView parent) {
        // The superclass binds the common row first; the details and the button are then bound
        // over that state.
        super.bindSelectionItem(holder, position, parent);

        Context context = holder.itemView.getContext();

        ListItemRacingSelection selection = getItem2();
        DescriptionViewHolder.bindSelectionToHolder(holder, selection);
        holder.bindBetButton(selection, listenerRef2);
    }

    /**
     * Only sets the item's expanded flag; the row changes only when it is bound again.
     */
    public void setFavourite(boolean isFavorite) {
        ListItemRacingSelection item = getItem2();
        item.setExpanded(isFavorite);
    }

    /**
     * Receives the id of the selection whose details button was tapped.
     */
    public interface OnSelectionClickListener {
        void onSelect(String selectionId);
    }

}
