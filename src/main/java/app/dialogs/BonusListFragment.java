/*
 * Shows a bonus list as a sheet placed at a vertical offset taken from the arguments, with a
 * dimmed overlay behind it and a widget header on top. The presenter hands list data to
 * showBonusItems, which maps each data type to a row item for the RecyclerController. A
 * MotionLayout drives opening and closing: reaching the closed state pops the page. The scroll
 * listener that swaps the top and bottom bar backgrounds is detached while a transition runs and
 * attached again when it settles. A touch above the sheet reports a close and also turns the exit
 * animation from a slide into an instant fade.
 */
package app.dialogs;

import app.analytics.AnalyticsEventHub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvedor.scroll.CashWheelsItem;
import app.jalvedor.scroll.MegaBoxItem;
import app.jalvedor.scroll.RecyclerController;
import app.jalvedor.scroll.TitleItem;
import app.velderio.list.BonusPopUpFreeBetItem;
import app.velderio.list.BonusWidgetItem;
import app.velderio.list.ClickableListItem;
import app.velderio.list.FreeSpinItem;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.BaseRecyclerView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.BonusListWidgetItemData;
import velnedex.corp.velderio.core.data.BonusPopUpCashWheelsItemData;
import velnedex.corp.velderio.core.data.BonusPopUpFreeBetItemData;
import velnedex.corp.velderio.core.data.BonusPopUpFreeSpinItemData;
import velnedex.corp.velderio.core.data.BonusPopUpMegaBoxItemData;
import velnedex.corp.velderio.core.data.BonusPopUpTitleItemData;
import velnedex.corp.velderio.core.lobby.sports.SportsPresenter;
import velnedex.corp.velderio.core.lobby.sports.SportsNavigationView;
import velnedex.corp.velderio.core.lobby.sports.widget.BonusListWidget;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.ArrayList;
import java.util.List;

import geometry.AnchorOffset;
import resources.ResourceUtils;

