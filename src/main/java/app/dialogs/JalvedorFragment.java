/*
 * Drives a page that slides up over the screen and lists betting selections with their stake
 * entries. The page also shows a tab bar of bet modes, opens and closes a keyboard view for typing
 * stakes, and shows errors in a footer. The presenter made in createPresenter calls the view
 * methods here, such as showPromotions, showConfirmation, runOnReady and showBet, while row
 * callbacks and tab and switch listeners call back into the presenter. Keyboard state is shared
 * through keyboardView, activeStakeInput and the selected stake of selectionManager, and keyboard
 * insertion and removal go through a LayoutTransition watched by keyboardTransitionListener, which
 * is handed a pending action. TabScrollHelper, made in onCreate, saves and restores the list
 * position when moving to or from the live tab, and onViewCreated must run before the tab, switch
 * and footer methods because it builds the objects they use.
 */
package app.dialogs;

import ui.keyboard.AnimatedKeyboardView;

import eventbus.EventBus;

import app.lobby.DensityUtils;
import app.lobby.TabsController;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ConfigHolder;
import app.permission.CollectionUtils;
import app.resources.TabsBase;
import app.dialogs.scrolling.ScrollHelper;
import app.dialogs.scrolling.ScrollHelperAdapter;
import app.velderio.list.BetBuilderPickAdapter;
import app.velderio.list.JalveDorSystemItem;
import app.velderio.list.JalvedorEventHeaderItem;
import app.velderio.list.JalvedorQuickItem;
import app.velderio.list.JalvedorStakeItem;
import app.velderio.list.ClickableListItem;
import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.PromotionProgressItem;
import scroll.ScrollableListener;
import ui.swipe.SwipeDeleteHelper;
import ui.swipe.SwipeTouchListener;
import animation.Interpolators;
import resources.ResourceUtils;

