/*
 * Settings page for default stakes, made of a manual-stake title, a group of predefined stake
 * options, a hint panel and a footer, and driven by a DefaultStakePresenter through the
 * BetSettingsView methods. A tap on the title or on an option calls the presenter with any amount
 * typed on the keypad. setEnabled creates the keypad on first use and opens it, and until then the
 * methods that touch the keypad do nothing. Back, from the system or the header, aborts an edit
 * while the keypad is visible, and otherwise goes to the default back handling or closes the page.
 * Settings are saved on detach.
 */
package app.dialogs;

import app.lobby.DensityUtils;
import ui.keyboard.AnimatedKeyboardView;

import eventbus.EventBus;

import app.tabs.HeaderView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.data.user.BetSettingsView;
import velnedex.corp.velderio.core.data.user.DefaultStakePresenter;
import velnedex.corp.velderio.core.keyboard.KeyboardView;
import velnedex.corp.velderio.core.navigation.PageType;

import java.math.BigDecimal;

public class SettingsScreen extends BasePresenterFragment<DefaultStakePresenter, BetSettingsView> implements BetSettingsView, RadioGroup.OnCheckedChangeListener, HeaderView.HeaderListener {

    public ViewGroup overlayContainer;
    public ViewGroup optionsGroup;
    public ViewGroup optionsPanel;
    public View footerView;
    /**
     * Null until the first setEnabled call; the other methods check for null before using it.
     */
    public AnimatedKeyboardView keypad;
    public TextView titleView;
    /**
     * Holds one entry per child of the predefined-stakes group, in child order; the indexes used
     * by setEntryText and setEntryFlag follow this order.
     */
    public TextView[] optionViews;

    @NonNull
    @Override
    public DefaultStakePresenter createPresenter(ClientContext context) {
        return new DefaultStakePresenter(context);
    }

    @NonNull
    @Override
    public BetSettingsView getPresenterView() {
        return this;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MainFragmentHeaderView headerView = view.findViewById(ResourceIds3.header);
        headerView.setTitle(getString(StringRes.settings_title));
        headerView.setCallback(this);
        headerView.addIcon(HeaderView.HeaderAction.BACK);
        titleView = view.findViewById(ResourceIds3.manual_stake);
        titleView.setOnClickListener(this);
        overlayContainer = view.findViewById(ResourceIds3.keyboard_container);
        optionsPanel = view.findViewById(ResourceIds3.stake_hint_panel);
        footerView = view.findViewById(ResourceIds3.settings_footer);
        bindOptions(view);
    }

