/*
 * Runs the quick-bet sheet. It lists selections under event headers with one editable quick item
 * each, and edits stakes on an AnimatedKeyboardView that is added to keyboardLayout when needed
 * and removed through a LayoutTransition. activeStakeInput is the item being edited, and
 * onJalvedorUpdate, buildListItems, setSubtitle and runOnReady all share it. Most presenter
 * callbacks post their UI work to handler instead of touching views directly. Sheet expansion,
 * slides and the enter and exit animators are reported to the JalvedorViewManager.ScrollCallbacks
 * singleton.
 */
package app.dialogs;

import ui.keyboard.AnimatedKeyboardView;

import eventbus.EventBus;

import app.lobby.DensityUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import velnedex.corp.velderio.client.ResourceIds;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.jalvedor.StakeView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.betting.BetError;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.JalvedorItem;
import velnedex.corp.velderio.core.betting.JalvedorPresenter3;
import velnedex.corp.velderio.core.betting.QuickJalvedorPresenter;
import velnedex.corp.velderio.core.betting.Selection;
import velnedex.corp.velderio.core.betting.Severity;
import velnedex.corp.velderio.core.betting.view.JalveDorNotifyView;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.ListItemJalvedorEventHeader;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.keyboard.KeyboardView;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.jalvedor.scroll.JalvedorViewManager;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.ClickableListItem;
import app.velderio.list.JalvedorEventHeaderItem;
import app.velderio.list.JalvedorQuickItem;

import scroll.BottomSheet;

import ui.swipe.SwipeTouchListener;
import ui.swipe.SwipeDeleteHelper;

import resources.ResourceUtils;

/**
 * Quick jalvedor sheet. It drives a custom keypad that is created on demand and is also the freeze
 * listener for its own quick items.
 */
