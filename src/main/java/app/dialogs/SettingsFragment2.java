/*
 * Builds a settings page in code: a header, a description, a rounded group of switch toggles and a
 * filler view below them. The page type comes from the fragment arguments, with auto-start sound
 * as the default, and it decides both the description and whether toggles are added. Each toggle
 * starts from a value held by AutoSoundPresenter and writes changes back to it, and the presenter
 * saves its settings when the fragment detaches. Enter and exit use a 200 ms fade-and-scale
 * animation, and any header action closes the page.
 */
package app.dialogs;

import eventbus.EventBus;

import app.lobby.DensityUtils;
import app.tabs.HeaderView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.DefaultFragmentHeaderView;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.client.ui.view.SwitchToggleButton;
import velnedex.corp.velderio.core.data.user.AutoSoundPresenter;
import velnedex.corp.velderio.core.data.user.UserActionsView;
import velnedex.corp.velderio.core.data.user.SettingsView;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.ClientContext;

import resources.ResourceUtils;

public class SettingsFragment2 extends BasePresenterFragment<AutoSoundPresenter, UserActionsView> implements UserActionsView, HeaderView.HeaderListener {
    public MainFragmentHeaderView headerView;
    /**
     * onCreate replaces this default when the arguments carry a page type.
     */
    public SettingsView.PageId settingsPageType = SettingsView.PageId.AUTO_START_SOUND_ON_VIDEO;

    @Override
    public boolean onBackRequested() {
        // Always returns true, whatever the superclass returns.
        super.onBackRequested();
        return true;
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        EventBus.IMPL.onFlagPageSelected();
    }

    /**
     * The sports toggle is always added, with its gap visible. The horse racing toggle is added
     * without a gap, and only when the brand enables horse racing video.
     */
    public final void addSettingsToggles(ViewGroup viewGroup) {
        SwitchToggleButton sportsVideoSound = addToggle(viewGroup, getString(R.string.B02B__Auto_Start_Video_Sound),
                presenter.isSportVideoSoundEnabled(), true);
        sportsVideoSound.setOnCheckedChangeListener(((buttonView, isChecked) ->
                onFirstToggleChanged(buttonView, isChecked)));

        if (VelderioClient.getInstance().getBrandConfig().getFeatures().isHorseRacingVideoEnabled()) {
            SwitchToggleButton horseVideoSound = addToggle(viewGroup, getString(R.string.Horse_Auto_Start_Video_Sound),
                    presenter.isHorseVideoSoundEnabled(), false);
            horseVideoSound.setOnCheckedChangeListener(((buttonView, isChecked) ->
                    onSecondToggleChanged(buttonView, isChecked)));
        }
    }

    /**
     * Inflates one settings row, sets its gap, label and initial state, and appends it, so rows
     * appear in the order of the calls. The checked state is set before the caller attaches a
     * listener, so the initial value does not reach the presenter.
     */
    public final SwitchToggleButton addToggle(ViewGroup viewGroup, String linkText, boolean isChecked, boolean gapVisible) {
        View toggleView = LayoutInflater.from(getActivity()).inflate(R.layout.settings_item, viewGroup, false);
        View gap = toggleView.findViewById(R.id.gap);
        if (gap != null) {
            gap.setVisibility(gapVisible ? View.VISIBLE : View.GONE);
        }

        TextView toggleLabel = toggleView.findViewById(R.id.switch_toggle);
        toggleLabel.setText(linkText);
        SwitchToggleButton buttonView = toggleView.findViewById(R.id.toggle_button);
        buttonView.setChecked(isChecked);
        viewGroup.addView(toggleView);

        return buttonView;
    }

    @NonNull
    @Override
    public AutoSoundPresenter createPresenter(ClientContext clientContext) {
        return new AutoSoundPresenter(clientContext);
    }

    @Override
    @NonNull
    public UserActionsView getPresenterView() {
        return this;
    }

    public final String getSoundSettingText() {
        // Page types other than auto-start sound get no description text.
        String settingLabel = "";
        if (settingsPageType == SettingsView.PageId.AUTO_START_SOUND_ON_VIDEO) {
            settingLabel = getString(R.string.settings_sound_description);
        }
        return settingLabel;
    }

