/*
 * Abstract sliding-panel fragment that acts as the JalveDorView for a JalvedorPresenter4: the
 * presenter calls its view methods, and most of them post small updates to handler that change
 * footer messages, the stake view, the submit button or list rows. onViewCreated binds the layout,
 * sends clicks on the stake controls, submit button, footer message, header actions and overlay to
 * this fragment, and installs the item animator. onViewClicked then maps each click by view id to
 * a presenter call. The footer message's tag holds the string resource id of the message on show,
 * and showMessage, hideMessageTag and the click router all depend on that.
 * KeyboardTransitionListener moves the keyboard through OPENING, OPENED, CLOSING and CLOSED and
 * starts or ends stake editing on activeStakeInput or on the system bet item, which subclasses
 * supply along with setupContent and onStakeChanged.
 */
package app.dialogs;

import title.DefaultTitleView;
import eventbus.EventBus;

import app.lobby.DensityUtils;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import resources.ResourceUtils;

import app.config.ConfigHolder;
import app.questionnaire.QuestionnaireTrigger;
import app.jalvedor.scroll.RecyclerController;
import app.velderio.list.BetPromotionsItem;
import app.velderio.list.JalveDorSystemItem;
import app.velderio.list.JalvedorQuickItem;
import app.velderio.list.JalvedorStakeItem;
import app.velderio.list.ClickableListItem;
import velnedex.corp.velderio.core.data.ListItem.ItemType;
import items.PriceBoostItem;
import app.ui.BaseHeaderView;
import app.ui.IconHeaderView;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.client.ui.view.LoadingView;
import velnedex.corp.velderio.client.ui.view.LottieSyncAnimationView;
import velnedex.corp.velderio.client.ui.view.SubmitButtonJalvedor;
import velnedex.corp.velderio.client.ui.view.jalvedor.StakeView;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.bean.PriceBoost;
import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.data.user.Balance;
import velnedex.corp.velderio.core.betting.BetError;
import velnedex.corp.velderio.core.betting.Selection;
import velnedex.corp.velderio.core.betting.view.JalveDorItemState;
import velnedex.corp.velderio.core.betting.view.JalveDorView;
import velnedex.corp.velderio.core.betting.view.StakeView2;
import velnedex.corp.velderio.core.betting.JalvedorPresenter4;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.keyboard.KeyboardView;
import velnedex.corp.velderio.core.navigation.PageType;

import scroll.BottomSheet;

import ui.keyboard.AnimatedKeyboardView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import java.util.Objects;

/**
 * Shared jalvedor screen. Most JalveDorView callbacks post their work to handler and run in posting
 * order. Others, such as showOptions, setAcceptState, setSubtitle and showBetDetails, touch views
 * directly and must be called from the thread that owns them.
 */
public abstract class JalvedorBaseFragment<P extends JalvedorPresenter4<V>, V extends JalveDorView> extends SlidingPanelFragment2<P, V> implements JalveDorView, JalvedorQuickItem.JalvedorListener {
    /**
     * Panel that showCondition makes visible with a spinning refresh icon, and hideProgress hides
     * again along with the spinner.
     */
    public View progressPanel;
    public ConstraintLayout keyboardLayout;
    public TextView conditionText;
    /**
     * hideKeyboard nulls this once the keyboard finishes closing, and both transition callbacks
     * read its id first. It therefore has to be assigned again before the next keyboard transition
     * starts.
     */
    public AnimatedKeyboardView keyboardView;
    public RecyclerController listHelper;
    public View overlayView;
    public View overlayIcon;
    /**
     * List item whose stake the keyboard is editing. showStake clears it so that setSubtitle sends
     * text to stakeView instead. The closing transition clears it after switching its editing flag
     * off.
     */
    public JalvedorQuickItem<?> activeStakeInput;
    public KeyboardTransitionListener keyboardTransitionListener;
    public TextView titleText;
    /**
     * onViewCreated adds it to the list only after setupContent has run, so setupContent can
     * assign it. onDestroyView removes the same instance.
     */
    public RecyclerView.OnItemTouchListener scrollListener;
    public TextView subtitleText;
    /**
     * Set in onViewCreated. isVisible2 reads it to hold back a collapse until item animations end,
     * so it must exist before any collapse is asked for.
     */
    public DefaultItemAnimator itemAnimator;
    public ViewGroup footerLayout;
    public TextView footerMessage;
    public TextView footerLabel;
    public FontIconView footerIcon;
    public LoadingView loadingView;
    public TextView infoText;
    public TextView hintText;
    public LottieSyncAnimationView priceBoostAnimation;
    public ViewGroup messageContainer;
    public TextView messageText;
    public ViewGroup stakeContainer;
    public StakeView stakeView;
    public TextView quickStakeOne;
    public TextView quickStakeTwo;
    public ViewGroup rootLayout;
    public TextView quickStakeThree;
    public SubmitButtonJalvedor submitButton;
    public TextView totalLabel;
    public View cancelView;
    public TextView detailText;
    /**
     * The one rotation running on the progress panel. showCondition ends an earlier animator
     * before it starts a new one. hideProgress ends it and drops the reference, so at most one
     * spinner runs.
     */
    private ObjectAnimator progressAnimator;

    @NonNull
    public static ObjectAnimator createRotateAnimator(View view) {
        // One full turn from 0 to 360 degrees every 950 ms. The 0.38 accelerate factor makes each
        // turn start slowly and end fast.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0.0f, 360.0f);
        animator.setDuration(950L);
        // An INFINITE repeat never finishes by itself, so the owner must call end(), as
        // hideProgress and showCondition do.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateInterpolator(0.38f));
        return animator;
    }

    @Override
    public void showInsufficientFunds() {
        this.handler.post(() -> removeDetailsMessage());
    }

    @Override
    public boolean onBackRequested() {
        // Back is always consumed because the method returns true. An OPENED keyboard is closed
        // through the presenter. An OPENING or CLOSING keyboard makes back do nothing. Only with
        // no keyboard view at all does super handle it, and super's return value is ignored.
        KeyboardView.KeyboardState keyboardState = getKeyboardListener();
        if (keyboardState == KeyboardView.KeyboardState.OPENED) {
            ((JalvedorPresenter4) this.presenter).closeKeyboard();
        } else if (getInputView() == null) {
            super.onBackRequested();
        }
        return true;
    }

