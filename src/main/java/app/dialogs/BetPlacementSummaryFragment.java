/*
 * Shows the result of placing bets as a list of summary rows, with a success overlay that plays
 * once and then animates away. The presenter from createPresenter calls back through the
 * BetPlacementView methods. showBets turns its items into rows for the RecyclerController,
 * showLimitStatus drives the overlay, and place-button, boost and message updates are posted on
 * EventBus. onViewCreated must run before these callbacks, because it creates both adapter and
 * successView. Navigator callbacks are handed to NavigationListenerCommands, with this fragment
 * passed as the listener.
 */
package app.dialogs;

import app.widget.SlantedDrawable;

import eventbus.EventBus;

import app.lobby.ActionQueue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.betting.BetPlacementSummaryPresenter;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummary;
import velnedex.corp.velderio.core.betting.view.BetPlacementView;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.ListItemDataSummary;
import velnedex.corp.velderio.core.data.ListItemDataSummaryFooter;
import velnedex.corp.velderio.core.data.SummaryUpsellBetAccaListItem;
import velnedex.corp.velderio.core.data.SummaryUpsellBetBBAccaListItem;
import velnedex.corp.velderio.core.data.SummaryUpsellBetHorseListItem;
import velnedex.corp.velderio.core.data.SummaryUpsellBetSingleListItem;
import velnedex.corp.velderio.core.data.SummaryUpsellWidgetListItem;
import velnedex.corp.velderio.core.data.SummaryWarningListItemData;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.PageType;

import app.tabs.HeaderView;

import app.jalvedor.scroll.RecyclerController;

import app.config.ConfigHolder;

import animation.Interpolators;

import resources.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import app.velderio.list.SummaryUpsellBetHorseItem;
import app.velderio.list.SummaryUpsellBetSingleViewItem;
import app.velderio.list.SummaryFooterItem;
import app.velderio.list.EvtaVioHeaderItem;
import app.velderio.list.SummaryUpsellBetAccaItem;
import app.velderio.list.BetSummaryItem;
import app.velderio.list.SummaryUpsellBetBBAccaItem;
import app.velderio.list.SummaryUpsellItem;
import app.velderio.list.SummaryWarningHeaderItem;