    public final void bindOptions(View view) {
        optionsGroup = view.findViewById(ResourceIds3.predefined_stakes);
        // Every child must be a TextView, or the cast below throws. The array length is the
        // group's child count at the time of binding.
        optionViews = new TextView[optionsGroup.getChildCount()];
        for (int i = 0; i < optionViews.length; i++) {
            optionViews[i] = (TextView) optionsGroup.getChildAt(i);
            optionViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Built only once; later calls skip this block and just update the decimal flag and the
        // visibility.
        if (keypad == null) {
            keypad = new AnimatedKeyboardView(getActivity());
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 0 is ConstraintLayout's parent id, so these lines pin the keypad to the parent's
            // bottom, start and end.
            lp.bottomToBottom = 0;
            lp.startToStart = 0;
            lp.endToEnd = 0;
            // 8 dp converted to pixels for the current density, used as left, top and right
            // padding, with no padding at the bottom.
            final int keypadMargin = DensityUtils.dpToPx(keypad.getContext(), 8);
            keypad.setVisibility(View.GONE);
            keypad.setPadding(keypadMargin, keypadMargin, keypadMargin, 0);
            overlayContainer.addView(keypad, lp);
            keypad.setKeyboardListener(presenter);
        }
        keypad.setDecimalInputEnabled(enabled);
        // Opens with an animation only when the keypad is hidden, so a repeated call does not
        // replay the animation.
        if (keypad.getVisibility() != View.VISIBLE) {
            keypad.setVisibility(View.VISIBLE);
            keypad.animateOpen(getAnimationDuration(), null);
        }
    }

    public void positionPanels() {
        final ConstraintLayout.LayoutParams optionsLayoutParams = (ConstraintLayout.LayoutParams) optionsPanel.getLayoutParams();
        final ConstraintLayout.LayoutParams footerLayoutParams = (ConstraintLayout.LayoutParams) footerView.getLayoutParams();
        // The branches differ in which ids go into topToBottom and in the footer gap: 4 dp while the manual
        // title is selected, 16 dp otherwise.
        if (titleView.isSelected()) {
            optionsLayoutParams.topToBottom = titleView.getId();
            footerLayoutParams.topToBottom = optionsPanel.getId();
            footerLayoutParams.topMargin = DensityUtils.dpToPx(requireContext(), 4);
        } else {
            optionsLayoutParams.topToBottom = optionsGroup.getId();
            footerLayoutParams.topToBottom = titleView.getId();
            footerLayoutParams.topMargin = DensityUtils.dpToPx(requireContext(), 16);
        }
        // Setting the params again makes the changed constraints and margin take effect.
        optionsPanel.setLayoutParams(optionsLayoutParams);
        footerView.setLayoutParams(footerLayoutParams);
        optionsPanel.setVisibility(View.VISIBLE);
    }

    public void showOptionsWithHint(String hint) {
        // A null hint hides the panel instead of showing it empty.
        if (hint == null) {
            hideOptions();
            return;
        }
        positionPanels();
        ((TextView) optionsPanel.findViewById(ResourceIds3.stake_hint_text)).setText(hint);
    }

    public void hideOptions() {
        optionsPanel.setVisibility(View.GONE);
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Deselects every option and then marks the title selected or not; positionPanels reads
        // that selection.
        for (TextView view : optionViews) {
            view.setSelected(false);
        }
        titleView.setSelected(isVisible);
    }

    @Override
    public void setEntryState(String hint, boolean deleteEnabled) {
        // Does nothing before the keypad exists, so the hint panel is not shown either.
        if (keypad != null) {
            showOptionsWithHint(hint);
            keypad.setBackspaceEnabled(deleteEnabled);
        }
    }

    @Override
    public void reset() {
        if (keypad != null) {
            keypad.close();
        }
    }

    @Override
    public void clearEntries() {
        if (keypad != null) {
            keypad.open(getAnimationDuration(), new KeyboardView.KeyboardTransitionListener() {
                @Override
                public void onOpened() {
                }

                @Override
                public void onClosed() {
                    // The keypad is hidden once the transition reports that it closed, so the next
                    // setEnabled finds it not visible and animates it open again.
                    keypad.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(float v) {
                }
            });
        }
    }

    @Override
    public void setEntryText(int entryIndex, String string) {
        // entryIndex must be a valid index into optionViews, or this throws.
        optionViews[entryIndex].setText(string);
    }

    @Override
    public void setEntryFlag(int which, boolean isFilled) {
        for (int i = 0; i < optionViews.length; ++i) {
            // Only option "which" is selected, and only when isFilled is true. For example, with
            // three options, which 1 and isFilled true gives false, true, false, while isFilled
            // false clears all three. A value of which outside the range also clears them all.
            optionViews[i].setSelected(i == which && isFilled);
        }
        titleView.setSelected(false);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (keypad != null) {
            // Changing the checked radio button cancels any edit, but only once a keypad exists.
            presenter.abortEdit();
        }
    }

    @Override
    public void onViewClicked(final View clickedView) {
        final int id = clickedView.getId();

        // Stays INVALID_STAKE unless the keypad exists, has backspace enabled and holds non-empty
        // text; only then is the text parsed.
        BigDecimal sum = VelderioConstants.INVALID_STAKE;
        if (keypad != null && keypad.isBackspaceEnabled()) {
            String amount = keypad.getEnteredText();
            if (!amount.isEmpty()) {
                sum = OddsFormatter.parseDecimal(amount);
            }
        }

        // The three predefined option ids map to indexes 0, 1 and 2; any other id does nothing.
        if (id == ResourceIds3.manual_stake) {
            presenter.startManualEdit(getPresenterView(), sum);
        } else if (id == ResourceIds3.predefined_stake_1) {
            presenter.startPredefinedEdit(getPresenterView(), 0, sum);
        } else if (id == ResourceIds3.predefined_stake_2) {
            presenter.startPredefinedEdit(getPresenterView(), 1, sum);
        } else if (id == ResourceIds3.predefined_stake_3) {
            presenter.startPredefinedEdit(getPresenterView(), 2, sum);
        }
    }

    @Override
    public Animator createEnterAnimator() {
        AnimatorSet animator = new AnimatorSet();
        // Fades from 0 to 1 while scaling from 70% to full size on both axes, all together over
        // 200 ms; createExitAnimator plays the reverse.
        animator.playTogether(
                ObjectAnimator.ofFloat(rootView, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(rootView, View.SCALE_X, 0.7f, 1f),
                ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 0.7f, 1f)
        );
        animator.setDuration(200);
        return animator;
    }

    @Override
    public Animator createExitAnimator() {
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(rootView, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(rootView, View.SCALE_X, 1f, 0.7f),
                ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 1f, 0.7f)
        );
        animator.setDuration(200);
        return animator;
    }

    @Override
    public boolean onBackRequested() {
        // A visible keypad means an edit is in progress, so back aborts that edit. In both
        // branches, back is reported as handled.
        if (keypad != null && keypad.getVisibility() == View.VISIBLE) {
            presenter.abortEdit();
        } else {
            super.onBackRequested();
        }
        return true;
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // Reports the page selection on the event bus after the base handling.
        EventBus.IMPL.onFlagPageSelected();
    }

    @Override
    public PageType getType() {
        return PageType.SETTINGS;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Settings are saved every time the fragment detaches, after the super call.
        presenter.saveSettings();
        if (keypad != null) {
            keypad.addKeyboardListener(presenter);
        }
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction action) {
        if (action == HeaderView.HeaderAction.BACK) {
            // Same rule as onBackRequested: an open keypad is closed before the screen is left.
            if (keypad != null && keypad.getVisibility() == View.VISIBLE) {
                this.presenter.abortEdit();
            } else {
                closePage();
            }
        }
    }
}