    @Override
    public void setMessage(String message) {
        this.handler.post(() -> showMessageText(message));
    }

    @Override
    public void showOptions(String[] strings) {
        // Runs directly rather than through handler. The array needs at least three entries, or
        // indexing throws. Entries past the third are ignored, and indexes 0 to 2 line up with the
        // quick stake indexes that onViewClicked passes to applyQuickStake.
        this.quickStakeOne.setText(strings[0]);
        this.quickStakeTwo.setText(strings[1]);
        this.quickStakeThree.setText(strings[2]);
    }

    /**
     * items has to be mutable, because add(0, ...) shifts every existing entry down one place.
     */
    public void addPromotionsItem(@NonNull List<ClickableListItem> items, @NonNull ListItemBettingPromotions promotions) {
        if (!promotions.getPromotions().isEmpty()) {
            // Promotions go to the head of the list, and only when it has promotions.
            items.add(0, new BetPromotionsItem(promotions));
        }
    }

    @Override
    public KeyboardView.KeyboardState getKeyboardListener() {
        // No keyboard view counts as CLOSED, so back handling and click routing treat a missing
        // keyboard as closed.
        KeyboardView keyboard = getInputView();
        if (keyboard != null) {
            return keyboard.getState();
        }
        return KeyboardView.KeyboardState.CLOSED;
    }