public class BonusListFragment extends BaseFragment<SportsPresenter, SportsNavigationView> implements SportsNavigationView, BonusListWidgetItemData.BonusListWidgetCallback {
    /**
     * Full-screen view added beneath the sheet; it shares the sheet's Y offset, fades in and out
     * with the enter and exit animators, and reports a close when tapped.
     */
    private View overlayView;
    private MotionLayout motionLayout;
    private View topBar;
    private View bottomBar;
    private RecyclerController adapter;
    /**
     * Cleared once the user touches above the sheet, so createExitAnimator returns a zero-length
     * fade instead of the slide; nothing here sets it back to true.
     */
    private boolean slideOutEnabled = true;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // canScrollVertically(1) is true while more content lies below, so both bars get
            // shadow drawables; at the end of the list the top bar loses its background and the
            // bottom bar gets its plain background.
            boolean scrollEnabled = recyclerView.canScrollVertically(1);
            topBar.setBackground(scrollEnabled ? ResourceUtils.getDrawable(recyclerView.getContext(), ResourceIdsSecondary.topBarShadow) : null);
            bottomBar.setBackground(ResourceUtils.getDrawable(recyclerView.getContext(), scrollEnabled ? ResourceIdsSecondary.bottomBarShadow : ResourceIdsSecondary.bottomBarBackground));
        }
    };

    @Override
    public boolean onBackRequested() {
        // The base handling runs, but its result is ignored and true is always returned.
        super.onBackRequested();
        return true;
    }

    @Override
    public void onWidgetClicked(BonusListWidget data, AnchorOffset offset) {
        ScreenAnalytics.onBonusWidgetClicked();
        AnalyticsEventHub.IMPL.setBonusListVisible(false);
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @NonNull
    @Override
    public SportsPresenter createPresenter(ClientContext clientContext) {
        return new SportsPresenter(clientContext);
    }

    @NonNull
    @Override
    public SportsNavigationView getPresenterView() {
        return this;
    }

    // UI

    private void onCloseClicked(View view) {
        ScreenAnalytics.onBonusListClosed();
    }

    private void onOverlayClicked(View view) {
        ScreenAnalytics.onBonusListClosed();
    }

    /**
     * Touch Y is in root-view coordinates and the sheet's top sits at its translation, e.g. with
     * translationY 400 a touch at y=250 is above the sheet, so slide-out is disabled, a close is
     * reported and false is returned; a touch at y=400 or below returns true and consumes the
     * event.
     */
    private boolean onTouchBelowHeader(View v, MotionEvent event) {
        float translationY = motionLayout.getTranslationY();
        if (event.getY() < translationY) {
            slideOutEnabled = false;
            ScreenAnalytics.onBonusListClosed();
            return false;
        }
        return true;
    }

    /**
     * Limits the sheet so it ends at the root's bottom edge: root height 1800 and translation 400
     * leave 1400 px, so a 1600 px sheet is set to 1400 and laid out again, while a shorter sheet
     * keeps its height.
     */
    private void clampHeight(View v) {
        int orientationHeight = (int) (v.getHeight() - motionLayout.getTranslationY());
        if (motionLayout.getHeight() > orientationHeight) {
            motionLayout.getLayoutParams().height = orientationHeight;
            motionLayout.requestLayout();
        }
    }

    //MVP

    @Override
    public void showBonusItems(List<BaseListItem> items) {
        // Types missing from the switch are skipped, and each cast relies on getType matching the
        // data class; the built list replaces the adapter's items as a whole.
        final List<ClickableListItem> listItems = new ArrayList<>();
        for (BaseListItem item : items) {
            switch (item.getType()) {
                case BONUS_POP_UP_TITLE:
                    listItems.add(new TitleItem(((BonusPopUpTitleItemData) item)));
                    break;
                case BONUS_POP_UP_FREE_BET:
                    listItems.add(new BonusPopUpFreeBetItem((BonusPopUpFreeBetItemData) item));
                    break;
                case BONUS_POP_UP_FREE_SPIN:
                    listItems.add(new FreeSpinItem(((BonusPopUpFreeSpinItemData) item)));
                    break;
                case BONUS_POP_UP_MEGA_BOX:
                    listItems.add(new MegaBoxItem(((BonusPopUpMegaBoxItemData) item)));
                    break;
                case BONUS_POP_UP_CASH_WHEELS:
                    listItems.add(new CashWheelsItem(((BonusPopUpCashWheelsItemData) item)));
                    break;
            }
        }
        adapter.setItems(listItems);
    }

    @Override
    public PageType getType() {
        return PageType.BONUS_LIST;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is built in code so the overlay is added first and the sheet second, which
        // draws the sheet above the overlay.
        FrameLayout view = new FrameLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        overlayView = new View(getActivity());
        overlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.addView(overlayView);

        // Inflated against the container for layout params but not attached; it joins the root
        // only at the end of this method.
        motionLayout = (MotionLayout) inflater.inflate(ViewResources.bonusListLayout, container, false);
        motionLayout.addTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                // The closed state ends the page, and any other end state puts back the scroll
                // listener removed when the transition started.
                if (currentId == ResourceIds3.closedState) {
                    popPage(false);
                } else {
                    adapter.getRecyclerViewInstance().addOnScrollListener(scrollListener);
                }
            }

            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                // Detached so bar backgrounds stay as they are while the sheet moves.
                adapter.getRecyclerViewInstance().removeOnScrollListener(scrollListener);
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int startId, boolean b, float v) {
            }
        });


        BaseRecyclerView recyclerView = motionLayout.findViewById(ResourceIds3.bonusRecycler);

        recyclerView.setSolidColor(ResourceUtils.getColor(recyclerView.getContext(), ResourceIds2.listBackground));

        adapter = new RecyclerController(recyclerView);
        // Attached here as well because no transition has completed yet to attach it.
        adapter.getRecyclerViewInstance().addOnScrollListener(scrollListener);

        topBar = motionLayout.findViewById(ResourceIds3.topBar);
        bottomBar = motionLayout.findViewById(ResourceIds3.bottomBar);

        motionLayout.findViewById(ResourceIds3.closeButton).setOnClickListener(v -> onCloseClicked(v));

        view.addView(motionLayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle bundle = getArguments();
        // Without arguments the sheet sits at the top with an empty title; with arguments, a
        // missing positionY reads as 0 and a missing arg_title falls back to the bonusListTitle
        // string.
        final float positionY = bundle == null ? 0f : bundle.getFloat("positionY");
        final String title = bundle == null ? "" : bundle.getString("arg_title", getString(StringRes.bonusListTitle));

        // Sheet and overlay get the same offset, so the dimmed area starts at the sheet's top
        // rather than covering what lies above it.
        motionLayout.setTranslationY(positionY);
        overlayView.setTranslationY(positionY);

        // The header reuses the bonus widget row binding on a view inside the layout; this
        // fragment is passed as the widget callback, so header clicks arrive in onWidgetClicked.
        BonusWidgetItem.BonusWidgetViewHolder holder = new BonusWidgetItem.BonusWidgetViewHolder(view.findViewById(ResourceIds3.bonusWidgetHeader));
        new BonusWidgetItem(
                new BonusListWidgetItemData(
                        new BonusListWidget("", title, null),
                        this))
                .bindViewHolder(holder, 0, null);

        // Set after bindViewHolder, so this label is the one left on the header.
        holder.actionText.setText(StringRes.bonusListAction);

        overlayView.setBackgroundColor(ResourceUtils.getColor(getActivity(), ResourceIds2.overlayBackground));
        // Made clickable so the overlay takes taps that fall on it.
        overlayView.setClickable(true);
        overlayView.setOnClickListener(v -> onOverlayClicked(v));

        view.setOnTouchListener((v, event) -> onTouchBelowHeader(v, event));

        // Posted so it runs after layout; during onViewCreated the views are not yet measured and
        // getHeight would give 0.
        motionLayout.post(() -> clampHeight(view));
    }

    @Override
    public Animator createEnterAnimator() {
        // The list and both bars slide from minus the list's current height to their resting place
        // over 300 ms while the overlay fades in.
        AnimatorSet as = new AnimatorSet();
        as.playTogether(
                ObjectAnimator.ofFloat(adapter.getRecyclerViewInstance(), View.TRANSLATION_Y, -adapter.getRecyclerViewInstance().getHeight(), 0).setDuration(300),
                ObjectAnimator.ofFloat(bottomBar, View.TRANSLATION_Y, -adapter.getRecyclerViewInstance().getHeight(), 0).setDuration(300),
                ObjectAnimator.ofFloat(topBar, View.TRANSLATION_Y, -adapter.getRecyclerViewInstance().getHeight(), 0).setDuration(300),
                ObjectAnimator.ofFloat(overlayView, View.ALPHA, 0f, 1f).setDuration(300)
        );
        return as;
    }

    @Override
    public Animator createExitAnimator() {
        // After a touch above the sheet the list is hidden at once with a 0 ms fade; otherwise the
        // list and bars slide up by the list's height as the overlay fades out.
        if (!slideOutEnabled) {
            return ObjectAnimator.ofFloat(adapter.getRecyclerViewInstance(), View.ALPHA, 1f, 0f).setDuration(0);
        } else {
            AnimatorSet as = new AnimatorSet();
            as.playTogether(
                    ObjectAnimator.ofFloat(adapter.getRecyclerViewInstance(), View.TRANSLATION_Y, 0, -adapter.getRecyclerViewInstance().getHeight()).setDuration(300),
                    ObjectAnimator.ofFloat(bottomBar, View.TRANSLATION_Y, 0, -adapter.getRecyclerViewInstance().getHeight()).setDuration(300),
                    ObjectAnimator.ofFloat(topBar, View.TRANSLATION_Y, 0, -adapter.getRecyclerViewInstance().getHeight()).setDuration(300),
                    ObjectAnimator.ofFloat(overlayView, View.ALPHA, 1f, 0f).setDuration(300)
            );
            return as;
        }
    }

}