    public final void onFirstToggleChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.setSportVideoSoundEnabled(isChecked);
    }

    public final void onSecondToggleChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.setHorseVideoSoundEnabled(isChecked);
    }

    @Override
    public PageType getType() {
        return PageType.SETTINGS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("SETTINGS_PAGE_TYPE_ID")) {
            // valueOf throws IllegalArgumentException for a name that is not a PageId, and
            // NullPointerException if the key is present with a null value.
            settingsPageType = SettingsView.PageId.valueOf(arguments.getString("SETTINGS_PAGE_TYPE_ID"));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootLayout = new LinearLayout(getActivity());

        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A clickable root consumes touches, so they do not reach views underneath this page.
        rootLayout.setClickable(true);
        rootLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(rootLayout.getContext(), R.color.FEF7FF));

        // The header is created here because onViewCreated configures it, which requires
        // onCreateView to have run first.
        headerView = new DefaultFragmentHeaderView(getActivity());
        rootLayout.addView(headerView);

        int padding = getResources().getDimensionPixelSize(R.dimen.margin_padding_size_medium);

        BaseTextView descriptionView = new BaseTextView(getActivity());
        descriptionView.setBackgroundColor(ResourceUtils.getColor(getActivity(), R.color.FEF7FF));
        descriptionView.setTextColor(ResourceUtils.getColor(getActivity(), R.color.acc_5b));
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // There is no bottom padding, so the description sits directly above the toggle group.
        descriptionView.setPadding(padding, padding, padding, 0);
        descriptionView.setText(getSoundSettingText());
        rootLayout.addView(descriptionView);

        LinearLayout togglesGroupView = new LinearLayout(getContext());
        togglesGroupView.setBackgroundColor(ResourceUtils.getColor(getActivity(), R.color.FEF7FF));
        LinearLayout togglesView = new LinearLayout(getContext());
        togglesView.setBackground(ResourceUtils.getDrawable(rootLayout.getContext(), R.drawable.rounded_settings_shape));
        togglesView.setOrientation(LinearLayout.VERTICAL);
        if (settingsPageType == SettingsView.PageId.AUTO_START_SOUND_ON_VIDEO) {
            addSettingsToggles(togglesView);
        }

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 12 dp margin, converted to pixels, surrounds the rounded toggle group on all four
        // sides.
        int marginSize = DensityUtils.dpToPx(rootLayout.getContext(), 12f);
        params.setMargins(marginSize, marginSize, marginSize, marginSize);
        togglesGroupView.addView(togglesView, params);
        rootLayout.addView(togglesGroupView);

        // The filler fills the remaining height with the same background colour as the rest of the
        // page.
        View emptySpace = new View(getActivity());
        emptySpace.setBackgroundColor(ResourceUtils.getColor(getActivity(), R.color.FEF7FF));
        emptySpace.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(emptySpace);
        return rootLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Settings are saved once, on detach, after all toggle changes have been passed to the
        // presenter.
        presenter.saveSettings();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title comes from the page type's title label, resolved for the current context.
        headerView.setTitle(VelderioTextResolver.getLabel(settingsPageType.title, getContext()));
        headerView.setCallback(this);
        headerView.addIcon(HeaderView.HeaderAction.BACK);
    }

    @Override
    public Animator createEnterAnimator() {
        AnimatorSet animator = new AnimatorSet();
        // The page fades in from transparent while growing from 70% to full size. The exit
        // animator plays the reverse.
        Animator alphaStart = ObjectAnimator.ofFloat(rootView, View.ALPHA, 0.0f, 1.0f);
        Animator scaleXStart = ObjectAnimator.ofFloat(rootView, View.SCALE_X, 0.7f, 1.0f);
        Animator scaleYStart = ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 0.7f, 1.0f);
        animator.playTogether(alphaStart, scaleXStart, scaleYStart);
        animator.setDuration(200L);
        return animator;
    }

    @Override
    public Animator createExitAnimator() {
        AnimatorSet animator = new AnimatorSet();
        Animator alphaEnd = ObjectAnimator.ofFloat(rootView, View.ALPHA, 1.0f, 0.0f);
        Animator scaleXEnd = ObjectAnimator.ofFloat(rootView, View.SCALE_X, 1.0f, 0.7f);
        Animator scaleYEnd = ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 1.0f, 0.7f);
        animator.playTogether(alphaEnd, scaleXEnd, scaleYEnd);
        animator.setDuration(200L);
        return animator;
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction headerAction) {
        // Every header action closes the page. Only the BACK icon is added.
        closePage();
    }
}