public class BetPlacementSummaryFragment extends BasePresenterFragment<BetPlacementSummaryPresenter, BetPlacementView> implements BetPlacementView,
        Navigator.NavigationListener, HeaderView.HeaderListener {

    /**
     * Wraps the recycler view and is created in onViewCreated; showBets relies on it being set.
     */
    public RecyclerController adapter;
    /**
     * Overlay built in onViewCreated and added as the last child of rootView; showLimitStatus
     * plays it through this holder.
     */
    public SuccessViewHolder successView;

    /**
     * Lets the base class handle back, then always reports the request as consumed.
     */
    @Override
    public boolean onBackRequested() {
        super.onBackRequested();
        return true;
    }

    /**
     * Registration on EventBus pairs with the unregister in onDestroyView.
     */
    @Override
    public void onPageVisible() {
        super.onPageVisible();
        EventBus.IMPL.register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.IMPL.unregister(this);
        super.onDestroyView();
    }

    /**
     * Forwards the presenter's result to the overlay, which sets its texts and runs the exit
     * animation.
     */
    @Override
    public void showLimitStatus(boolean placed, UserSettings.OddsAcceptance currentOddsAcceptance) {
        successView.showSuccess(placed, currentOddsAcceptance);
    }

    /**
     * Null messages are dropped; any other message is posted as an event.
     */
    @Override
    public void showMessage(String message) {
        if (message != null) {
            EventBus.IMPL.postMessage(message);
        }
    }

    /**
     * The presenter's onCleared runs after the base stop logic.
     */
    @Override
    public void stopPresenter() {
        super.stopPresenter();
        presenter.onCleared();
    }

    public boolean hasBackButton() {
        return true;
    }

    /**
     * When no pick failed, the callback waits for the next layout change of rootView and is then
     * posted to run after that layout pass; the listener removes itself, so the callback runs at
     * most once. With failed picks it is never run from here.
     */
    @Override
    public void showSummary(BetPlacementSummaryData summaryData, Runnable itemsPlacedCallback) {
        if (!summaryData.hasFailedPicks()) {
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    rootView.post(itemsPlacedCallback);
                    rootView.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry oldEntry, NavigationEntry newEntry) {
        NavigationListenerCommands.onPageReplaced(this, navigator, oldEntry, newEntry);
    }

    @Override
    public void setPlaceButtonState(boolean isEnabled, String stringId) {
        if (stringId != null) {
            EventBus.IMPL.postPlaceButtonState(isEnabled, stringId);
        }
    }

    @NonNull
    @Override
    public BetPlacementSummaryPresenter createPresenter(ClientContext hub) {
        return new BetPlacementSummaryPresenter(hub);
    }

    @NonNull
    @Override
    public BetPlacementView getPresenterView() {
        return this;
    }

    /**
     * Looks up a single bet summary by id through the presenter.
     */
    public BetSummary getBetPlacementSummary(String stringId) {
        return presenter.getBetSummary(stringId);
    }

    /**
     * Takes a View so it fits a click-handler shape; showBets passes it to the header row as a
     * method reference.
     */
    public final void onCloseClicked(View view) {
        presenter.onCloseClicked(getPresenterView());
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry history) {
        NavigationListenerCommands.onPagePushed(this, navigator, history);
    }

    /**
     * Rows keep input order except warnings, each inserted at index 0, so several warnings come
     * out reversed and above everything. The close header is added only for more than one item.
     * Example: input [BET, WARNING] gives size 2, so the header goes in first, then the bet row,
     * then the warning at the front: [warning, header, bet]. Types with no case are skipped. The
     * raw List lets differing row classes share one list.
     */
    @Override
    public void showBets(List<? extends BaseListItem> jalveDorSummaryListItems) {
        List listItems = new ArrayList<>();
        if (jalveDorSummaryListItems.size() > 1) {
            listItems.add(new EvtaVioHeaderItem(this::onCloseClicked));
        }
        for (BaseListItem summaryListItem : jalveDorSummaryListItems) {
            switch (summaryListItem.getType()) {
                case SUMMARY_WARNING:
                    SummaryWarningListItemData warningListItemData = (SummaryWarningListItemData) summaryListItem;
                    listItems.add(0, new SummaryWarningHeaderItem(warningListItemData));
                    break;
                case SUMMARY_BET:
                    ListItemDataSummary betSummaryItem = (ListItemDataSummary) summaryListItem;
                    listItems.add(new BetSummaryItem(betSummaryItem));
                    break;
                case SUMMARY_BETS_FOOTER:
                    ListItemDataSummaryFooter jalveDorSummaryFooterListItem = (ListItemDataSummaryFooter) summaryListItem;
                    listItems.add(new SummaryFooterItem(jalveDorSummaryFooterListItem));
                    break;
                case SUMMARY_UPSELL_BET_SINGLE:
                    listItems.add(new SummaryUpsellBetSingleViewItem((SummaryUpsellBetSingleListItem) summaryListItem));
                    break;
                case SUMMARY_UPSELL_BET_HORSE:
                    listItems.add(new SummaryUpsellBetHorseItem((SummaryUpsellBetHorseListItem) summaryListItem));
                    break;
                case SUMMARY_UPSELL_BET_ACCA:
                    listItems.add(new SummaryUpsellBetAccaItem((SummaryUpsellBetAccaListItem) summaryListItem));
                    break;
                case SUMMARY_UPSELL_BET_BB_ACCA:
                    listItems.add(new SummaryUpsellBetBBAccaItem((SummaryUpsellBetBBAccaListItem) summaryListItem));
                    break;
                case SUMMARY_UPSELL_WIDGET:
                    listItems.add(new SummaryUpsellItem((SummaryUpsellWidgetListItem) summaryListItem));
                    break;
            }
        }
        adapter.setItems(listItems);
    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry history) {
        NavigationListenerCommands.onPageClosed(this, navigator, history);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        NavigationListenerCommands.onVisibilityChanged(this, visible);
    }

    @Override
    public PageType getType() {
        return PageType.BETPLACEMENT_SUMMARY;
    }

    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry history) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragment_bet_placement_summary, container, false);
    }

    /**
     * The title reads as the summary title followed by " (N)", where N is the int argument
     * SUMMARY_NUMBER_OF_BETS_KEY and defaults to 0. Header actions come back through
     * onHeaderAction.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainFragmentHeaderView headerView = view.findViewById(ResourceIds3.header_view);
        headerView.setTitle(
                getString(StringRes.bet_summary_title)
                        + " (" + getIntArgument("SUMMARY_NUMBER_OF_BETS_KEY", 0) + ")");
        headerView.addIcon(HeaderView.HeaderAction.CLOSE);
        headerView.setCallback(this);

        RecyclerView recyclerView = view.findViewById(ResourceIds3.recycler_view);
        adapter = new RecyclerController(recyclerView);

        // Inflated with rootView only for layout params and not attached; the addView below then
        // puts it after the existing children, so it is drawn over them.
        successView = new SuccessViewHolder(LayoutInflater.from(getContext()).inflate(ViewResources.bet_placement_success, rootView, false), headerView);
        rootView.addView(successView.rootView);
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry history) {
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType type) {
        NavigationListenerCommands.onPageFocused(this, navigator, type);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry history) {
        NavigationListenerCommands.onPagePopped(this, navigator, history);
    }

    @Override
    public void setBoostState(boolean isBoosted, String stringId) {
        if (stringId != null) {
            EventBus.IMPL.postBoostState(isBoosted, stringId);
        }
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction headerAction) {
        // Only the CLOSE action is handled; any other action is ignored.
        if (headerAction == HeaderView.HeaderAction.CLOSE) {
            closePage();
        }
    }


    /**
     * Inner (non-static) class, so it can call the fragment's getString and getActivity and reach
     * the fragment's rootView.
     */
    public class SuccessViewHolder {
        public final View rootView;
        public final View backgroundView;
        public final LinearLayout contentLayout;
        public final LottieAnimationView animationView;
        public final TextView messageView;
        public final TextView titleView;

        /**
         * Hides the success header and clips the background to its outline. The header's elevation
         * is copied so the overlay sits at the header's z level.
         */
        public SuccessViewHolder(View rootView, MainFragmentHeaderView headerView) {
            this.rootView = rootView;
            rootView.findViewById(ResourceIds3.success_header).setVisibility(View.GONE);
            this.backgroundView = rootView.findViewById(ResourceIds3.success_background);
            this.backgroundView.setClipToOutline(true);
            this.contentLayout = rootView.findViewById(ResourceIds3.success_content);
            this.animationView = rootView.findViewById(ResourceIds3.success_animation);
            this.messageView = rootView.findViewById(ResourceIds3.success_message);
            this.titleView = rootView.findViewById(ResourceIds3.success_title);
            rootView.setElevation(headerView.getElevation());
        }

        /**
         * Fills the texts, paints a slanted background and then, after an 800 ms delay, animates
         * the overlay out over 300 ms, about 1100 ms in all. The ActionQueue lock is held from
         * start to end of the animation. An acceptance value with no case leaves the title text as
         * it was.
         */
        public void showSuccess(boolean placed, UserSettings.OddsAcceptance acceptance) {
            AnimatorSet rootAnimatorSet = new AnimatorSet();
            this.rootView.setVisibility(View.VISIBLE);
            // When placed is true the subtitle is left empty.
            this.messageView.setText(placed ? "" : getString(StringRes.success_subtitle));
            switch (acceptance) {
                case NOT:
                    this.titleView.setText(StringRes.odds_acceptance_not);
                    break;
                case HIGHER:
                    this.titleView.setText(StringRes.odds_acceptance_higher);
                    break;
                case ANY:
                    this.titleView.setText(StringRes.odds_acceptance_any);
                    break;
                default:
                    break;
            }

            // The lock is taken just before the animation starts and released in its end listener.
            ActionQueue.LockAction lockAction = new ActionQueue.LockAction("BetPlacement.showBetPlacementSuccess", 2);
            SlantedDrawable drawable = new SlantedDrawable(getActivity(), 1);
            drawable.setCornerRadius(0);
            drawable.setFillColor(ResourceUtils.resolveColor(this.rootView.getContext(), ResourceIds2.success_background_color));
            backgroundView.setBackground(drawable);
            backgroundView.setVisibility(View.VISIBLE);
            AnimatorSet outerAnimatorSet = new AnimatorSet();
            final long animationDuration = 300L;

            // Slanted theme: the drawable's progress shrinks from 1 to 0 while the content slides
            // left by the window's full width. Otherwise the whole overlay fades from alpha 1 to 0
            // and slides left by the fragment root's width.
            if (ConfigHolder.getTheme().isSlanted()) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0);
                valueAnimator.addUpdateListener(animation -> drawable.setProgress((float) animation.getAnimatedValue()));
                valueAnimator.setDuration(animationDuration);
                valueAnimator.setInterpolator(Interpolators.standard());

                ObjectAnimator slideContentAnimator = ObjectAnimator.ofFloat(contentLayout, View.TRANSLATION_X, 0,
                        -getActivity().getWindow().getDecorView().getWidth());
                slideContentAnimator.setDuration(animationDuration);
                slideContentAnimator.setInterpolator(Interpolators.standard());

                outerAnimatorSet.playTogether(valueAnimator, slideContentAnimator);
            } else {
                ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(this.rootView, View.ALPHA, 1f, 0f)
                        .setDuration(animationDuration);
                ObjectAnimator translateOutAnimator = ObjectAnimator.ofFloat(this.rootView, View.TRANSLATION_X, 0, -BetPlacementSummaryFragment.this.rootView.getWidth())
                        .setDuration(animationDuration);
                outerAnimatorSet.playTogether(
                        fadeOutAnimator,
                        translateOutAnimator
                );
            }

            // Keeps the overlay fully shown for 800 ms before the exit starts.
            outerAnimatorSet.setStartDelay(800);
            outerAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super .onAnimationEnd(animation);
                    // Posting defers the unlock and hiding to a later main-loop pass. Inside this
                    // lambda, rootView resolves to the holder's field, so the overlay is hidden,
                    // not the fragment view.
                    BetPlacementSummaryFragment.this.rootView.post(() -> {
                        ActionQueue.getInstance().unlock(lockAction);
                        rootView.setVisibility(View.GONE);
                    });
                }
            });

            // The outer set is the only child of the sequential root set.
            rootAnimatorSet.playSequentially(outerAnimatorSet);
            // The lock is taken before start(), so the queue stays locked through the whole delay
            // and animation.
            ActionQueue.getInstance().lock(lockAction);

            rootAnimatorSet.start();
        }
    }
}