public class JalvedorQuickFragment extends JalvedorBaseFragment<QuickJalvedorPresenter, JalveDorNotifyView>
        implements JalveDorNotifyView, JalvedorQuickItem.StakeFreezeListener {

    @Override
    @NonNull
    public QuickJalvedorPresenter createPresenter(ClientContext context) {
        return new QuickJalvedorPresenter(context);
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();

        // The fragment registers with EventBus.IMPL each time the page becomes visible, after the
        // base class has handled visibility.
        EventBus.IMPL.register(this);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    @NonNull
    public JalvedorQuickFragment getPresenterView() {
        return this;
    }

    @Override
    public void setupContent() {
        scrollListener = new SwipeTouchListener(new SwipeDeleteHelper<>(listHelper), getActivity());
    }

    @Override
    public KeyboardView.KeyboardState getKeyboardListener() {
        // A null keyboardView means the keypad has never been created, which counts as CLOSED.
        return keyboardView != null ? keyboardView.getState() : KeyboardView.KeyboardState.CLOSED;
    }

    /**
     * When the keypad is not OPENED, a non-null action runs at once and a null action does
     * nothing.
     */
    @Override
    public void runOnReady(Runnable action) {
        if (getKeyboardListener() == KeyboardView.KeyboardState.OPENED) {
            // the action runs once the keyboard removal transition has finished
            keyboardTransitionListener.setPendingAction(action);
            // Editing ends before the keypad leaves, so the stake view, the active item and the
            // presenter's placement view all show the non-editing state.
            if (stakeView.getMode() == StakeView.StakeMode.EDIT) {
                stakeView.setMode(StakeView.StakeMode.DEFAULT);
                activeStakeInput.setStakeEditing(false);
                presenter.updateBetPlacementView(getPresenterView());
            }
            LayoutTransition layoutTransition = new LayoutTransition();
            keyboardLayout.setLayoutTransition(layoutTransition);
            layoutTransition.addTransitionListener(keyboardTransitionListener);
            // The submit button was anchored above the keypad. It is re-anchored to the parent
            // bottom before the keypad is removed.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) submitButton.getLayoutParams();
            layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            // The removal is animated by the LayoutTransition set just above, and
            // keyboardTransitionListener fires the pending action when that transition finishes.
            keyboardLayout.removeView(keyboardView);

        } else if (action != null) {
            action.run();
        }
    }

    @Override
    public void showAccepting() {
        // Hiding the free-bet panel sets the footer to GONE, and this is posted to handler.
        handler.post(() -> hideFreeBetPanel());
    }

    @Override
    public void showBet(@NonNull BetError betError,
                        Map<String, String> errors,
                        BetType type) {
        handler.post(() -> showBetError(betError, errors));
    }

    /**
     * Shows the footer, fills it with the error text, and picks the background and the icon text
     * from the error's kind.
     */
    public final void showBetError(BetError betError, Map<String, String> errors) {
        footerLayout.setVisibility(View.VISIBLE);

        CharSequence errorMessage = buildErrorMessage(betError, errors);

        footerMessage.setText(errorMessage);
        // LinkMovementMethod makes any link spans in the built message clickable.
        footerMessage.setMovementMethod(LinkMovementMethod.getInstance());
        View backgroundView = footerLayout.findViewById(ResourceIds.footerBackgroundViewId);
        Context context = footerLayout.getContext();
        // Severity is tested first. Any CRITICAL error gets the critical background, even
        // BONUS_FUNDS_USAGE. A non-critical BONUS_FUNDS_USAGE gets the bonus background, and every
        // other error gets the default one.
        backgroundView.setBackground(ResourceUtils.getDrawable(
                context,
                betError.kind == Severity.CRITICAL ?
                        ResourceIdsSecondary.errorBackgroundCritical : betError == BetError.BONUS_FUNDS_USAGE ?
                        ResourceIdsSecondary.errorBackgroundBonus : ResourceIdsSecondary.errorBackgroundDefault));
        // Only MAX_STAKE_EXCEEDED_ON_BETPLACEMENT hides the icon.
        if (betError == BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT) {
            footerIcon.setVisibility(View.GONE);
        } else {
            footerIcon.setVisibility(View.VISIBLE);
        }
        footerMessage.requestLayout();

        // The icon text is set even when the icon is hidden, so it is already right if a later
        // error shows the icon again.
        footerIcon.setText(betError.kind == Severity.CRITICAL ? StringRes.stringCriticalError : StringRes.stringGenericError);
    }

    @Override
    public void showNotification(int evdeNix) {
        // evdeNix is passed unchanged to the stake view's free-bet count.
        handler.post(() -> setFreeBetCountView(evdeNix));
    }

    @Override
    public void setHint(final String hint) {
        // The hint becomes the submit button's value and is not shown in an input field.
        handler.post(() -> updateStake(hint));
    }

    @Override
    public void setMaxWin(boolean visible, BigDecimal maxWin) {
        // do nothing
    }

    @Override
    public void setSubtitle(String subTitle) {
        // The subtitle is applied only while a quick item is being edited. It goes to both that
        // item and stakeView, and without an active item it is dropped.
        if (activeStakeInput != null) {
            activeStakeInput.setStakeText(subTitle);

            stakeView.setText(subTitle);
        }
    }

    /**
     * A new keypad is built only when the state is CLOSED, and an opened keypad is left as it is.
     * onClosed and disabled are not read.
     */
    @Override
    public void showConfirmation(Runnable onClosed, CharSequence value, boolean disabled) {
        KeyboardView.KeyboardState keyboardState = getKeyboardListener();

        if (keyboardState == KeyboardView.KeyboardState.CLOSED) {

            keyboardView = new AnimatedKeyboardView(getActivity());
            // A 12dp horizontal padding is converted to pixels for the current display density.
            int padding = DensityUtils.dpToPx(requireContext(), 12f);
            keyboardView.setPadding(padding, 0, padding, 0);

            keyboardView.setText(value);

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            keyboardView.setLayoutParams(layoutParams);

            // The presenter receives the key presses.
            keyboardView.setKeyboardListener(presenter);

            // Setting the transition before addView makes the keypad's appearance animated and
            // reported to keyboardTransitionListener.
            LayoutTransition transition = new LayoutTransition();
            keyboardLayout.setLayoutTransition(transition);
            transition.addTransitionListener(keyboardTransitionListener);

            // anchors the submit button above the keyboard
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) submitButton.getLayoutParams();
            layoutParams2.bottomToTop = keyboardView.getId();
            layoutParams2.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            submitButton.setLayoutParams(layoutParams2);


            keyboardLayout.addView(keyboardView);
        }
    }

    @Override
    public void setDeselectEnabled(boolean enabled) {
        // With no keypad created, this call has no effect.
        if (keyboardView != null) {
            keyboardView.setBackspaceEnabled(enabled);
        }
    }

    @Override
    public KeyboardView getInputView() {
        return keyboardView;
    }

    @Override
    public void showPromotions(Collection<Selection> selections,
                               Collection<JalvedorPresenter3.JalvedorItem> bets,
                               @NonNull ListItemBettingPromotions promotions) {
        // The bets argument is not used, and buildListItems receives null for it. The promotions
        // row is appended after the selection rows, and the list is replaced through handler.
        List<ClickableListItem> items = buildListItems(selections, null);
        addPromotionsItem(items, promotions);
        handler.post(() -> updateList(items));
    }

    @Override
    public void showStake(BetStake stake) {
        // The stake argument is not read. If a quick item is listed, it goes back into editing
        // through onJalvedorUpdate.
        final JalvedorQuickItem strategy = (JalvedorQuickItem) listHelper.findItemByType(ItemType.JALVEDOR_QUICK);
        if (strategy != null) {
            onJalvedorUpdate(strategy);
        }
    }

    @Override
    public PageType getType() {
        return PageType.JALVEDOR_QUICK;
    }

    @Override
    public void onBoostChanged(Selection selection, boolean applied) {

    }

    public final void setFreeBetCountView(int count) {
        stakeView.setFreeBetCount(count);
    }

    @Override
    public void onJalvedorUpdate(JalvedorQuickItem item) {
        final JalvedorItem selection = item.getSelection();
        if (keyboardView == null) {
            if (selection.stake.isFreeBet()) {
                presenter.openFreeBetByIds(this, item.getFreeBetToken(), selection.id);
            } else {
                activeStakeInput = item;
                // No close callback is given. The disabled flag is always false here because
                // free-bet stakes took the other branch.
                showConfirmation(null, OddsFormatter.format(selection.stake.getStake()), selection.stake.isFreeBet());
                presenter.editPick(this, selection);
                stakeView.setMode(StakeView.StakeMode.EDIT);
            }
        } else {
            if (activeStakeInput != null) {
                presenter.editPick(this, selection);
                activeStakeInput = item;
                keyboardView.close();
            }
        }
    }

    /**
     * This handler and the next are attached to the stake view in onViewCreated.
     */
    private void onFreeBetClicked(View view) {
        presenter.openBetDetails(this);
    }

    private void onFreeBetRemoveClicked(View view) {
        presenter.removeFirstPick();
    }

    @Override
    public void onPanelStateChanged(View panel, BottomSheet.SheetState previousState, BottomSheet.SheetState newState) {
        super.onPanelStateChanged(panel, previousState, newState);
        // notifyStart is sent only on reaching EXPANDED, not on other state changes.
        if (newState == BottomSheet.SheetState.EXPANDED) {
            JalvedorViewManager.ScrollCallbacks.getInstance().notifyStart();
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        super.onPanelSlide(panel, slideOffset);

        // The full travel is the slide range plus the panel height, and the offset sent is the
        // part not yet covered. For example, a range of 600, a height of 200 and a slideOffset of
        // 0.25 give 800 × 0.75 = 600.
        int totalOffset = this.panel.getSlideRange() + this.panel.getPanelHeight();

        JalvedorViewManager.ScrollCallbacks.getInstance().notifyOffset(totalOffset * (1 - slideOffset));
    }

    /**
     * eventId is ignored, and the presenter opens the page from the selection alone.
     */
    public final void openEventDetails(Selection selection, String eventId) {
        presenter.openSelectionPage(selection);
    }

    /**
     * A header row is added whenever the event id plus selection name, joined by "_", differs from
     * that of the previous selection. Only consecutive repeats share a header, so keys A_x, A_x,
     * B_y yield header, item, item, header, item. bets is not read.
     */
    public List<ClickableListItem> buildListItems(@NonNull Collection<Selection> selections,
                                                  Collection<JalvedorPresenter3.JalvedorItem> bets) {
        List<ClickableListItem> items = new ArrayList<>();
        String prevEventId = null;
        for (Selection selection : selections) {
            String eventId = selection.getEvent().getEventId() + "_" + selection.getSelectionName();
            if (!Objects.equals(prevEventId, eventId)) {
                prevEventId = eventId;
                items.add(new JalvedorEventHeaderItem(new ListItemJalvedorEventHeader(selection.getEvent(),
                        selection.getSelectionName(),
                        false,
                        id -> openEventDetails(selection, id))));
            }

            // Selections that are not JalvedorItems get only a header.
            if (selection instanceof JalvedorItem) {
                // The active item is reused rather than rebuilt, so its editing state survives a
                // list refresh. It only takes the fresh selection data.
                if (activeStakeInput != null && selection.getId().equals(activeStakeInput.getSelection().id)) {
                    activeStakeInput.setSelection((JalvedorItem) selection);
                    items.add(activeStakeInput);
                } else {
                    items.add(new JalvedorQuickItem((JalvedorItem) selection, this, this));
                }
            }
        }
        return items;
    }

    public final void updateList(List<ClickableListItem> items) {
        listHelper.setItems(items);
    }

    public final void hideFreeBetPanel() {
        footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The divider is hidden, the progress panel fills the width, and the list wraps its
        // content so the sheet sizes itself to its rows.
        rootLayout.findViewById(ResourceIds.dividerViewId).setVisibility(View.GONE);
        progressPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The layout listener keeps the progress panel as tall as the root layout.
        rootLayout.addOnLayoutChangeListener(this::onLayoutChanged);
        listHelper.getRecyclerViewInstance().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        stakeView.setFreeBetButtonEnabled(true);
        stakeView.setOnFreeBetClickListener(this::onFreeBetClicked);
        stakeView.setOnFreeBetRemoveClickListener(this::onFreeBetRemoveClicked);
    }

    public final void onLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The new height is written into the existing layout params on every layout change of
        // rootLayout.
        progressPanel.getLayoutParams().height = rootLayout.getHeight();
    }

    public final void updateStake(String hint) {
        // refreshState runs after the value is set, so the button redraws with the new value.
        submitButton.setValue(hint);
        submitButton.refreshState();
    }

    @Override
    public void setIncorrectSelectionsCount(int count) {
        // A pick with selections that can't be combined can't be placed.
        handler.post(() -> submitButton.setEnabled(count == 0));
    }

    @Override
    public void showExpiredState() {
        // An expired state locks the stake, and hideExpiredState unlocks it. Both go through
        // handler.
        handler.post(() -> setStakeLocked(true));
    }

    @Override
    public void hideExpiredState() {
        handler.post(() -> setStakeLocked(false));
    }

    @Override
    public void onRemoveSelection(Selection selection) {
        // The decorated height of the first child becomes the list's minimum height before
        // removal, so the wrap-content list keeps at least one row's height while the presenter
        // removes the selection.
        View firstVisibleView = listHelper.getRecyclerViewInstance().getChildAt(0);
        int firstVisible = firstVisibleView.getLayoutParams() != null ? listHelper.getRecyclerViewInstance().getLayoutManager().getDecoratedMeasuredHeight(firstVisibleView) : 0;

        listHelper.getRecyclerViewInstance().setMinimumHeight(firstVisible);

        presenter.removeSelection(this, selection);
    }

    @Override
    public Animator createEnterAnimator() {
        final JalvedorViewManager.ScrollCallbacks scrollCallback = JalvedorViewManager.ScrollCallbacks.getInstance();

        // The container slides from its own height to 0 over getAnimationDuration. Each frame
        // reports the content height and the current translation to the scroll callbacks.
        Animator keyboardAnimation = ViewAnimations.createSlideIn(container, getAnimationDuration(), animation -> onKeyboardAnimationUpdate(scrollCallback, animation));
        // notifyStart is sent both on end and on cancel, so the callbacks are told even if the
        // animation is interrupted.
        keyboardAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollCallback.notifyStart();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                scrollCallback.notifyStart();
            }
        });

        return keyboardAnimation;
    }

    public final void onKeyboardAnimationUpdate(JalvedorViewManager.ScrollCallbacks scrollCallback, ValueAnimator animation) {
        scrollCallback.notifyScrolled(getContentView().getHeight(), (Float) animation.getAnimatedValue());
    }

    @Override
    public Animator createExitAnimator() {
        // The exit uses the 400ms slide-out and reports each translation value as an offset.
        // createSlideOut returns null if container is null.
        return ViewAnimations.createSlideOut(container, animation -> JalvedorViewManager.ScrollCallbacks.getInstance().notifyOffset((Float) animation.getAnimatedValue()));
    }

    @Override
    public ViewGroup.MarginLayoutParams createLayoutParams() {
        ViewGroup.MarginLayoutParams params = super.createLayoutParams();
        // The top margin from the quickBetTopMargin dimension replaces whatever top margin the
        // base params carried.
        params.topMargin = this.getResources().getDimensionPixelSize(ResourceIdsPrimary.quickBetTopMargin);
        return params;
    }

    @Override
    public void onStakeFrozen(Selection selection, StakeView view) {
        // A frozen stake closes the keypad if it is open, with no follow-up action.
        runOnReady(null);
    }
}
