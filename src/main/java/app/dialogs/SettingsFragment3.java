/*
 * Shows one settings page as a list of radio options, picked by a PageId read from the fragment
 * arguments. onViewCreated sets the header title and back icon, then updateLayoutForPage sets the
 * note and margin, then populateOptions clears the RadioGroup and fills it with buttons from
 * createOptionButton, checking the one that matches the presenter's current value. The view id
 * given to each button selects a branch in onViewClicked, which writes the matching value to the
 * presenter. onCheckedChanged bolds the checked label, and onDetach asks the presenter to save.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.lobby.DensityUtils;
import app.tabs.HeaderView;
import eventbus.EventBus;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.core.OddsFormatter.OddsFormat;
import velnedex.corp.velderio.core.data.user.SettingsPagePresenter;
import velnedex.corp.velderio.core.data.user.SettingsView.PageId;
import velnedex.corp.velderio.core.data.user.UserInfoView;
import velnedex.corp.velderio.core.data.user.UserSettings.BetType;
import velnedex.corp.velderio.core.data.user.UserSettings.OddsAcceptance;
import velnedex.corp.velderio.core.in_play.InPlayInterval;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.ClientContext;

public class SettingsFragment3 extends BasePresenterFragment<SettingsPagePresenter, UserInfoView> implements UserInfoView, CompoundButton.OnCheckedChangeListener, HeaderView.HeaderListener {

    /**
     * Argument key whose string value is turned into a PageId with PageId.valueOf in
     * onViewCreated.
     */
    private static final String SETTINGS_PAGE_TYPE_ID     = "SETTINGS_PAGE_TYPE_ID";
    /**
     * Page shown when the arguments are missing or lack the key; onViewCreated may replace it.
     */
    public               PageId pageType                  = PageId.ODDS_FORMAT;

    @Override
    public boolean onBackRequested() {
        // The result of the superclass call is dropped and true is returned in every case.
        super.onBackRequested();
        return true;
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // Registers this fragment with the event bus each time the page becomes visible.
        EventBus.IMPL.register(this);
    }

    @Override
    public void onViewClicked(View v) {
        // The id is the one createOptionButton set, so each branch matches one option; an id that
        // matches no branch does nothing. For example, the button built for HOUR2 has
        // idInPlay2Hours, and clicking it stores InPlayInterval.HOUR2 through setInPlayTimeFilter.
        int id = v.getId();
        if (id == ResourceIds3.idOddsUk) {
            presenter.setMarketsPreference(OddsFormat.UK);
        } else if (id == ResourceIds3.idOddsEu) {
            presenter.setMarketsPreference(OddsFormat.EU);
        } else if (id == ResourceIds3.idOddsUs) {
            presenter.setMarketsPreference(OddsFormat.US);
        } else if (id == ResourceIds3.idInPlay4Hours) {
            presenter.setInPlayTimeFilter(InPlayInterval.HOUR4);
        } else if (id == ResourceIds3.idInPlay2Hours) {
            presenter.setInPlayTimeFilter(InPlayInterval.HOUR2);
        } else if (id == ResourceIds3.idInPlay30Minutes) {
            presenter.setInPlayTimeFilter(InPlayInterval.MINUTE30);
        } else if (id == ResourceIds3.idInPlayOnly) {
            presenter.setInPlayTimeFilter(InPlayInterval.IN_PLAY_ONLY);
        } else if (id == ResourceIds3.idCashOutNot) {
            presenter.setOddsFormat(OddsAcceptance.NOT);
        } else if (id == ResourceIds3.idCashOutHigher) {
            presenter.setOddsFormat(OddsAcceptance.HIGHER);
        } else if (id == ResourceIds3.idCashOutAny) {
            presenter.setOddsFormat(OddsAcceptance.ANY);
        } else if (id == ResourceIds3.idBetTypeSingle) {
            presenter.setJalveDorTab(BetType.SINGLE);
        } else if (id == ResourceIds3.idBetTypeMulti) {
            presenter.setJalveDorTab(BetType.MULTI);
        } else if (id == ResourceIds3.idAcceptValueNot) {
            presenter.setOddsAcceptance(OddsAcceptance.NOT);
        } else if (id == ResourceIds3.idAcceptValueHigher) {
            presenter.setOddsAcceptance(OddsAcceptance.HIGHER);
        } else if (id == ResourceIds3.idAcceptValueAny) {
            presenter.setOddsAcceptance(OddsAcceptance.ANY);
        }
    }

    public final void populateOptions(RadioGroup rg, PageId pageType) {
        // Clearing first means that calling this again replaces the buttons instead of adding a
        // second set.
        rg.removeAllViews();
        // A PageId with no case here leaves the group empty.
        switch (pageType) {
            case ODDS_FORMAT:
                populateOddsFormat(rg);
                break;
            case IN_PLAY_DEFAULT_TIME_FILTER:
                populateInPlayTimeFilter(rg);
                break;
            case BET_SLIP_DEFAULT_TAB:
                populateJalveDorDefaultTab(rg);
                break;
            case BET_SLIP_ODDS_ACCEPTANCE:
                populateJalveDorOddsAcceptance(rg);
                break;
            case ACCEPT_VALUE_CHANGE_DURING_CASH_OUT:
                populateCashOutValueChange(rg);
                break;
        }
    }

    public final void populateJalveDorOddsAcceptance(RadioGroup rg) {
        // Buttons follow the declaration order of OddsAcceptance.values(), not the order of the
        // case labels. At most one is checked because each constant is compared by identity, and
        // none is checked if the presenter returns null.
        OddsAcceptance oddsAcceptance = presenter.getOddsAcceptance();
        for (OddsAcceptance oa : OddsAcceptance.values()) {
            final boolean checked = oa == oddsAcceptance;
            switch (oa) {
                case ANY:
                    rg.addView(createOptionButton(getString(StringRes.stringAny), rg, ResourceIds3.idCashOutAny, checked));
                    break;

                case NOT:
                    rg.addView(createOptionButton(getString(StringRes.stringNot), rg, ResourceIds3.idCashOutNot, checked));
                    break;

                case HIGHER:
                    rg.addView(createOptionButton(getString(StringRes.stringHigher), rg, ResourceIds3.idCashOutHigher, checked));
                    break;
            }
        }

    }

    public final void populateJalveDorDefaultTab(RadioGroup rg) {
        // A BetType other than SINGLE or MULTI gets no button, so the list can be shorter than
        // BetType.values().
        BetType betType = presenter.getJalveDorTab();
        for (BetType bt : BetType.values()) {
            final boolean checked = bt == betType;
            if (bt == BetType.SINGLE) {
                rg.addView(createOptionButton(getString(StringRes.stringSingle), rg, ResourceIds3.idBetTypeSingle, checked));
            } else if (bt == BetType.MULTI) {
                rg.addView(createOptionButton(getString(StringRes.stringMulti), rg, ResourceIds3.idBetTypeMulti, checked));
            }
        }
    }

    /**
     * Same layout as populateJalveDorOddsAcceptance, but the checked state comes from getOddsFormat
     * and the buttons use the idAcceptValue ids.
     */
    public final void populateCashOutValueChange(RadioGroup rg) {
        // The current value comes from getOddsFormat, which returns an OddsAcceptance here.
        OddsAcceptance oddsAcceptance = presenter.getOddsFormat();
        for (OddsAcceptance oa : OddsAcceptance.values()) {
            boolean checked = oa == oddsAcceptance;
            if (oa == OddsAcceptance.ANY) {
                rg.addView(createOptionButton(getString(StringRes.stringAny), rg, ResourceIds3.idAcceptValueAny, checked));
            } else if (oa == OddsAcceptance.HIGHER) {
                rg.addView(createOptionButton(getString(StringRes.stringHigher), rg, ResourceIds3.idAcceptValueHigher, checked));
            } else if (oa == OddsAcceptance.NOT) {
                rg.addView(createOptionButton(getString(StringRes.stringNot), rg, ResourceIds3.idAcceptValueNot, checked));
            }
        }
    }

    public final void populateInPlayTimeFilter(RadioGroup rg) {
        // Labels come from getInPlayTimeLabel. Any constant not listed in the switch is skipped.
        InPlayInterval currentInterval = presenter.getInPlayTimeFilter();
        for (InPlayInterval inPlayInterval : InPlayInterval.values()) {
            final boolean checked = inPlayInterval == currentInterval;
            switch (inPlayInterval) {
                case HOUR4:
                    rg.addView(createOptionButton(getInPlayTimeLabel(inPlayInterval), rg, ResourceIds3.idInPlay4Hours, checked));
                    break;

                case HOUR2:
                    rg.addView(createOptionButton(getInPlayTimeLabel(inPlayInterval), rg, ResourceIds3.idInPlay2Hours, checked));
                    break;

                case MINUTE30:
                    rg.addView(createOptionButton(getInPlayTimeLabel(inPlayInterval), rg, ResourceIds3.idInPlay30Minutes, checked));
                    break;

                case IN_PLAY_ONLY:
                    rg.addView(createOptionButton(getInPlayTimeLabel(inPlayInterval), rg, ResourceIds3.idInPlayOnly, checked));
                    break;
            }
        }
    }

    // Only the UK and EU formats are offered as options.
    public final void populateOddsFormat(RadioGroup rg) {
        // Labels come from the enum's metricName field, not from string resources. If the stored
        // format is US, no button is added for it, so none appears checked.
        OddsFormat format = presenter.getMarketsPreference();
        for (OddsFormat of : OddsFormat.values()) {
            final boolean checked = of == format;
            switch (of) {
                case UK:
                    rg.addView(createOptionButton(of.metricName, rg, ResourceIds3.idOddsUk, checked));
                    break;

                case EU:
                    rg.addView(createOptionButton(of.metricName, rg, ResourceIds3.idOddsEu, checked));
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton radioButton, boolean checked) {
        // Typeface.create keeps the current family and changes only the style. When the RadioGroup
        // moves the selection, this runs for both the old and the new button, so the old one
        // returns to NORMAL and the new one becomes BOLD.
        radioButton.setTypeface(Typeface.create(radioButton.getTypeface(), checked ? Typeface.BOLD : Typeface.NORMAL));
    }

    @NonNull
    @Override
    public SettingsPagePresenter createPresenter(ClientContext context) {
        return new SettingsPagePresenter(context);
    }

    @NonNull
    @Override
    public UserInfoView getPresenterView() {
        // The fragment itself acts as the presenter's view.
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.SETTINGS;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container.
        return inflater.inflate(ViewResources.settingsPage, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Choices that onViewClicked passed to the presenter are saved here, after the superclass
        // detach.
        presenter.saveSettings();
    }

    public final String getInPlayTimeLabel(InPlayInterval inPlayInterval) {
        // For example, HOUR2 takes the stringHours text and replaces "{time}" with "2". MINUTE30
        // does the same with "30" in stringMinutes30.
        switch (inPlayInterval) {
            case HOUR4:
                return getString(StringRes.stringHours).replace("{time}", "4");

            case HOUR2:
                return getString(StringRes.stringHours).replace("{time}", "2");

            case MINUTE30:
                return getString(StringRes.stringMinutes30).replace("{time}", "30");

            case IN_PLAY_ONLY:
                return getString(StringRes.stringInPlayOnly);
        }
        // Reached only for an InPlayInterval constant not listed above.
        return "";
    }

    /**
     * Inflates one radio option whose view id is the given id. onViewClicked and the
     * RadioGroup's single-selection both depend on that id.
     */
    public final RadioButton createOptionButton(String title, ViewGroup container, Integer id, boolean checked) {
        // Inflated without attaching; the populate methods add it with rg.addView.
        RadioButton button = (RadioButton) getLayoutInflater().inflate(ViewResources.settingsOptionRadioButton, container, false);
        // The Integer is unboxed here, so a null id would throw a NullPointerException.
        button.setId(id);
        button.setText(title);
        // Listeners are attached only after this call, so the initial check does not reach
        // onCheckedChanged; the bold style is applied directly on the next line instead.
        button.setChecked(checked);
        button.setTypeface(button.getTypeface(), checked ? Typeface.BOLD : Typeface.NORMAL);
        // If the drawable fails to load, it stays untinted and null is passed as the left icon, so
        // the button has no icon.
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(button.getContext(), ResourceIdsSecondary.radioIcon);
        if (drawable != null)
            drawable.setTintList(androidx.core.content.ContextCompat.getColorStateList(button.getContext(), ResourceIds2.settingsRadioTint));
        button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The fragment is both the click listener and the checked-change listener for every
        // option.
        button.setOnClickListener(this);
        button.setOnCheckedChangeListener(this);
        return button;
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // valueOf throws if the stored string is not the exact name of a PageId constant.
        if(bundle != null && bundle.containsKey(SETTINGS_PAGE_TYPE_ID)) {
            pageType = PageId.valueOf(bundle.getString(SETTINGS_PAGE_TYPE_ID));
        }
        MainFragmentHeaderView mainFragmentHeaderView = view.findViewById(ResourceIds3.idHeader);

        // The header title is resolved from the page's own title field, so each PageId sets its
        // heading.
        mainFragmentHeaderView.setTitle(VelderioTextResolver.getLabel(pageType.title, getContext()));
        mainFragmentHeaderView.setCallback(this);
        // BACK is the only icon added, and onHeaderAction closes the page for any action.
        mainFragmentHeaderView.addIcon(HeaderView.HeaderAction.BACK);

        RadioGroup rg = view.findViewById(ResourceIds3.idOptionsGroup);
        TextView noteText = view.findViewById(ResourceIds3.idNoteText);
        // The layout is adjusted before the options are added, so the margin and note are in place
        // when the buttons appear.
        updateLayoutForPage(rg, noteText, pageType);
        populateOptions(rg, pageType);
    }

    public final void updateLayoutForPage(RadioGroup rg, TextView tvNote, PageId pageType) {
        // The cast assumes the group sits in a parent whose layout params support margins. Only
        // the odds-format page uses a zero top margin; every other page gets 12 dp converted to
        // pixels for the screen density.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rg.getLayoutParams();
        if(pageType == PageId.ODDS_FORMAT) {
            params.topMargin = 0;
            tvNote.setVisibility(View.VISIBLE);
            // The "{brand_name}" placeholder in the note is replaced with the brand-name string
            // resource.
            tvNote.setText(getString(StringRes.stringOddsNote)
                    .replace("{brand_name}", getString(StringRes.stringBrandName)));
        } else {
            tvNote.setVisibility(View.GONE);
            params.topMargin = DensityUtils.dpToPx(rg.getContext(), 12.0F);
        }
    }

    @Override
    public Animator createEnterAnimator() {
        // On entry, fade from transparent and grow from 70% to full size on both axes, all at once
        // over 200 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(rootView, View.ALPHA, 0, 1),
                ObjectAnimator.ofFloat(rootView, View.SCALE_X, .7f, 1),
                ObjectAnimator.ofFloat(rootView, View.SCALE_Y, .7f, 1)
        );
        animatorSet.setDuration(200L);
        return animatorSet;
    }

    @Override
    public Animator createExitAnimator() {
        // Plays the enter animation in reverse: fade out and shrink to 70% over 200 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(rootView, View.ALPHA, 1, 0),
                ObjectAnimator.ofFloat(rootView, View.SCALE_X, 1, .7f),
                ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 1, .7f)
        );
        animatorSet.setDuration(200L);
        return animatorSet;
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction action) {
        // Any header action closes the page.
        closePage();
    }
}