import velnedex.corp.velderio.client.DrawableIds;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.SwitchToggleButton;
import velnedex.corp.velderio.client.ui.view.TabsLayout;
import velnedex.corp.velderio.client.ui.view.jalvedor.StakeView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.betting.BetError;
import velnedex.corp.velderio.core.betting.JalveDor;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.JalvedorPresenter3;
import velnedex.corp.velderio.core.betting.PickDataBetBuilder;
import velnedex.corp.velderio.core.betting.Selection;
import velnedex.corp.velderio.core.betting.Severity;
import velnedex.corp.velderio.core.betting.view.JalveDorAdvancedView;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.ListItemJalvedorEventHeader;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.data.ListItemDataBetBuilderPick;
import velnedex.corp.velderio.core.data.PromotionProgressMessageListItem;
import velnedex.corp.velderio.core.keyboard.KeyboardView;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JalvedorFragment extends JalvedorBaseFragment<JalvedorPresenter3, JalveDorAdvancedView>
        implements JalveDorAdvancedView, ScrollableListener, JalvedorQuickItem.StakeFreezeListener, TabsBase.TabsListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Inflated from a stub in inflateTabs; holds the singles and multiples tabs, plus a live tab
     * when the betting manager was valid at inflation. Both tabScrollHelper and this fragment
     * listen to it until onDestroyView.
     */
    public TabsLayout tabsLayout;
    /**
     * The list row that carries the stake entries; created in onViewCreated, filled and appended
     * in buildListItems when there are stakes. Its selected stake marks the entry the keyboard is
     * editing, or is null.
     */
    public JalveDorSystemItem selectionManager;
    /**
     * Footer switch: user toggles go to onSwitchChecked, setConfirmEnabled sets its checked state
     * and setRefreshEnabled its clickability.
     */
    public SwitchToggleButton switchToggle;
    /**
     * Wraps the list's RecyclerView for the sliding panel; released and set to null in
     * onDestroyView, so the release happens at most once per view.
     */
    public ScrollHelper scrollHelper;
    /**
     * Created in onCreate, before any view exists, so inflateTabs can register it and record the
     * live tab index.
     */
    public TabScrollHelper tabScrollHelper;
    /**
     * The switch container found in onViewCreated; setRetryVisible shows or hides it and
     * setSwipeEnabled dims its label.
     */
    public View footerView;

    /**
     * Bound as a method reference in onViewCreated; the clicked view is ignored.
     */
    private void onFreeBetClick(View view) {
        presenter.openComboScreen(this);
    }

    /**
     * Bound as the free-bet remove listener in onViewCreated; the clicked view is ignored.
     */
    private void onFreeBetRemoveClick(View view) {
        presenter.clearJalvedor2();
    }

    @Override
    public void setBetInfo(String betInfo, String betHint) {
        // Both texts are needed: if either one is null, both views are hidden and their old text
        // stays.
        if(betInfo != null && betHint != null) {
            infoText.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            infoText.setText(ConfigHolder.getTheme().formatTitle(infoText.getContext(), betInfo));
            SpannableString spanableText = new SpannableString(betHint);
            // The strike runs over the whole hint, from 0 to its length; an empty hint gets a
            // zero-length span.
            spanableText.setSpan(new StrikethroughSpan(), 0, betHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintText.setText(spanableText);
        } else {
            infoText.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a promotion progress row only when the betting manager yields a message of kind
     * ACCA; a null result or any other kind adds nothing. showPromotions calls it after the
     * promotions row is added.
     */
    public void addAccaItem(@NonNull List<ClickableListItem> items) {
        final JalveDor jalveDor = VelderioClient.getInstance().getBettingManager();
        final PromotionProgressMessageListItem builderPick = PromotionProgressMessageListItem.Companion.fromJalveDor(jalveDor);
        if (builderPick != null && builderPick.getKind() == PromotionProgressMessageListItem.MessageKind.ACCA) {
            items.add(new PromotionProgressItem(builderPick));
        }
    }

    @Override
    public BetType2 getPresenterState() {
        // Null both when no entry is selected and when nothing is chosen yet.
        JalvedorPresenter3.JalvedorItem item = selectionManager.getSelectedStake();
        return item != null ? item.type : null;
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // Registers on the event bus each time the page becomes visible.
        EventBus.IMPL.register(this);
    }

    @Override
    @NonNull
    public JalvedorPresenter3 createPresenter(ClientContext client) {
        return new JalvedorPresenter3(client);
    }

    @Override
    public void showConfirmation(Runnable runnable, CharSequence inputValue, boolean freebet) {
        // Keyboard closed: build a new keyboard view, pin it to the bottom and move the submit
        // button above it. The runnable is not run now; it is stored, wrapped so a null runnable
        // is skipped, as the pending action of the transition listener.
        if (getKeyboardListener() == KeyboardView.KeyboardState.CLOSED) {
            keyboardTransitionListener.setPendingAction(() -> {
                if (runnable != null) {
                    runnable.run();
                }
            });
            keyboardView = new AnimatedKeyboardView(getActivity());
            // 12dp of horizontal padding, converted to pixels for the device density.
            int padding = DensityUtils.dpToPx(requireContext(), 12.0F);
            keyboardView.setPadding(padding, 0, padding, 0);
            keyboardView.setText(inputValue);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 0 is ConstraintLayout's parent id, so the keyboard sits on the parent's bottom edge.
            params.bottomToBottom = 0;
            keyboardView.setLayoutParams(params);

            // The submit button leaves the parent bottom (-1 unsets that constraint) and is placed
            // on top of the keyboard; runOnReady sets both values back.
            params = (ConstraintLayout.LayoutParams) submitButton.getLayoutParams();
            params.bottomToTop = keyboardView.getId();
            params.bottomToBottom = -1;
            submitButton.setLayoutParams(params);
            keyboardView.setKeyboardListener(presenter);
            // A new LayoutTransition is installed for each insertion, and the listener is added to
            // it, so the keyboard appearing is what it observes.
            LayoutTransition layoutTransition = new LayoutTransition();
            keyboardLayout.setLayoutTransition(layoutTransition);
            layoutTransition.addTransitionListener(keyboardTransitionListener);
            keyboardLayout.addView(keyboardView);
        } else if (stakeView.getMode() == StakeView.StakeMode.EDIT) {
            keyboardView.setText(inputValue);
            if(runnable != null) {
                runnable.run();
            }
        } else if(runnable != null) {
            runnable.run();
        }
    }

    /**
     * Rebuilds the rows, reusing rows from listHelper whose ids match so row objects survive
     * updates. A header is added whenever the key event id + "_" + selection name differs from the
     * previous selection's key only, so selections E1 "A", E1 "A", E1 "B" give header, row, row,
     * header, row, and a repeat of a key after another key gets a second header.
     */
    public List<ClickableListItem> buildListItems(@NonNull Collection<Selection> selections, Collection<JalvedorPresenter3.JalvedorItem> stakes) {
        List<ClickableListItem> betConfigItems = listHelper.getItems();
        // The old list's size is only used as the starting capacity.
        List<ClickableListItem> items = new ArrayList<>(betConfigItems.size());
        String eventId = null;
        for (Selection selection : selections) {
            String id = selection.getEvent().getId() + "_" + selection.getSelectionName();
            if (!Objects.equals(eventId, id)) {
                ListItemJalvedorEventHeader eventHeader = new ListItemJalvedorEventHeader(selection.getEvent(),
                        selection.getSelectionName(),
                        selection instanceof PickDataBetBuilder, event -> onEventSelected(selection, event));
                // An old row with the same id as the new header data is reused and updated;
                // otherwise a new header row is made.
                JalvedorEventHeaderItem listItem = (JalvedorEventHeaderItem) CollectionUtils.findFirst(betConfigItems, item -> item.getId().equals(eventHeader.getId()));
                if (listItem == null) {
                    listItem = new JalvedorEventHeaderItem(eventHeader);
                } else {
                    listItem.setItem(eventHeader);
                }
                eventId = id;
                items.add(listItem);
            }
            if (selection instanceof velnedex.corp.velderio.core.betting.JalvedorItem) {
                velnedex.corp.velderio.core.betting.JalvedorItem jalvedorItem = (velnedex.corp.velderio.core.betting.JalvedorItem) selection;
                // An old JALVEDOR row matches when its selection id is this selection's id, or
                // when this item reports it replaced that id, so a replaced bet keeps its row
                // object.
                JalvedorQuickItem velderioListItem = (JalvedorQuickItem) CollectionUtils.findFirst(betConfigItems, item -> item.getType() == ItemType.JALVEDOR &&
                        (((JalvedorQuickItem) item).getSelectionId().equals(selection.getId()) ||
                                jalvedorItem.hasReplacedBet(((JalvedorQuickItem) item).getSelectionId())));
                if (velderioListItem != null) {
                    velderioListItem.setSelection(jalvedorItem);
                } else {
                    // New rows get this fragment as both of their listeners.
                    velderioListItem = new JalvedorStakeItem(jalvedorItem, this, this);
                }
                items.add(velderioListItem);
            } else if (selection instanceof PickDataBetBuilder) {
                final JalveDor jalveDor = VelderioClient.getInstance().getBettingManager();
                PromotionProgressMessageListItem builderPick = PromotionProgressMessageListItem.Companion.fromJalveDor(jalveDor);
                // A promotion message of any kind other than BET_BUILDER is turned into null, so
                // the pick row only carries bet-builder progress.
                builderPick = builderPick != null && builderPick.getKind() != PromotionProgressMessageListItem.MessageKind.BET_BUILDER ? null : builderPick;
                items.add(new BetBuilderPickAdapter(new ListItemDataBetBuilderPick((PickDataBetBuilder) selection, builderPick, presenter)));
            }
        }
        // The stake entries row goes after every selection row, and only when stakes is neither
        // null nor empty.
        if (!CollectionUtils.isNullOrEmpty(stakes)) {
            selectionManager.setStakes(stakes);
            items.add(selectionManager);
        }
        return items;
    }

    /**
     * Does nothing while the item animator is running. Highlighting applies to all stake rows but
     * checking only to visible ones. The casts assume every JALVEDOR-typed row is a
     * JalvedorStakeItem. Swipe-to-delete is detached while the timer shows.
     */
    @Override
    public void setTimerVisible(boolean visible) {
        if (itemAnimator.isRunning()) {
            return;
        }
        for (ClickableListItem item : listHelper.getItems()) {
            if (item.getType() == ItemType.JALVEDOR) {
                ((JalvedorStakeItem) item).setHighlighted(visible);
            }
        }
        for (ClickableListItem item : listHelper.getVisibleItems()) {
            if (item.getType() == ItemType.JALVEDOR) {
                ((JalvedorStakeItem) item).setChecked(visible);
            }
        }
        // The swipe listener is the one built in setupContent; it is added back when the timer
        // hides.
        if(visible) {
            listHelper.removeTouchListener(scrollListener);
        } else {
            listHelper.addTouchListener(scrollListener);
        }
        listHelper.flushPendingItems();
    }

    @NonNull
    @Override
    public JalvedorFragment getPresenterView() {
        return this;
    }

    @Override
    public void setCheckedStates(boolean[] checkedStates) {
        // Index i of the array maps to tab i in the order inflateTabs adds them: singles,
        // multiples, then live when present.
        for (int i = 0; i < checkedStates.length; i++) {
            tabsLayout.setTabEnabled(i, checkedStates[i]);
        }
    }

    /**
     * Reads only the first entry from the map's iterator: its value is the pick count and its key
     * is the text replaced in the template. With {"N": "1"} the singular string is used, with
     * {"N": "3"} the plural one with each "N" replaced by "3". A null or empty map gives an empty
     * string; a non-numeric value throws NumberFormatException.
     */
    public final String getFreeBetMessage(Map<String, String> freeBetData) {
        String errorMessage = "";
        if (freeBetData != null && freeBetData.size() > 0) {
            Map.Entry<String, String> freeBetDataEntry = freeBetData.entrySet().iterator().next();
            int numPicks = Integer.parseInt(freeBetDataEntry.getValue());
            int errorId;
            if (numPicks == 1) {
                errorId = StringRes.minPicksSingle;
            } else {
                errorId = StringRes.minPicksPlural;
            }
            String template = getString(errorId);
            errorMessage = template.replace(freeBetDataEntry.getKey(), freeBetDataEntry.getValue());
        }
        return errorMessage;
    }

    @Override
    public void runOnReady(Runnable runnable) {
        // Keyboard open: store the runnable as the pending action, commit any stake being edited,
        // then remove the keyboard through a new layout transition and pin the submit button back
        // to the parent bottom. With the keyboard in any other state the runnable runs at once;
        // callers pass null just to close the keyboard.
        if (getKeyboardListener() == KeyboardView.KeyboardState.OPENED) {
            keyboardTransitionListener.setPendingAction(runnable);
            // The edit is confirmed while the keyboard view still exists, since confirmStake reads
            // it; setAcceptEnabled(true) clears the min-stake error flag first.
            if (stakeView.getMode() == StakeView.StakeMode.EDIT) {
                setAcceptEnabled(true);
                stakeView.setMode(StakeView.StakeMode.DEFAULT);
                presenter.confirmStake(this, keyboardView);
            }
            LayoutTransition layoutTransition = new LayoutTransition();
            keyboardLayout.setLayoutTransition(layoutTransition);
            layoutTransition.addTransitionListener(keyboardTransitionListener);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) submitButton.getLayoutParams();
            params.bottomToTop = -1;
            params.bottomToBottom = 0;
            submitButton.setLayoutParams(params);
            keyboardLayout.removeView(keyboardView);
        } else if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onFirstLayout() {
        super.onFirstLayout();
        // Tabs are fitted to the width once the view has had its first layout.
        TabsController.Companion.fitTabsToWidth(tabsLayout);
    }

    @Override
    public void setupContent() {
        // Swipe-to-delete on the list; setTimerVisible removes and re-adds this listener.
        scrollListener = new SwipeTouchListener(new SwipeDeleteHelper<>(listHelper), getContext());
    }

    public final void inflateTabs(View view) {
        // The tab bar lives in a ViewStub, which can be inflated once per view.
        ViewStub viewStub = view.findViewById(ResourceIds3.tabsStub);
        tabsLayout = (TabsLayout) viewStub.inflate();
        tabsLayout.addTab(tabsLayout.newTab().setText(StringRes.jalvedorTabSingles));
        tabsLayout.addTab(tabsLayout.newTab().setText(StringRes.jalvedorTabMultiples));
        JalveDor jalveDor = VelderioClient.getInstance().getBettingManager();
        // The live tab is added only if the betting manager is valid right now; nothing here adds
        // it later.
        if(jalveDor.isValid()) {
            tabsLayout.addTab(tabsLayout.newTab().setText(StringRes.jalvedorTabLive));
        }
        // Both listeners are removed again in onDestroyView.
        tabsLayout.addTabsListener(tabScrollHelper);
        tabsLayout.addTabsListener(this);
        // Every tab gets the jalvedor style and has its index checked for the live label. The live
        // tab exists only when the bet slip was valid at inflation time.
        for(int i = tabsLayout.getTabCount() - 1; i >= 0 ; i--) {
            TabsBase.Tab tab = tabsLayout.getTabAt(i);
            if(tab != null) {
                tab.setStyle(ViewResources.jalvedorTabStyle);
                tabScrollHelper.recordTabIndex(tab, i);
            }
        }
    }

    @Override
    public void showStake(BetStake item) {
        // Free-bet stakes open the combo screen instead of the normal stake display.
        if(item.isFreeBet()) {
            presenter.openComboScreen(this);
        } else {
            super.showStake(item);
        }
    }

    @Override
    public KeyboardView getInputView() {
        return keyboardView;
    }

    @Override
    public JalveDorSystemItem getSystemBetItem() {
        return selectionManager;
    }

    @Override
    public PageType getType() {
        return PageType.JALVEDOR;
    }

    /**
     * The event id is ignored; the page is opened for the selection.
     */
    public final void onEventSelected(Selection betItem, String eventId) {
        presenter.openSelectionPage(betItem);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Only clickability changes; alpha is handled by setSwipeEnabled.
        switchToggle.setClickable(enabled);
    }

    @Override
    public void onViewClicked(View view) {
        view.getId();
        // A tap on the panel view closes the page; taps on other views go to the base handler.
        if (view == panel) {
            closePage();
            return;
        }
        super.onViewClicked(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before onViewCreated so inflateTabs can register it.
        tabScrollHelper = new TabScrollHelper();
    }

    @Override
    public void onDestroyView() {
        // Listeners come off before the base class tears the view down, while tabsLayout still
        // exists.
        tabsLayout.removeTabsListener(tabScrollHelper);
        tabsLayout.removeTabsListener(this);
        if (scrollHelper != null) {
            scrollHelper.release();
            scrollHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The panel's covered colour; both animators change it while they run and the enter
        // animator sets it back.
        panel.setCoveredFadeColor(ResourceUtils.getColor(view.getContext(), ResourceIds2.jalvedorOverlayColor));
        panel.setOnClickListener(this);
        // Must exist before inflateTabs and any list build, because buildListItems,
        // setAcceptEnabled and getPresenterState read it.
        selectionManager = new JalveDorSystemItem();
        selectionManager.setListener(new StakeSelectionListener());
        inflateTabs(view);
        footerView = view.findViewById(ResourceIds3.switchContainer);
        stakeView.setFreeBetButtonEnabled(true);
        stakeView.setOnFreeBetClickListener(this::onFreeBetClick);
        stakeView.setOnFreeBetRemoveClickListener(this::onFreeBetRemoveClick);
        // The panel gets the RecyclerView both directly as its scrollable view and through a
        // ScrollHelper adapter.
        scrollHelper = new ScrollHelper(listHelper.getRecyclerViewInstance());
        panel.setScrollableViewHelper(new ScrollHelperAdapter(null, scrollHelper));
        panel.setScrollableView(listHelper.getRecyclerViewInstance());
        infoText = view.findViewById(ResourceIds3.infoText);
        hintText = view.findViewById(ResourceIds3.hintText);
        switchToggle = rootLayout.findViewById(ResourceIds3.switchToggle);
        switchToggle.setColorUnchecked(ResourceUtils.getColor(requireContext(), ResourceIds2.switchUncheckedColor));
        switchToggle.setColorUncheckedStroke(ResourceUtils.getColor(requireContext(), ResourceIds2.switchUncheckedColor));
        // User toggles go to onSwitchChecked, which calls onEachWayToggle with a null selection;
        // the fragment's own onCheckedChanged is a separate path into setSystemEachWay.
        switchToggle.setOnCheckedChangeListener(this::onSwitchChecked);
    }

    @Override
    public void onStakeFrozen(Selection selection, StakeView stakeView) {
        // Only when the frozen selection is the one being edited does the keyboard close;
        // runOnReady(null) commits the edit and removes it.
        if(activeStakeInput != null && activeStakeInput.getSelection().id.equals(selection.getId())) {
            runOnReady(null);
        }
    }

    @Override
    public boolean isPanelEnabled() {
        return true;
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        // Disabled shows the switch and its label at 60% opacity, enabled at full opacity.
        switchToggle.setAlpha(enabled ? 1.0f : 0.6f);
        footerView.findViewById(ResourceIds3.switchLabel).setAlpha(enabled ? 1.0f : 0.6f);
    }

    @Override
    public Animator createEnterAnimator() {
        // Fades the panel from 0 to full alpha while the container slides up. At the start the
        // overlay colour moves from the covered colour to the panel background so it fades in with
        // the panel; at the end it moves back and the background is cleared.
        Animator fadeAnimator = ObjectAnimator.ofFloat(panel, View.ALPHA, 0, 1);
        fadeAnimator.setDuration(getAnimationDuration());
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                panel.setCoveredFadeColor(ResourceUtils.getColor(panel.getContext(), ResourceIds2.jalvedorOverlayColor));
                panel.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                panel.setCoveredFadeColor(Color.TRANSPARENT);
                panel.setBackgroundColor(ResourceUtils.getColor(panel.getContext(), ResourceIds2.jalvedorOverlayColor));
            }
        });
        // container.getHeight() is read when the animator is built, so a container with height 0
        // does not slide.
        Animator translationAnimator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, container.getHeight(), 0);
        translationAnimator.setDuration(getAnimationDuration());
        translationAnimator.setInterpolator(Interpolators.standard());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeAnimator, translationAnimator);
        return set;
    }


    @Override
    public void setRetryVisible(boolean isVisible) {
        footerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public Animator createExitAnimator() {
        // The panel background goes from the overlay colour to transparent while the container
        // slides down by its height; both parts share one duration.
        ValueAnimator fadeAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(ResourceIds2.jalvedorOverlayColor), Color.TRANSPARENT);
        fadeAnimator.setDuration(getAnimationDuration());
        fadeAnimator.addUpdateListener(this::onFadeColorUpdate);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // The covered colour is cleared at the start so only the animated background
                // colour shows.
                panel.setCoveredFadeColor(Color.TRANSPARENT);
            }
        });
        Animator translationAnimator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, 0, container.getHeight());
        translationAnimator.setDuration(getAnimationDuration());
        translationAnimator.setInterpolator(Interpolators.standard());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationAnimator, fadeAnimator);
        return set;
    }

    public final void onFadeColorUpdate(ValueAnimator animation) {
        // ArgbEvaluator yields a packed ARGB Integer, unboxed here.
        int color = (int) animation.getAnimatedValue();
        panel.setBackgroundColor(color);
    }

    @Override
    public ViewGroup.MarginLayoutParams createLayoutParams() {
        ViewGroup.MarginLayoutParams params = super.createLayoutParams();
        // The page takes the full height, whatever height the base params set.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return params;
    }

    @Override
    public void setAcceptEnabled(boolean enable) {
        // With no selected stake nothing changes. Otherwise disabling accept raises the stake's
        // min-stake error: setAcceptEnabled(false) sets showMinStakeError true, then the last row
        // is refreshed.
        if (selectionManager.getSelectedStake() != null) {
            selectionManager.getSelectedStake().showMinStakeError = !enable;
            onStakeChanged();
        }
    }

    @Override
    public void showAccepting() {
        // Hides the error footer; showBet makes it visible again.
        footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void setPosition(int position) {
        // Posted, so the count is applied on a later pass of the handler's queue rather than
        // inline.
        handler.post(() -> setFreeBetCount(position));
    }

    @Override
    public void setError(String errorText) {
        // Errors are sent as a signal on the event bus instead of being set on a view here.
        EventBus.IMPL.onStringSignal(errorText);
    }

    @Override
    public void setConfirmEnabled(boolean enable) {
        switchToggle.setChecked(enable);
    }

    @Override
    public void onTabUnselected(TabsBase.Tab tab) {

    }

    public final void onSwitchChecked(CompoundButton compoundButton, boolean isChecked) {
        // The button argument is ignored; only the new state is passed on.
        onEachWayToggle(null, isChecked);
    }

    public final void setFreeBetCount(int freeBetCount) {
        stakeView.setFreeBetCount(freeBetCount);
    }

    @Override
    public void setBetCount(int count) {
        // When count differs from the selected tab position, the tab at that index is marked not
        // selected. Example: tab 1 selected and count 0 deselects tab 0; count 1 or an index with
        // no tab does nothing.
        if (count != tabsLayout.getSelectedTabPosition()) {
            TabsBase.Tab tab = tabsLayout.getTabAt(count);
            if (tab != null)
                tab.setSelected(false);
        }
    }

    @Override
    public void setHint(String value) {
        // The value is set first, then the button refreshes so its state matches it.
        submitButton.setValue(value);
        submitButton.refreshState();
    }

    @Override
    public void onTabSelected(TabsBase.Tab tab, boolean wasSelected) {
        // The tab index goes to the presenter, then any open keyboard is closed with its edit
        // committed.
        int index = tab.getPosition();
        presenter.selectModeTab(this, index);
        runOnReady(null);
    }

    @Override
    public void onTabReselected(TabsBase.Tab tab) {

    }

    @Override
    public void setDeselectEnabled(boolean enabled) {
        // Before the keyboard is first shown there is no view, and the call does nothing.
        if(keyboardView != null) {
            keyboardView.setBackspaceEnabled(enabled);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.setSystemEachWay(isChecked);
    }

    @Override
    public void onBoostChanged(Selection selection, boolean isChecked) {
        // The boost toggle is passed on as removePick together with its checked state.
        presenter.removePick(this, selection, isChecked);
    }

    @Override
    public void onRemoveSelection(Selection selection) {
        presenter.removeSelection(this, selection);
    }

    @Override
    public void onStakeChanged() {
        // Only the final row of the list is refreshed.
        listHelper.refreshItemAt((listHelper.getItemCount() - 1));
    }

    /**
     * The cast requires every caller to pass a JalvedorStakeItem. With no keyboard, a free-bet
     * stake opens the free-bet screen; otherwise this row becomes the active input and the
     * keyboard opens with its stake. With the keyboard open, tapping the active row again ends
     * editing.
     */
    @Override
    public void onJalvedorUpdate(JalvedorQuickItem jalvedorQuickItem) {
        JalvedorStakeItem item = (JalvedorStakeItem) jalvedorQuickItem;
        if(keyboardView == null) {
            if(jalvedorQuickItem.getSelection().stake.isFreeBet()) {
                presenter.openFreeBetByIds(this, jalvedorQuickItem.getFreeBetToken(), jalvedorQuickItem.getSelection().getId());
            } else {
                // The row is refreshed and made active before the presenter starts editing its
                // pick.
                listHelper.refreshItemAt(item.getPosition());
                activeStakeInput = item;
                presenter.editPick(this, item.getSelection());
                LinearLayoutManager layoutManager = listHelper.getLayoutManager();
                // Scrolls only when the row is not fully visible; with fully visible rows 2 to 5,
                // a row at 7 is scrolled to smoothly and a row at 4 is left alone.
                if(jalvedorQuickItem.getPosition() < layoutManager.findFirstCompletelyVisibleItemPosition() || jalvedorQuickItem.getPosition() > layoutManager.findLastCompletelyVisibleItemPosition()) {
                    layoutManager.smoothScrollToPosition(listHelper.getRecyclerViewInstance(), null, jalvedorQuickItem.getPosition());
                }
                // Opens the keyboard with the row's formatted stake; there is no pending action.
                showConfirmation(null, jalvedorQuickItem.formatStake(), jalvedorQuickItem.getSelection().stake.isFreeBet());
            }
        } else {
            if(jalvedorQuickItem.getSelection().stake.isFreeBet()) {
                presenter.openFreeBetByIds(this, jalvedorQuickItem.getFreeBetToken(), jalvedorQuickItem.getSelection().id);
                // A free-bet row tapped while the keyboard is open opens the free-bet screen and
                // then closes the keyboard.
                runOnReady(null);
            } else if(activeStakeInput == jalvedorQuickItem) {
                presenter.closeKeyboard();
                item.setStakeEditing(false);
                listHelper.flushPendingItems();
                activeStakeInput = null;
            } else {
                // Switching rows: confirm a pending edit, apply the keyboard value to the previous
                // active row and mark it not editing, then make the new row active. The keyboard
                // stays open and only its text changes.
                if(stakeView.getMode() == StakeView.StakeMode.EDIT) {
                    setAcceptEnabled(true);
                    stakeView.setMode(StakeView.StakeMode.DEFAULT);
                    presenter.confirmStake(this, keyboardView);
                }
                JalvedorQuickItem<?> selectedItem = activeStakeInput;
                if (selectedItem != null) {
                    presenter.applyEditedStake(keyboardView, selectedItem.getSelection());
                    activeStakeInput.setStakeEditing(false);
                    listHelper.refreshItemAt(activeStakeInput.getPosition());
                }

                int position = jalvedorQuickItem.getPosition();
                item.setStakeEditing(true);
                listHelper.refreshItemAt(position);
                activeStakeInput = item;
                presenter.editPick(this, jalvedorQuickItem.getSelection());
                keyboardView.setText(jalvedorQuickItem.formatStake());
            }
        }
    }

    @Override
    public void showEmptyMessage() {
        // The empty state is signalled on the event bus; this method adds no row.
        EventBus.IMPL.showEmptyJalvedor();
    }

    @Override
    public void showBet(@NonNull BetError errorCode, Map<String, String> args, BetType returnArgs) {
        footerLayout.setVisibility(View.VISIBLE);
        View footerBackground = footerLayout.findViewById(ResourceIds3.errorBackground);
        Context context = footerLayout.getContext();
        // Background choice: CRITICAL severity wins, then BONUS_FUNDS_USAGE, else the default
        // drawable.
        footerBackground.setBackground(ResourceUtils.getDrawable(context, errorCode.kind == Severity.CRITICAL ?
                DrawableIds.errorBackgroundCritical : errorCode == BetError.BONUS_FUNDS_USAGE ? DrawableIds.errorBackgroundBonusFunds : DrawableIds.errorBackgroundDefault));
        CharSequence errorMessage;
        // Message choice: the min-pick error is built by getFreeBetMessage, combo prevention uses
        // a fixed string, and any other code goes to buildErrorMessage. The icon shows only for
        // COMBO_PREVENTION_SYSTEM and PRICE_BOOST_DISABLED_WITH_FREE_BET.
        if(errorCode == BetError.WRONG_PICKS_MIN_NUMBER) {
            errorMessage = getFreeBetMessage(args);
            footerIcon.setVisibility(View.GONE);
        } else if(errorCode == BetError.COMBO_PREVENTION_SYSTEM) {
            errorMessage = getString(StringRes.comboPreventionError);
            footerIcon.setVisibility(View.VISIBLE);
        } else {
            errorMessage = buildErrorMessage(errorCode, args);
            if (errorCode == BetError.PRICE_BOOST_DISABLED_WITH_FREE_BET) {
                footerIcon.setVisibility(View.VISIBLE);
            } else {
                footerIcon.setVisibility(View.GONE);
            }
        }
        // Icon text follows severity even when the icon is hidden.
        footerIcon.setText(errorCode.kind == Severity.CRITICAL ? StringRes.errorIconCritical : StringRes.errorIconInfo);
        footerLabel.setText(errorMessage);
        // LinkMovementMethod lets clickable spans in the message react to taps.
        footerLabel.setMovementMethod(LinkMovementMethod.getInstance());
        footerLabel.requestLayout();
        footerLayout.requestLayout();
    }

    @Override
    public void showPromotions(Collection<Selection> items, Collection<JalvedorPresenter3.JalvedorItem> stakeItems, @NonNull ListItemBettingPromotions promotions) {
        // Row order: selection rows and the stake entries, then promotions, then the acca row.
        // Scroll state is applied after setItems so saved positions refer to the new list.
        List<ClickableListItem> listItems = buildListItems(items, stakeItems);
        addPromotionsItem(listItems, promotions);
        addAccaItem(listItems);
        listHelper.setItems(listItems);
        tabScrollHelper.applyScrollState();
    }

    /**
     * Receives callbacks from the stake entries row, attached to selectionManager in
     * onViewCreated, and turns them into presenter calls and keyboard changes.
     */
    public class StakeSelectionListener implements JalveDorSystemItem.SystemBetListener {
        @Override
        public void onEwChanged(BetType2 betType, boolean isChecked) {
            presenter.setSelectionEnabled(betType, isChecked);
        }

        @Override
        public void onStakesChanged(int position) {
            // If now is edit mode and stake updates and selected stake is still in list (in another word it's not removed)
            // We just leave keyboard on its place
            // If stake is removed -> need to close keyboard
            if(selectionManager.getSelectedStake() != null && !selectionManager.isSelectedInList()) {
                runOnReady(null);
            }
        }

        @Override
        public void onStakeEdited(StakeView itemView, int position, JalvedorPresenter3.JalvedorItem item) {
            // First tap: mark this entry selected and open the keyboard with its stake as text,
            // then tell the presenter the type. showConfirmation runs first because it creates the
            // keyboardView passed on.
            if (keyboardView == null) {
                Rect firstListItem = new Rect();
                ((View) itemView.getParent()).getGlobalVisibleRect(firstListItem);

                selectionManager.setSelectedStake(item);
                showConfirmation(null, OddsFormatter.format(item.stake.getStake()), item.stake.isFreeBet());
                presenter.onStakeSelected(keyboardView, item.type);
            } else {
                JalvedorPresenter3.JalvedorItem selectedStake = selectionManager.getSelectedStake();
                // Keyboard open but no selected entry: close it and clear the selection.
                if (selectedStake == null) {
                    presenter.closeKeyboard();
                    selectionManager.setSelectedStake(null);
                } else if (selectedStake.type != item.type) {
                    selectionManager.setSelectedStake(item);
                    presenter.onStakeSubmitted(JalvedorFragment.this, keyboardView, selectedStake.type);
                    presenter.onStakeSelected(keyboardView, item.type);
                    listHelper.refreshItemAt(position);
                }
            }

        }

        @Override
        public void onHeaderClicked() {
            presenter.openTermsPage(JalvedorFragment.this);
        }
    }

    // Remembers the list scroll position per tab and restores it when the selected tab changes.
    public class TabScrollHelper implements TabsBase.TabsListener {
        /**
         * Anchor of the non-live tabs, saved when moving to the live tab and restored when leaving
         * it: adapter position and that row's top in pixels.
         */
        public int firstVisibleIndex = 0;
        public int firstVisibleTop = 0;
        /**
         * Anchor of the live tab, saved when leaving it and restored on later visits.
         */
        public int lastVisibleIndex = 0;
        public int lastVisibleTop = 0;
        /**
         * The tab applyScrollState last handled; -1 until its first change.
         */
        public int previousTab = -1;
        /**
         * The tab most recently selected, set in onTabSelected; -1 before any selection.
         */
        public int tab = -1;
        /**
         * Index of the live tab, or -2 when there is none, so it never matches the -1 start
         * values.
         */
        public int liveBetTab = -2;
        /**
         * Set on the first visit to the live tab, which scrolls near the end; later visits restore
         * the saved live anchor.
         */
        public boolean isRestored = false;

        @Override
        public void onTabUnselected(TabsBase.Tab tab) {

        }

        @Override
        public void onTabSelected(TabsBase.Tab tab, boolean fromUser) {
            // The new index is stored even for an empty list, so applyScrollState still sees the
            // change; only saving a position is skipped.
            int prevTabIndex = tabScrollHelper.tab;
            tabScrollHelper.tab = tab.getPosition();
            if(listHelper.getItemCount() <= 0) {
                return;
            }
            if (this.tab == liveBetTab) {
                LinearLayoutManager manager = listHelper.getLayoutManager();
                // NO_POSITION (-1) is clamped to 0; the saved top keeps its old value when that
                // row has no view.
                int lastPosition = Math.max(manager.findFirstVisibleItemPosition(), 0);
                firstVisibleIndex = lastPosition;
                View view = manager.findViewByPosition(lastPosition);
                if(view != null) {
                    firstVisibleTop = view.getTop();
                }
            } else if(prevTabIndex == liveBetTab) {
                LinearLayoutManager manager = listHelper.getLayoutManager();
                int lastPosition = Math.max(manager.findFirstVisibleItemPosition(), 0);
                lastVisibleIndex = lastPosition;
                View view = manager.findViewByPosition(lastPosition);
                if(view != null) {
                    lastVisibleTop = view.getTop();
                }
            }
        }

        @Override
        public void onTabReselected(TabsBase.Tab tab) {

        }

        public final void applyScrollState()  {
            // Called after each list update and acts once per tab change. Changes not touching the
            // live tab keep the current scroll. Example with live tab 2: 0 to 2 the first time
            // scrolls near the end, 2 to 1 restores the non-live anchor, 1 to 2 later restores the
            // live anchor.
            if(previousTab != tab) {
                boolean indexScrolled = true;
                if(previousTab == liveBetTab || tab == liveBetTab) {

                    indexScrolled = false;
                }
                // previousTab is updated before the early return, so each change is handled only
                // once.
                previousTab = tab;
                if(indexScrolled) {
                    return;
                }
                if(liveBetTab == tab) {
                    if(!isRestored) {
                        isRestored = true;
                        restoreScrollPosition();
                    } else {
                        scrollToPosition(lastVisibleIndex, lastVisibleTop);
                    }
                } else {
                    scrollToPosition(firstVisibleIndex, firstVisibleTop);
                }
            }
        }

        public final void postRestoreAnimator(RecyclerView.ItemAnimator animator) {
            listHelper.getRecyclerViewInstance().post(() -> restoreItemAnimator(animator));
        }


        /**
         * Does nothing when the target row is already first visible at the same top. Otherwise the
         * list is hidden with item animation off, jumps to the offset, and both are restored on a
         * later post.
         */
        public final void scrollToPosition(int lastPosition, int dp) {
            if(listHelper.getLayoutManager().findFirstVisibleItemPosition() == lastPosition) {
                View view = listHelper.getLayoutManager().findViewByPosition(lastPosition);
                if(view != null && view.getTop() == dp) {
                    return;
                }
            }
            RecyclerView.ItemAnimator animator = disableItemAnimator();
            listHelper.getLayoutManager().scrollToPositionWithOffset(lastPosition, dp);
            postRestoreAnimator(animator);
        }

        /**
         * Returns the current animator so it can be put back; the list stays INVISIBLE until
         * restoreItemAnimator runs, hiding the jump.
         */
        public final RecyclerView.ItemAnimator disableItemAnimator() {
            RecyclerView.ItemAnimator animator = listHelper.getRecyclerViewInstance().getItemAnimator();
            listHelper.getRecyclerViewInstance().setItemAnimator(null);
            listHelper.getRecyclerViewInstance().setVisibility(View.INVISIBLE);
            listHelper.getRecyclerViewInstance().requestLayout();
            return animator;
        }

        /**
         * Deferred variant of restoreScrollPosition, used once the list has been laid out. It
         * targets the second-to-last row (with 10 items, index 8), then shifts the content back by
         * jalvedorScrollOffset pixels.
         */
        public final void scrollToLastTab() {
            int size = listHelper.getItemCount();
            int lastPosition = listHelper.getLayoutManager().findFirstVisibleItemPosition();
            if(lastPosition != size - 2) {
                listHelper.getRecyclerViewInstance().getLayoutManager().scrollToPosition(size - 2);
                listHelper.getRecyclerViewInstance().scrollBy(0, -getResources().getDimensionPixelOffset(ResourceIdsPrimary.jalvedorScrollOffset));
            }
        }

        public final void restoreScrollPosition() {
            RecyclerView.ItemAnimator animator = disableItemAnimator();
            // A zero height defers the scroll to a post on the list. Both posts share its queue,
            // so scrollToLastTab runs before the animator and visibility come back.
            if(listHelper.getRecyclerViewInstance().getHeight() == 0) {
                listHelper.getRecyclerViewInstance().post(this::scrollToLastTab);
            } else {
                int size = listHelper.getItemCount();
                int lastPosition = listHelper.getLayoutManager().findLastVisibleItemPosition();
                // Targets the second-to-last row: with 6 items this is index 4, with its top
                // placed jalvedorScrollOffset pixels down.
                if(lastPosition != size - 1) {
                    // Runs only when the last visible row is not the final row.
                    listHelper.getLayoutManager().scrollToPositionWithOffset(size - 2, getResources().getDimensionPixelOffset(ResourceIdsPrimary.jalvedorScrollOffset));
                }
            }
            postRestoreAnimator(animator);
        }

        /**
         * Reverses disableItemAnimator: shows the list, asks for layout and puts back the saved
         * animator, which may be null.
         */
        public final void restoreItemAnimator(RecyclerView.ItemAnimator animator) {
            listHelper.getRecyclerViewInstance().setVisibility(View.VISIBLE);
            listHelper.getRecyclerViewInstance().requestLayout();
            listHelper.getRecyclerViewInstance().setItemAnimator(animator);
        }

        /**
         * The live tab is found by comparing the tab label with the jalvedorTabLive string.
         * Changing that label in inflateTabs without changing it here leaves liveBetTab at -2.
         */
        public final void recordTabIndex(TabsBase.Tab tab, int i) {
            CharSequence text = tab.getText();
            // Tabs without text are skipped.
            if(text != null) {
                if(text.equals(getResources().getString(StringRes.jalvedorTabLive))) {
                    liveBetTab = i;
                }
            }
        }
    }
}