    public final CharSequence buildErrorMessage(@NonNull BetError betError, Map<String, String> params) {
        CharSequence termsLabel;
        // The switch picks the base text. Three cases ask the presenter, the questionnaire case
        // builds a clickable SpannableString, one case uses a fixed string resource, and every
        // other error falls back to VelderioTextResolver with the activity.
        switch (betError) {
            case BET_PLACEMENT_DISABLED:
            case BET_PLACEMENT_DISABLED_KYC:
                termsLabel = ((JalvedorPresenter4) this.presenter).getErrorMessage(betError);
                break;
            case ODDS_CHANGED:
                termsLabel = ((JalvedorPresenter4) this.presenter).getOddsChangedMessage();
                break;
            case LOGICAL_RESTRICTION_WAGER_BLOCK:
                termsLabel = ((JalvedorPresenter4) this.presenter).getWagerBlockMessage();
                break;
            case LOGICAL_RESTRICTION_WAGER_BLOCK_QUESTIONNAIRE:
                termsLabel = buildTermsLinkText();
                break;
            case LOGICAL_RESTRICTION_CAS_BONUS_SB_WAGER_BLOCK:
                termsLabel = getString(R.string.cas_bonus_wager_block);
                break;
            default:
                termsLabel = VelderioTextResolver.getLabel(betError, getActivity());
                break;
        }
        // Each key is swapped literally for its value across the whole text. For example, "Max
        // {x}" with {"{x}": "10"} gives "Max 10". The first replacement turns the text into a
        // plain String, so spans from buildTermsLinkText survive only when params is null or
        // empty.
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                termsLabel = termsLabel.toString().replace(param.getKey(), param.getValue());
            }
            return termsLabel;
        }
        // This runs only when params is null. The max-stake placeholder is then removed so it
        // never shows raw. For example, "Limit {max_stake_value_with_currency}" becomes "Limit ".
        if (BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT == betError) {
            return termsLabel.toString().replace("{max_stake_value_with_currency}", "");
        }
        return termsLabel;
    }

    @Override
    public void showLoading() {
        this.handler.post(() -> showLoading2());
    }

    @Override
    public void setBalance(Balance balance) {
        // The stake fields show the currency of the balance, so the picks are drawn again.
        this.handler.post(() -> this.listHelper.getDataAdapter().notifyDataSetChanged());
    }

    @Override
    public void refreshBets() {
        this.handler.post(() -> removeInfoMessage());
    }

    @NonNull
    public final SpannableString buildTermsLinkText() {
        // The questionnaire is looked up once, when the text is built. Clicking the link later
        // does nothing if it was null or had no URL.
        BonusList.Bonus questionnaire = QuestionnaireTrigger.findUkPreQuestionnaire(VelderioClient.getInstance());
        String linkText = getString(R.string.questionnaire_link);
        // The {link} placeholder is replaced by the link text, and that text is then found again
        // to get the span range.
        String message = getString(R.string.questionnaire_message).replace("{link}", linkText);
        int start = message.indexOf(linkText);
        // The span runs from the first occurrence of the link text to the end of the message. Any
        // words after the link also get bold, the link color and the click handler.
        int end = message.length();
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (questionnaire != null && questionnaire.getUrl() != null) {
                    JalvedorBaseFragment.this.getNavigation().openUrl(questionnaire.getUrl());
                }
            }
        }, start, end, 0);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(requireContext(), R.color.link_text)), start, end, 0);
        return spannableString;
    }

    @Override
    public void setTitle(String title) {
        this.handler.post(() -> setTitleText(title));
    }

    public JalveDorSystemItem getSystemBetItem() {
        // Default for fragments without a system bet. setSubtitle and the keyboard listener check
        // it for null before using it, and subclasses that show a system bet override it.
        return null;
    }

    public final void hideMessageTag(int tag) {
        // The footer is hidden only when the message on show is this one. Integer.equals is false
        // for a null tag, so a different or cleared message stays as it is.
        if (Integer.valueOf(tag).equals(this.footerMessage.getTag())) {
            this.footerMessage.setTag(null);
            this.footerMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAcceptOdds() {
        this.handler.post(() -> hideProgress());
    }

    @Override
    public void clearSelection() {
        this.handler.post(() -> displayErrorMessage());
    }

    @Override
    public void setAcceptState(boolean hasAccept, boolean hasBoost) {
        // The overlay is clickable only with a boost, even when it is
        // shown for acceptance alone.
        this.overlayView.setVisibility(hasAccept ? View.VISIBLE : View.GONE);
        this.overlayIcon.setVisibility(hasBoost ? View.VISIBLE : View.GONE);
        this.overlayView.setEnabled(hasBoost);
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        // Clicks during OPENING or CLOSING are dropped, so the presenter never acts in the middle
        // of a keyboard animation.
        KeyboardView.KeyboardState state = getKeyboardListener();
        switch (state) {
            case OPENING:
            case CLOSING:
                return;
            default:
                break;
        }
        int id = v.getId();
        // The stake view sends the current keyboard view, which may be null, to the presenter to
        // confirm or start entry.
        if (id == R.id.stake_amount) {
            ((JalvedorPresenter4) this.presenter).confirmStakeEntry(this, getInputView());
            return;
        }
        // Quick stake buttons pass indexes 0, 1 and 2, the same order showOptions uses to fill
        // their labels.
        if (id == R.id.quick_stake_one) {
            ((JalvedorPresenter4) this.presenter).applyQuickStake(this, 0);
            return;
        }
        if (id == R.id.quick_stake_two) {
            ((JalvedorPresenter4) this.presenter).applyQuickStake(this, 1);
            return;
        }
        if (id == R.id.quick_stake_three) {
            ((JalvedorPresenter4) this.presenter).applyQuickStake(this, 2);
            return;
        }
        if (id == R.id.submit_button) {
            SubmitButtonJalvedor submitButton = (SubmitButtonJalvedor) v;
            // The two tracking calls only record the click. REMOVE_EXPIRED and ACCEPT_ODDS still
            // go on to placeBet below.
            if (submitButton.getSubmitState() == JalveDorItemState.REMOVE_EXPIRED) {
                EventBus.IMPL.trackRemoveExpired();
            } else if (submitButton.getSubmitState() == JalveDorItemState.ACCEPT_ODDS) {
                EventBus.IMPL.trackAcceptOdds();
            }
            // Only INSUFFICIENT_FUNDS takes the deposit path instead of placing the bet.
            if (submitButton.getSubmitState() == JalveDorItemState.INSUFFICIENT_FUNDS) {
                EventBus.IMPL.onConfirm();
                ((JalvedorPresenter4) this.presenter).openDepositFunds((JalveDorView) getPresenterView());
                return;
            }
            ((JalvedorPresenter4) this.presenter).placeBet((JalveDorView) getPresenterView());
            return;
        }
        if (id == R.id.footer_message) {
            // The tag is the string resource id that showMessage stored. A missing tag, or an id
            // without a branch here such as jalvedor_message_odds, makes the click do nothing.
            Object tag = this.footerMessage.getTag();
            if (tag instanceof Integer) {
                int messageResource = (Integer) tag;
                if (messageResource == R.string.jalvedor_message_settings) {
                    ((JalvedorPresenter4) this.presenter).openJalvedorSettings2((JalveDorView) getPresenterView());
                    return;
                }
                if (messageResource == R.string.jalvedor_message_info) {
                    ((JalvedorPresenter4) this.presenter).openJalvedorInfo((JalveDorView) getPresenterView());
                    return;
                }
                if (messageResource == R.string.jalvedor_message_details) {
                    ((JalvedorPresenter4) this.presenter).openJalvedorDetails((JalveDorView) getPresenterView());
                    return;
                }
                if (messageResource == R.string.jalvedor_message_error) {
                    EventBus.IMPL.trackMessageClick(PageType.JALVEDOR);
                    ((JalvedorPresenter4) this.presenter).handleBetError((JalveDorView) getPresenterView());
                    return;
                }
                if (messageResource == R.string.jalvedor_message_leave) {
                    ((JalvedorPresenter4) this.presenter).leaveJalvedor((JalveDorView) getPresenterView());
                    return;
                }
                if (messageResource == R.string.jalvedor_message_warning) {
                    ((JalvedorPresenter4) this.presenter).openJalvedorWarning((JalveDorView) getPresenterView());
                    return;
                }
            }
            return;
        }
        // The settings icon, the settings controller action and the settings footer message all
        // open the same settings page.
        if (id == R.id.settings_open) {
            ((JalvedorPresenter4) this.presenter).openJalvedorSettings2((JalveDorView) getPresenterView());
            return;
        }
        if (id == R.id.cancel_button) {
            ((JalvedorPresenter4) this.presenter).clearJalvedor();
            return;
        }
        if (id == R.id.action_settings_controller) {
            ((JalvedorPresenter4) this.presenter).openJalvedorSettings2((JalveDorView) getPresenterView());
            return;
        }
        if (id == R.id.overlay_background) {
            ((JalvedorPresenter4) this.presenter).showHorseTaxInfo();
            return;
        }
        // The collapse action goes through the overridden isVisible2, so running item animations
        // can defer it. createHeader also registers action_close_view, which has no branch here
        // and reaches only super.onViewClicked.
        if (id == R.id.action_collapse_view) {
            isVisible2();
            return;
        }
        if (id == R.id.action_open_betcode) {
            ((JalvedorPresenter4) this.presenter).openBetCodeEntry((JalveDorView) getPresenterView());
        }
    }

    public final void collapseSuper() {
        // Calls the superclass isVisible2 directly and skips this class's animation check.
        // isVisible2 passes it as the callback to run once item animations end.
        super.isVisible2();
    }

    @Override
    public final void showSuspended() {
    }

    public final void hideProgress() {
        // Re-enabling is posted, so it runs after any work already posted to handler, including a
        // pending disable from showCondition.
        setSubmitEnabledDeferred(true);
        if (this.progressAnimator != null) {
            this.progressAnimator.end();
            this.progressAnimator = null;
        }
        // Reverses showCondition: the spinner has stopped, the panel is hidden, the header title
        // comes back and the footer is asked to lay out again.
        this.progressPanel.setVisibility(View.GONE);
        ((IconHeaderView) getHeader()).showTitle();
        this.footerLayout.requestLayout();
    }

    @Override
    public void showAccepted() {
        this.handler.post(() -> displayWarningMessage());
    }

    @Override
    public void hideKeyboard() {
        this.handler.post(() -> removeWarningMessage());
    }

    public final void removeErrorMessage() {
        hideMessageTag(R.string.jalvedor_message_error);
    }

    @Override
    public void onEventDetails(Selection selection) {
        ((JalvedorPresenter4) this.presenter).openSelectionPage(selection);
    }

    public final void removeOddsMessage() {
        hideMessageTag(R.string.jalvedor_message_odds);
    }

    public final void removeLeaveMessage() {
        hideMessageTag(R.string.jalvedor_message_leave);
    }

    @Override
    public void hideLoading() {
        this.handler.post(() -> hideLoading2());
    }

    @Override
    @NonNull
    public BaseHeaderView createHeader(FragmentActivity activity) {
        IconHeaderView headerView = new IconHeaderView(activity);
        // The header as a whole ignores taps. Only the five action ids below reach onViewClicked
        // through this fragment.
        headerView.setClickable(false);
        headerView.setClickListenerById(this, R.id.action_close_view);
        headerView.setClickListenerById(this, R.id.action_collapse_view);
        headerView.setClickListenerById(this, R.id.settings_open);
        headerView.setClickListenerById(this, R.id.action_settings_controller);
        headerView.setClickListenerById(this, R.id.action_open_betcode);
        ((DefaultTitleView) headerView.getTitleView()).setTitle(activity.getString(R.string.jalvedor_title));
        return headerView;
    }

    public final void removeInfoMessage() {
        hideMessageTag(R.string.jalvedor_message_info);
    }

    @Override
    public void showRemoveSuspended() {
        this.handler.post(() -> displaySettingsMessage());
    }

    public final void removeSettingsMessage() {
        hideMessageTag(R.string.jalvedor_message_settings);
    }

    @Override
    public void setSummaryVisible(boolean refresh) {
    }

    public final void removeWarningMessage() {
        hideMessageTag(R.string.jalvedor_message_warning);
    }

    @Override
    public void onSpecialFocus(Selection selection) {
        ((JalvedorPresenter4) this.presenter).openSystemSelection(selection);
    }

    @Override
    @NonNull
    public View createContentView(LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.controller_jalvedor, container, false);
    }

    /**
     * Hides the loading view directly. hideLoading posts this to handler.
     */
    public final void hideLoading2() {
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void setBoostEnabled(boolean enabled) {
        // Inverted on purpose: enabling boost disables all three quick stake buttons, and
        // disabling it enables them again.
        this.quickStakeOne.setEnabled(!enabled);
        this.quickStakeTwo.setEnabled(!enabled);
        this.quickStakeThree.setEnabled(!enabled);
    }

    @Override
    public void showRemoveExpired() {
        this.handler.post(() -> removeOddsMessage());
    }

    public final void removeDetailsMessage() {
        hideMessageTag(R.string.jalvedor_message_details);
    }

    /**
     * Called 500 ms after onViewCreated, once the header can take focus. Keyboard focus is sent
     * before screen-reader focus.
     */
    public final void focusToolbar() {
        getHeader().requestFocus();
        // Moves screen-reader focus to the header.
        getHeader().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        getHeader().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }

    public final void setSubmitEnabled(boolean enabled) {
        this.submitButton.setEnabled(enabled);
    }

    @Override
    public void setSubtitle(String text) {
        // Runs directly. In EDIT mode the text goes only to the stake view.
        if (this.stakeView.getMode() == StakeView.StakeMode.EDIT) {
            this.stakeView.setText(text);
            return;
        }
        // Otherwise the active list item takes the text and only its row is redrawn. With no
        // active item, a system bet that has a stake input gets a copy carrying the user-entered
        // text, and onStakeChanged reacts. With neither, the text is dropped.
        JalvedorQuickItem<?> jalvedorQuickItem = this.activeStakeInput;
        if (jalvedorQuickItem != null) {
            jalvedorQuickItem.setStakeText(text);
            this.listHelper.refreshItemAt(this.activeStakeInput.getPosition());
        } else if (getSystemBetItem() != null && getSystemBetItem().getStakeInput() != null) {
            getSystemBetItem().setStakeInput(getSystemBetItem().getStakeInput().withStakeUserEntered(text));
            onStakeChanged();
        }
    }

    public final void showMessageText(String message) {
        // A null message hides the whole container. Any other value, even an empty string, shows
        // it.
        if (message == null) {
            this.messageContainer.setVisibility(View.GONE);
        } else {
            this.messageText.setText(message);
            this.messageContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        ((IconHeaderView) getHeader()).setActionIconVisible(visible);
    }

    @Override
    public void showNotReady() {
        this.handler.post(() -> displayDetailsMessage());
    }

    public final void setStakeError(boolean isError) {
        this.stakeView.setError(isError);
    }

    public final void setSubmitState(JalveDorItemState submitState, int boostPercent) {
        // Runs directly. showItemState posts it to handler and drops its animate flag.
        this.submitButton.applyState(submitState, boostPercent);
    }

    @Override
    public void onPanelAnchoredByUser() {
        ((JalvedorPresenter4) this.presenter).trackJalvedorNavigation(getType());
    }

    public final void setTitleText(String text) {
        this.titleText.setText(text);
    }

    public final void setSubtitleText(String text) {
        this.subtitleText.setText(text);
    }

    @Override
    public void onMarketOpen(Selection selection) {
        ((JalvedorPresenter4) this.presenter).openFreeBetDetails(this, selection);
    }

    @Override
    public void onSelectionOpen(Selection selection) {
        ((JalvedorPresenter4) this.presenter).removePickFromJalvedor(this, selection);
    }

    public final void showCondition(UserSettings.OddsAcceptance condition) {
        // Disabling is posted, so it takes effect after earlier posted updates. hideProgress posts
        // the matching enable.
        setSubmitEnabledDeferred(false);
        // Any other acceptance value leaves the previous condition text in place.
        switch (condition) {
            case NOT:
                this.conditionText.setText(R.string.odds_acceptance_none);
                break;
            case HIGHER:
                this.conditionText.setText(R.string.odds_acceptance_higher);
                break;
            case ANY:
                this.conditionText.setText(R.string.odds_acceptance_any);
                break;
            default:
                break;
        }
        this.progressPanel.setVisibility(View.VISIBLE);
        // Ending the old animator before creating a new one keeps repeated calls from leaving a
        // rotation running forever.
        if (this.progressAnimator != null) {
            this.progressAnimator.end();
        }
        this.progressAnimator = createRotateAnimator(this.progressPanel.findViewById(R.id.progress_refresh));
        this.progressAnimator.start();
        ((IconHeaderView) getHeader()).showCloseIcon();
    }

    public final void displayErrorMessage() {
        showMessage(R.string.jalvedor_message_error);
    }

    @Override
    public void onEachWayToggle(Selection selection, boolean newState) {
        ((JalvedorPresenter4) this.presenter).setPickEachWay(selection != null ? selection.getId() : null, newState);
    }

    public void onEditClick(Selection selection) {
        ((JalvedorPresenter4) this.presenter).editPick(this, selection);
        // runOnReady runs only while the fragment is added. A detached fragment still forwards the
        // edit to the presenter.
        if (isAdded()) {
            runOnReady(null);
        }
    }

    public final void displayLeaveMessage() {
        showMessage(R.string.jalvedor_message_leave);
    }

    public final void displayInfoMessage() {
        showMessage(R.string.jalvedor_message_info);
    }

    @Override
    public void showEmpty() {
        this.handler.post(() -> displayInfoMessage());
    }

    public final void displaySettingsMessage() {
        showMessage(R.string.jalvedor_message_settings);
    }

    @Override
    public void setMaxWin(boolean visible, BigDecimal price) {
        // The boost tier comes from the price. The animation and group are set even when visible
        // is false, so a later show already has the matching tier.
        PriceBoost.Companion companion = PriceBoost.Companion;
        PriceBoost.BoostType tier = companion.boostTypeFor(price, VelderioClient.getInstance());
        this.priceBoostAnimation.setAnimation(companion.getAnimation(tier));
        this.priceBoostAnimation.setGroupType("price_boost");
        this.priceBoostAnimation.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void displayWarningMessage() {
        showMessage(R.string.jalvedor_message_warning);
    }

    @Override
    public void setMinStake(boolean isError, BigDecimal minStake) {
        this.handler.post(() -> setStakeError(isError));
    }

    public final void showLoading2() {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStake(BetStake betStake) {
        // Moving out of DEFAULT mode clears the editing flag on every JALVEDOR item first, so no
        // list row stays in edit state alongside the stake view.
        if (this.stakeView.getMode() == StakeView.StakeMode.DEFAULT) {
            for (ClickableListItem clickableListItem : this.listHelper.getItems()) {
                if (clickableListItem.getType() == ItemType.JALVEDOR) {
                    ((JalvedorStakeItem) clickableListItem).setStakeEditing(false);
                }
            }
            this.listHelper.getDataAdapter().notifyDataSetChanged();
        }
        // Clearing the active row makes later setSubtitle calls write into stakeView, which is now
        // in EDIT mode.
        this.activeStakeInput = null;
        this.stakeView.setMode(StakeView.StakeMode.EDIT);
        // A stake greater than NO_STAKE's amount is shown formatted for input. An equal or smaller
        // stake passes null, leaving the field without a value.
        showConfirmation(null, betStake.getStake().compareTo(StakeView2.NO_STAKE.getStake()) > 0 ? OddsFormatter.formatStakeInput(betStake.getStake()) : null, betStake.isFreeBet());
    }

    public final void displayDetailsMessage() {
        showMessage(R.string.jalvedor_message_details);
    }

    public void onItemAdded() {
        ((JalvedorPresenter4) this.presenter).resetUiState();
    }

    @Override
    public void showBoostPrompt() {
    }

    /**
     * Called from the item animator when a remove animation finishes. Empty here, for subclasses
     * to override.
     */
    public void onItemRemoved() {
    }

    @Override
    public void setOdds(String subtitle) {
        this.handler.post(() -> setSubtitleText(subtitle));
    }

    @Override
    public void showBoost() {
        this.handler.post(() -> removeLeaveMessage());
    }

    @Override
    public void onPanelStateChanged(View panel, BottomSheet.SheetState previousState, BottomSheet.SheetState state) {
        super.onPanelStateChanged(panel, previousState, state);
        // Collapsing the sheet pops the page, and only while the fragment is added.
        if (state == BottomSheet.SheetState.COLLAPSED && isAdded()) {
            popPage(false);
        }
    }

    public void setSubmitEnabledDeferred(boolean isEnabled) {
        // Posted, so enable and disable requests apply in the order they were made, after any
        // earlier posted work.
        this.handler.post(() -> setSubmitEnabled(isEnabled));
    }

    @Override
    public void hideBoost() {
        this.handler.post(() -> removeErrorMessage());
    }

    @Override
    public final void showItemState(JalveDorItemState submitState, int boostPercent, boolean animate) {
        // Posted so the button state applies in order with the other posted updates. The animate
        // flag is not used.
        this.handler.post(() -> setSubmitState(submitState, boostPercent));
    }

    public final void showMessage(int text) {
        // Showing the same message again returns early, so the text, tag and style are not
        // re-applied.
        if (this.footerMessage.getVisibility() == View.VISIBLE && Objects.equals(this.footerMessage.getTag(), Integer.valueOf(text))) {
            return;
        }
        this.footerMessage.setVisibility(View.VISIBLE);
        this.footerMessage.setText(text);
        // The tag holds the resource id that hideMessageTag and onViewClicked read back.
        this.footerMessage.setTag(Integer.valueOf(text));
        // Only the warning gets the warning style and background. Every other message resets to
        // the default style, so moving away from a warning undoes its look.
        if (text == R.string.jalvedor_message_warning) {
            TextViewCompat.setTextAppearance(this.footerMessage, R.style.footer_message_warning);
            TextView textView = this.footerMessage;
            textView.setBackground(ResourceUtils.getDrawable(textView.getContext(), R.drawable.footer_message_warning_background));
            return;
        }
        TextViewCompat.setTextAppearance(this.footerMessage, R.style.footer_message);
        TextView textView2 = this.footerMessage;
        textView2.setBackground(ResourceUtils.getDrawable(textView2.getContext(), R.drawable.footer_message_background));
    }

    @Override
    public void setLabels(String labelTotal, String labelDetail) {
        EventBus.IMPL.trackLabels(labelTotal, labelDetail);
    }

    public void setFreeBetApplied(boolean isVisible) {
        this.stakeView.setFreeBetApplied(isVisible);
    }

    public void onStakeChanged() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener that onViewCreated added after setupContent, so a new view does not
        // get a second copy.
        this.listHelper.removeTouchListener(this.scrollListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root and container are skipped by accessibility
        // services and are not focusable, so focus lands on their children.
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        view.setFocusable(false);
        // Order matters below. listHelper has to exist before the item animator is set and before
        // setupContent. The footer views are bound before setupContent, and scrollListener is
        // added only after it.
        this.rootLayout = (ViewGroup) view.findViewById(R.id.main_container);
        this.submitButton = (SubmitButtonJalvedor) view.findViewById(R.id.submit_button);
        this.cancelView = view.findViewById(R.id.cancel_button);
        this.cancelView.setOnClickListener(this);
        this.listHelper = new RecyclerController((RecyclerView) view.findViewById(R.id.jalvedor_item_list));
        this.progressPanel = view.findViewById(R.id.info_panel);
        this.subtitleText = (TextView) view.findViewById(R.id.text_subtitle);
        this.titleText = (TextView) view.findViewById(R.id.text_title);
        this.messageContainer = (ViewGroup) view.findViewById(R.id.container_message);
        this.messageText = (TextView) view.findViewById(R.id.text_message);
        this.priceBoostAnimation = (LottieSyncAnimationView) view.findViewById(R.id.price_boost_animation);
        // The anonymous animator forwards finished adds to onItemAdded and finished removes to
        // onItemRemoved. It must exist before isVisible2 is called.
        this.itemAnimator = new DefaultItemAnimator() {
            @Override
            public void onAddFinished(RecyclerView.ViewHolder viewHolder) {
                JalvedorBaseFragment.this.onItemAdded();
            }

            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder viewHolder) {
                JalvedorBaseFragment.this.onItemRemoved();
            }
        };
        // The animator has to be installed here, because isVisible2 reads itemAnimator.isRunning.
        this.listHelper.getRecyclerViewInstance().setItemAnimator(this.itemAnimator);
        this.conditionText = (TextView) this.progressPanel.findViewById(R.id.text_condition);
        this.footerLayout = (ViewGroup) view.findViewById(R.id.footer_container);
        this.footerMessage = (TextView) this.footerLayout.findViewById(R.id.footer_message);
        this.footerLabel = (TextView) this.footerLayout.findViewById(R.id.text_label);
        this.footerIcon = (FontIconView) this.footerLayout.findViewById(R.id.icon_view);
        this.loadingView = (LoadingView) this.footerLayout.findViewById(R.id.loading_view);
        this.submitButton.setOnClickListener(this);
        this.footerMessage.setOnClickListener(this);
        // Subclass content is set up once listHelper, the footer views and the click listeners are
        // ready.
        setupContent();
        this.listHelper.addTouchListener(this.scrollListener);
        this.keyboardTransitionListener = new KeyboardTransitionListener();
        // rootLayout was bound above, so the stake container and the views under it resolve from
        // it.
        this.stakeContainer = (ViewGroup) this.rootLayout.findViewById(R.id.stake_container);
        StakeView stakeView = (StakeView) this.stakeContainer.findViewById(R.id.stake_amount);
        this.stakeView = stakeView;
        stakeView.setOnClickListener(this);
        StakeView stakeView2 = this.stakeView;
        AccessibilityNodeInfoCompat.AccessibilityActionCompat clickAction = AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK;
        // Screen readers announce the stake view's click as "Open keyboard". The action just
        // performs the normal click, which goes to onViewClicked.
        ViewCompat.replaceAccessibilityAction(stakeView2, clickAction, "Open keyboard", (target, arguments) -> target.performClick());
        this.quickStakeOne = (TextView) this.stakeContainer.findViewById(R.id.quick_stake_one);
        this.quickStakeOne.setOnClickListener(this);
        this.quickStakeTwo = (TextView) this.stakeContainer.findViewById(R.id.quick_stake_two);
        this.quickStakeTwo.setOnClickListener(this);
        this.quickStakeThree = (TextView) this.stakeContainer.findViewById(R.id.quick_stake_three);
        this.quickStakeThree.setOnClickListener(this);
        this.totalLabel = (TextView) this.rootLayout.findViewById(R.id.total_amount);
        this.detailText = (TextView) this.rootLayout.findViewById(R.id.bet_info);
        this.keyboardLayout = (ConstraintLayout) this.rootLayout.findViewById(R.id.keyboard);
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws a divider between stacked
        // rows. If the jalvedor_divider drawable is missing, the default divider is kept.
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(view.getContext(), 1);
        Drawable divider = ResourceUtils.getDrawable(view.getContext(), R.drawable.jalvedor_divider);
        if (divider != null) {
            dividerDecoration.setDrawable(divider);
        }
        this.listHelper.getRecyclerViewInstance().addItemDecoration(dividerDecoration);
        this.container.setFocusable(false);
        this.container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Accessibility pane titles exist only from API 28, so older versions skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.container.setAccessibilityPaneTitle(getString(R.string.jalvedor_pane_title));
        }
        ViewCompat.replaceAccessibilityAction(getHeader(), clickAction, getString(R.string.header_click_action), (target, arguments) -> target.performClick());
        // Focus moves to the header 500 ms after creation, through focusToolbar.
        getHeader().postDelayed(() -> focusToolbar(), 500L);
        this.overlayView = view.findViewById(R.id.overlay_background);
        // The overlay starts hidden. setAcceptState, through showHorseTax, makes it visible later
        // and enables its click to the horse tax info.
        this.overlayView.setVisibility(View.GONE);
        this.overlayView.setOnClickListener(this);
        ((ImageView) this.overlayView.findViewById(R.id.overlay_image)).setImageDrawable(ConfigHolder.getTheme().getHorseTaxIcon(getContext()));
        this.overlayIcon = this.overlayView.findViewById(R.id.overlay_icon);
    }

    @Override
    public void showNoBets() {
        this.handler.post(() -> removeSettingsMessage());
    }

    @Override
    public void showBetDetails(String title, String infoTopText, String infoBottomText, String contentDescription, BigDecimal stake, boolean isFreeBet, boolean isStakeVisible, boolean showFreeBetButton) {
        // Runs directly. In EDIT mode the stake view keeps its content, and the free bet button
        // case only calls runOnReady(null).
        if (this.stakeView.getMode() == StakeView.StakeMode.EDIT) {
            if (showFreeBetButton) {
                runOnReady(null);
            }
        } else if (showFreeBetButton) {
            // With the free bet button the field is locked, and it shows the stake only when it is
            // a free bet. Otherwise it shows an empty value.
            this.stakeView.setMode(StakeView.StakeMode.DISABLED);
            this.stakeView.updateValue(!isFreeBet ? "" : OddsFormatter.formatStake(stake), isFreeBet);
        } else {
            this.stakeView.setMode(StakeView.StakeMode.DEFAULT);
            this.stakeView.updateValue(OddsFormatter.formatStake(stake), isFreeBet);
        }
        setFreeBetApplied(isFreeBet);
        if (isStakeVisible) {
            this.stakeContainer.setVisibility(View.VISIBLE);
        } else {
            this.stakeContainer.setVisibility(View.GONE);
        }
        this.totalLabel.setText(title);
        // When infoTopText is present, both texts are joined into one styled odds line. Otherwise
        // only infoBottomText shows.
        if (infoTopText != null) {
            SpannableString spannableString = PriceBoostItem.PriceBoostFormatter.buildOddsText(this.rootView.getContext(), infoTopText, infoBottomText, false, R.dimen.bet_info_text_size);
            this.detailText.setText(spannableString);
        } else {
            this.detailText.setText(infoBottomText);
        }
        this.detailText.setContentDescription(contentDescription);
    }

    @Override
    public void showUserStatus(UserSettings.OddsAcceptance oddsAcceptance) {
        this.handler.post(() -> showCondition(oddsAcceptance));
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        super.onPanelSlide(panel, slideOffset);
        // Translation is panelHeight * (1 - slideOffset). With a panel of 800 and an offset of
        // 0.25 the content sits 600 px down, and with an offset of 1 it sits at 0.
        this.container.setTranslationY(this.panel.getPanelHeight() * (1.0f - slideOffset));
    }

    @Override
    public void showProgress() {
        this.handler.post(() -> displayLeaveMessage());
    }

    @Override
    public boolean isVisible2() {
        // While item animations run, ItemAnimator.isRunning with a callback runs collapseSuper once
        // they finish, so a collapse asked for mid-animation is deferred instead of lost. While
        // animations run or the fragment is busy, this returns false without calling super
        // directly.
        return !isAnimating() && (this.itemAnimator.isRunning() ? !this.itemAnimator.isRunning(() -> collapseSuper()) : super.isVisible2());
    }

    /**
     * Called once from onViewCreated, after the footer views and click listeners are bound and
     * before scrollListener is added to the list.
     */
    public abstract void setupContent();

    @Override
    public void setStakeText(String stake) {
        this.stakeView.setText(stake);
    }

    @Override
    public void setAcceptEnabled(boolean enabled) {
        this.handler.post(() -> setStakeError(!enabled));
    }

    @Override
    public void setStakeInputVisible(boolean visible) {
        // Runs directly. showBetDetails also sets this visibility from its isStakeVisible
        // argument.
        this.stakeContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showHorseTax(boolean visible, boolean amountAvailable) {
        // The overlay holds the horse tax icon; its click opens the tax info.
        setAcceptState(visible, amountAvailable);
    }

    @Override
    public void showPickStake(String stake, String pickId) {
        // Every item with a matching selection id gets the stake, and only those rows are redrawn.
        // pickId must not be null, because equals is called on it.
        for (ClickableListItem item : this.listHelper.getItems()) {
            if (item instanceof JalvedorQuickItem && pickId.equals(((JalvedorQuickItem<?>) item).getSelectionId())) {
                ((JalvedorQuickItem<?>) item).setStakeText(stake);
                this.listHelper.refreshItemAt(((JalvedorQuickItem<?>) item).getPosition());
            }
        }
    }

    @Override
    public void setReturnOptionsTitle(String title) {
        this.stakeContainer.setContentDescription(title);
    }

    @Override
    public void setReturnTitle(String title) {
        this.totalLabel.setText(title);
    }

    @Override
    public void setPossibleAmountText(String text) {
        this.detailText.setText(text);
    }

    @Override
    public void setValueShortageText(String text) {
        this.handler.post(() -> showMessageText(text));
    }

    @Override
    public void closeThen(Runnable then) {
        // then is posted rather than run directly, so it runs after closePage returns and after
        // any work already posted to handler.
        closePage();
        if (then != null) {
            this.handler.post(then);
        }
    }

    @Override
    public void setFooterValues(String returns, String stake, String boostReturns) {
        // The place button names the stake it places, as setHint does; the total line keeps the
        // bet type that setReturnTitle writes.
        this.submitButton.setValue(stake);
        this.submitButton.refreshState();
    }

    @Override
    public void setStakeLocked(boolean locked) {
        // Locking disables the stake view and all three quick stake buttons together, and
        // unlocking enables them all again.
        this.stakeView.setEnabled(!locked);
        this.quickStakeOne.setEnabled(!locked);
        this.quickStakeTwo.setEnabled(!locked);
        this.quickStakeThree.setEnabled(!locked);
    }

    @Override
    public void showErrorDetail(String key, String value) {
        // Read back by the presenter when the error message is clicked.
        putStringArgument(key, value);
    }

    /**
     * One instance is created per view in onViewCreated. It reacts only to transitions of
     * keyboardView and removes itself from the LayoutTransition after each finished open or close.
     */
    public class KeyboardTransitionListener implements LayoutTransition.TransitionListener {
        /**
         * A one-shot action run after the open or close transition ends.
         */
        public Runnable pendingAction;

        /**
         * Used only for a system bet row: if the selected stake field ends below the list's
         * visible height, the list scrolls by the overflow.
         */
        public final void scrollToTarget(int childIndex) {
            RecyclerView.ViewHolder viewHolder = JalvedorBaseFragment.this.listHelper.getRecyclerViewInstance().findViewHolderForAdapterPosition(childIndex);
            if (viewHolder instanceof JalveDorSystemItem.SystemBetHolder) {
                JalveDorSystemItem.SystemBetHolder holder = (JalveDorSystemItem.SystemBetHolder) viewHolder;
                int editingIndex = JalvedorBaseFragment.this.getSystemBetItem().indexOfSelected();
                // Index 0 is never scrolled to, only indexes above 0. For example, a target bottom
                // of 900 in a list 700 high scrolls by 200.
                if (editingIndex > 0) {
                    View target = holder.stakeContainers[editingIndex];
                    if (target.getBottom() > JalvedorBaseFragment.this.listHelper.getRecyclerViewInstance().getHeight()) {
                        JalvedorBaseFragment.this.listHelper.getRecyclerViewInstance().scrollBy(0, target.getBottom() - JalvedorBaseFragment.this.listHelper.getRecyclerViewInstance().getHeight());
                    }
                }
            }
        }

        /**
         * The action runs before it is cleared, so an action set from inside the running action is
         * cleared too and never runs.
         */
        public final void runPendingAction() {
            Runnable runnable = this.pendingAction;
            if (runnable != null) {
                runnable.run();
                this.pendingAction = null;
            }
        }

        public void setPendingAction(Runnable pendingAction) {
            this.pendingAction = pendingAction;
        }

        // APPEARING is the keyboard opening, DISAPPEARING its closing
        @Override
        public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int transitionType) {
            // Transitions of other children in the same layout are ignored.
            if (view.getId() != JalvedorBaseFragment.this.keyboardView.getId()) {
                return;
            }
            if (transitionType == LayoutTransition.APPEARING) {
                // OPENED is set before the listener detaches and the layout transition is removed.
                // onViewClicked stops ignoring clicks from this point.
                JalvedorBaseFragment.this.keyboardView.setState(KeyboardView.KeyboardState.OPENED);
                layoutTransition.removeTransitionListener(this);
                JalvedorBaseFragment.this.keyboardLayout.setLayoutTransition(null);
                // A list row in edit mode is redrawn and scrolled into view if it is not fully
                // visible.
                if (JalvedorBaseFragment.this.activeStakeInput != null) {
                    JalvedorBaseFragment.this.activeStakeInput.setStakeEditing(true);
                    JalvedorBaseFragment.this.listHelper.refreshItemAt(JalvedorBaseFragment.this.activeStakeInput.getPosition());
                    LinearLayoutManager layoutManager = JalvedorBaseFragment.this.listHelper.getLayoutManager();
                    if (JalvedorBaseFragment.this.activeStakeInput.getPosition() < layoutManager.findFirstCompletelyVisibleItemPosition() || JalvedorBaseFragment.this.activeStakeInput.getPosition() > layoutManager.findLastCompletelyVisibleItemPosition()) {
                        layoutManager.smoothScrollToPosition(JalvedorBaseFragment.this.listHelper.getRecyclerViewInstance(), null, JalvedorBaseFragment.this.activeStakeInput.getPosition());
                    }
                } else if (JalvedorBaseFragment.this.getSystemBetItem() != null && JalvedorBaseFragment.this.getSystemBetItem().getStakeInput() != null) {
                    LinearLayoutManager layoutManager = JalvedorBaseFragment.this.listHelper.getLayoutManager();
                    // The system bet row is found by type, scrolled to the top, and the inner
                    // field is then scrolled into view in a later post, after layout has placed
                    // the row.
                    int systemPosition = JalvedorBaseFragment.this.listHelper.findIndex(item -> item.getType() == ItemType.JALVEDOR_SYSTEM);
                    if (systemPosition < layoutManager.findFirstCompletelyVisibleItemPosition() || systemPosition > layoutManager.findLastCompletelyVisibleItemPosition()) {
                        JalvedorBaseFragment.this.listHelper.scrollToPositionWithOffset(systemPosition, 0);
                        JalvedorBaseFragment.this.post2(() -> scrollToTarget(systemPosition));
                    }
                    JalvedorBaseFragment.this.onStakeChanged();
                }
                // The pending action runs only after the stake input has been set up for the open
                // keyboard.
                runPendingAction();
                DensityUtils.announceForAccessibility(JalvedorBaseFragment.this.requireContext(), "Keyboard opened");
                JalvedorBaseFragment.this.keyboardView.requestFocus();
                JalvedorBaseFragment.this.keyboardView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                return;
            }
            if (transitionType == LayoutTransition.DISAPPEARING) {
                // CLOSED is set first, and the presenter stops listening to key input from this
                // keyboard view.
                JalvedorBaseFragment.this.keyboardView.setState(KeyboardView.KeyboardState.CLOSED);
                JalvedorBaseFragment.this.keyboardView.removeKeyboardListener(JalvedorBaseFragment.this.presenter);
                // Closing ends list row editing and clears activeStakeInput. For a system bet it
                // drops the stake input instead, and onStakeChanged reacts.
                if (JalvedorBaseFragment.this.activeStakeInput != null) {
                    JalvedorBaseFragment.this.activeStakeInput.setStakeEditing(false);
                    JalvedorBaseFragment.this.listHelper.refreshItemAt(JalvedorBaseFragment.this.activeStakeInput.getPosition());
                    JalvedorBaseFragment.this.activeStakeInput = null;
                } else if (JalvedorBaseFragment.this.getSystemBetItem() != null && JalvedorBaseFragment.this.getSystemBetItem().getStakeInput() != null) {
                    JalvedorBaseFragment.this.getSystemBetItem().setStakeInput(null);
                    JalvedorBaseFragment.this.onStakeChanged();
                }
                // Nulled after use. The next transition needs a new keyboardView, because both
                // callbacks dereference it.
                JalvedorBaseFragment.this.keyboardView = null;
                layoutTransition.removeTransitionListener(this);
                JalvedorBaseFragment.this.keyboardLayout.setLayoutTransition(null);
                runPendingAction();
                DensityUtils.announceForAccessibility(JalvedorBaseFragment.this.requireContext(), "Keyboard closed");
                // Focus goes back to the header once the keyboard has gone.
                JalvedorBaseFragment.this.getHeader().requestFocus();
                JalvedorBaseFragment.this.getHeader().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }

        @Override
        public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int transitionType) {
            // Marks the in-between states that onViewClicked and onBackRequested use to ignore
            // input until endTransition sets OPENED or CLOSED.
            if (view.getId() != JalvedorBaseFragment.this.keyboardView.getId()) {
                return;
            }
            if (transitionType == LayoutTransition.APPEARING) {
                JalvedorBaseFragment.this.keyboardView.setState(KeyboardView.KeyboardState.OPENING);
            } else if (transitionType == LayoutTransition.DISAPPEARING) {
                JalvedorBaseFragment.this.keyboardView.setState(KeyboardView.KeyboardState.CLOSING);
            }
        }
    }
}
