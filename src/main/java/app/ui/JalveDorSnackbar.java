/*
 * Shows a bet slip as a Material transient bottom bar and serves as the betting presenter's view.
 * The constructor wires click handlers, creates and attaches a presenter, and registers a callback
 * that reports each show and dismiss to the presenter first and then to registered listeners. The
 * presenter drives the bar through setData, which refreshes the content and shows it, and
 * setState, which switches the views between the default, processing and success stages. The
 * nested SnackbarHolder fades the content in and out and keeps the hiding, shown and animating
 * flags that show and onBackPressed check. Scheduling and dialog requests are passed on to
 * NavigationUtils.
 */
package app.ui;

import androidx.core.view.ViewPropertyAnimatorListener;

import androidx.core.view.ViewCompat;

import app.lobby.AnimatorFactory;

import app.lobby.DensityUtils;

import app.permission.CollectionUtils;

import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.NavigationUtils;
import velnedex.corp.velderio.core.betting.AbstractBettingPresenter;
import velnedex.corp.velderio.core.betting.JalvedorPresenter;
import velnedex.corp.velderio.core.betting.view.JalveDorView2;
import velnedex.corp.velderio.core.navigation.UriNavigator;

import app.animation.interpolation.Interpolators;

import navigation.NavigationDrawerHost;

import com.google.android.material.snackbar.ContentViewCallback;

import resources.ResourceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Bet slip shown as a transient bottom bar. It acts as the presenter's JalveDorView and as the
 * click listener for every tappable view in the layout.
 */
public class JalveDorSnackbar extends BaseTransientBottomBar<JalveDorSnackbar> implements JalveDorView2, View.OnClickListener {

    /**
     * Builds a new solid rectangle with rounded corners. The radius is in pixels, because callers
     * pass a dimension already converted with getDimensionPixelSize. Each call returns its own
     * drawable, so the two views styled in inflateView get separate instances.
     */
    public static Drawable createRoundedDrawable(int backgroundColor, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(backgroundColor);
        return drawable;
    }

    /**
     * Inflates the bet slip layout against the parent so it gets layout params, but does not
     * attach it (attachToRoot is false). It then sets backgrounds on the confirm button, success
     * icon, unit stake and overlay; the last two get rounded drawables with the same corner radius
     * dimension.
     */
    public static View inflateView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ViewResources.bet_slip_snackbar, parent, false);
        view.findViewById(ResourceIds3.confirm_button).setBackground(DensityUtils.getDrawable(view.getContext(), ResourceIds2.confirm_button_background));
        view.findViewById(ResourceIds3.success_icon).setBackground(DensityUtils.getDrawable(view.getContext(), ResourceIds2.success_icon_background));

        view.findViewById(ResourceIds3.unit_stake).setBackground(createRoundedDrawable(parent.getContext().getResources().getColor(ResourceIds2.unit_stake_background), parent.getResources().getDimensionPixelSize(ResourceIdsPrimary.corner_radius)));
        view.findViewById(ResourceIds3.overlay_background).setBackground(createRoundedDrawable(parent.getContext().getResources().getColor(ResourceIds2.overlay_background_color), parent.getResources().getDimensionPixelSize(ResourceIdsPrimary.corner_radius)));

        return view;
    }

    public static AbstractBettingPresenter getController(JalveDorSnackbar snackbar) {
        return snackbar.controller;
    }

    /**
     * Current stage of the slip. It starts at DEFAULT and changes only through setState;
     * updateContent writes the title and odds only while it is DEFAULT.
     */
    public JalveDorState state = JalveDorState.DEFAULT;
    public final AbstractBettingPresenter controller;
    /**
     * Set semantics: adding the same listener twice registers it once, and notification order is
     * unspecified. A listener that adds or removes listeners from inside onShown or onHidden would
     * make the HashSet iteration in notifyShown or notifyDismissed throw
     * ConcurrentModificationException.
     */
    public final Set<JalveDorListener> listeners = new HashSet<>();
    /**
     * The same object is passed to the superclass as its content callback. Its shown view is where
     * every findViewById in this class searches, and its flags gate show and onBackPressed.
     */
    public final SnackbarHolder holder;

    public JalveDorSnackbar(ViewGroup parent, View content, SnackbarHolder contentViewCallback, ClientContext clientContext) {
        super(parent, content, contentViewCallback);

        // Adds 10 dp of bottom padding below the content, converted to pixels for the device
        // density.
        getView().setPadding(0, 0, 0, DensityUtils.dpToPx(parent.getContext(), 10.0F));

        // Drops the bar's default background and removes any touch listener on the bar's view, so
        // only the inflated content is drawn.
        getView().setBackground(null);
        getView().setOnTouchListener(null);

        // The cast expects the content's layout params to be FrameLayout.LayoutParams at this
        // point, otherwise it throws ClassCastException; CENTER gravity centres the slip within
        // the bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;

        // Every tappable view routes to the same onClick, and onClick does not check which view
        // was tapped.
        content.findViewById(ResourceIds3.confirm_button).setOnClickListener(this);
        content.findViewById(ResourceIds3.title_text).setOnClickListener(this);
        content.findViewById(ResourceIds3.odds_text).setOnClickListener(this);
        content.findViewById(ResourceIds3.container).setOnClickListener(this);
        content.findViewById(ResourceIds3.overlay_action_button).setOnClickListener(this);
        content.findViewById(ResourceIds3.overlay_secondary_button).setOnClickListener(this);
        content.findViewById(ResourceIds3.overlay_bet_now_button).setOnClickListener(this);

        // The bar auto-dismisses after 6000 ms; updateContent sets the same value again on each
        // update.
        setDuration(6_000);

        // Assigned before the presenter is created and attached, because setData and setState,
        // which the presenter can call through this view, read holder.shown.
        this.holder = contentViewCallback;

        controller = createController(clientContext);
        controller.onViewAttached(this);

        // On each event the presenter is told first, then each registered listener.
        addCallback(new BaseCallback<JalveDorSnackbar>() {
            @Override
            public void onDismissed(JalveDorSnackbar transientBottomBar, int event) {
                controller.onViewHidden(JalveDorSnackbar.this);
                notifyDismissed();
            }

            @Override
            public void onShown(JalveDorSnackbar transientBottomBar) {
                controller.onViewShown(JalveDorSnackbar.this);
                notifyShown();
            }
        });
    }

    @Override
    public boolean isResumed() {
        return NavigationUtils.isNavigationAvailable(this);
    }

    @Override
    public boolean isVisible2() {
        return isShown();
    }

    @Override
    public void post2(Runnable runnable) {
        NavigationUtils.runAfterNavigation(this, runnable);
    }

    @Override
    public void runNow(Runnable runnable) {
        NavigationUtils.runWhenIdle(this, runnable);
    }

    @Override
    public void postDelayed2(Runnable runnable, long delayMillis) {
        NavigationUtils.runDelayed(this, runnable, delayMillis);
    }

    @Override
    public void removeListener(JalveDorListener listener) {
        listeners.remove(listener);
    }

    public void notifyDismissed() {
        for (JalveDorListener listener : listeners) {
            listener.onHidden(this);
        }
    }

    @Override
    public void runWhenResumed(Runnable runnable) {
        NavigationUtils.runOnNavigation(this, runnable);
    }

    public void notifyShown() {
        for (JalveDorListener listener : listeners) {
            listener.onShown(this);
        }
    }

    /**
     * Re-attaches only when the presenter's showEmptyState returns false; when it returns true,
     * nothing else happens here.
     */
    public void reattach() {
        if (!controller.showEmptyState()) controller.onViewAttached(this);
    }

    /**
     * Both showAnimated and showImmediately end in setData, so the bar behaves the same for
     * either.
     */
    @Override
    public void showAnimated(@NonNull JalveDorData data) {
        setData(data);
    }

    @Override
    public void showImmediately(@NonNull JalveDorData data) {
        setData(data);
    }

    /**
     * Goes through onBackPressed, so the bar is dismissed only when the holder reports it shown
     * and not hiding; the returned flag is dropped.
     */
    @Override
    public void hide() {
        onBackPressed();
    }

    public void dispose() {
        controller.onStart();
    }

    /** Fills the bar with the data and shows it. */
    @Override
    public void setData(JalveDorData data) {
        // The content is refreshed even when show then does nothing because the holder is still
        // fading in.
        updateContent(data);
        show();
    }

    public void updateContent(JalveDorData betData) {
        // The confirm button's text colour and background follow isActive: when it is true the
        // _active colour and background are used, otherwise the plain ones.
        TextView confirmedText = holder.shown.findViewById(ResourceIds3.confirm_button);
        confirmedText.setText(betData.getConfirmText());
        boolean showLoading = betData.isActive();
        confirmedText.setTextColor(ResourceUtils.getColor(confirmedText.getContext(), showLoading ?  ResourceIds2.confirm_button_text_active : ResourceIds2.confirm_button_text));
        confirmedText.setBackground(DensityUtils.getDrawable(confirmedText.getContext(), betData.isActive() ? ResourceIds2.confirm_button_background_active : ResourceIds2.confirm_button_background));
        // The title and odds are written only in DEFAULT, so the processing and success texts that
        // setState puts into the same views survive a later update.
        if (state == JalveDorState.DEFAULT) {
            TextView primaryText = holder.shown.findViewById(ResourceIds3.title_text);
            primaryText.setText(betData.getTitle());

            TextView secondaryText = holder.shown.findViewById(ResourceIds3.odds_text);
            View loading = holder.shown.findViewById(ResourceIds3.odds_progress);

            String betCalculation = betData.getOdds();
            // Odds still being calculated: show the progress view instead of text
            if ("<odds_calculation>".equals(betCalculation)) {
                loading.setVisibility(View.VISIBLE);
                secondaryText.setText("");
            } else {
                loading.setVisibility(View.GONE);
                secondaryText.setText(betData.getOdds());
            }
        }

        final View unitStake = holder.shown.findViewById(ResourceIds3.unit_stake);
        final View unitStakeAccount = holder.shown.findViewById(ResourceIds3.unit_stake_account);
        final View betNow = holder.shown.findViewById(ResourceIds3.overlay_bet_now_button);
        final List<View> views = new ArrayList<View>() {{
            add(betNow);
            add(holder.shown.findViewById(ResourceIds3.overlay_action_button));
            add(holder.shown.findViewById(ResourceIds3.overlay_secondary_button));
            add(holder.shown.findViewById(ResourceIds3.overlay_background));
            add(holder.shown.findViewById(ResourceIds3.overlay_header));
            add(holder.shown.findViewById(ResourceIds3.overlay_footer));
        }};

        // When the bet-now overlay is visible, a delayed transition starts on the root, so hiding
        // the overlay below animates instead of happening at once; this cast requires the content
        // root to be a ConstraintLayout.
        if (betNow.getVisibility() == View.VISIBLE) {
            ConstraintLayout layout = ((ConstraintLayout) holder.shown);
            final androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
            constraintSet.clone(layout);
            TransitionManager.beginDelayedTransition(layout);
        }

        // Sets the duration again on every update, to the same 6000 ms used by the constructor.
        setDuration(6_000);

        // Hidden as INVISIBLE, so the overlay views keep their space in the layout.
        CollectionUtils.forEachItem(views, view -> view.setVisibility(View.INVISIBLE));

        // Both unit stake views return to wrap-content width, and requestLayout makes the changed
        // params take effect.
        unitStake.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        unitStakeAccount.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        unitStakeAccount.requestLayout();
    }

    @Override
    public void showDialogOrRun(String message, int duration, Runnable callback) {
        NavigationUtils.showDialogThen(this, message, duration, callback);
    }

    /**
     * Only animateContentIn sets the animating flag, and onAnimationEnd or onAnimationCancel
     * clears it. A setData call during the fade-in therefore refreshes the content but does not
     * call super.show.
     */
    @Override
    public void show() {
        // The inherited show is skipped while the holder's fade is still running.
        if (!SnackbarHolder.isAnimating(holder)) {
            super.show();
        }
    }

    @Override
    public void addListener(JalveDorView2.JalveDorListener listener) {
        listeners.add(listener);
    }

    /**
     * Factory that the constructor calls once. A subclass can override it to supply a different
     * presenter, but the override runs before that subclass's own fields are initialised.
     */
    public AbstractBettingPresenter createController(ClientContext clientContext) {
        return new JalvedorPresenter(clientContext);
    }

    /**
     * Whichever registered view is tapped, this bar is handed to the presenter's setupView.
     */
    @Override
    public void onClick(View v) {
        controller.setupView(this);
    }

    /**
     * Dismisses only when the holder reports the content shown and not fading out, and returns
     * true only in that case. Example: right after animateContentOut, hiding is true and shown2 is
     * false, so another call returns false.
     */
    public boolean onBackPressed() {
        if (!SnackbarHolder.isHiding(holder) && SnackbarHolder.isShown(holder)) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void setState(JalveDorState jalveDorState) {
        // Calls with the current state do nothing, so the success animation is not replayed.
        if (state != jalveDorState) {
            state = jalveDorState;

            View loading = holder.shown.findViewById(ResourceIds3.processing_progress);
            View confirm = holder.shown.findViewById(ResourceIds3.confirm_button);
            View confirmedView = holder.shown.findViewById(ResourceIds3.success_icon);
            TextView titleText = holder.shown.findViewById(ResourceIds3.title_text);
            TextView messageText = holder.shown.findViewById(ResourceIds3.odds_text);
            View message = holder.shown.findViewById(ResourceIds3.odds_progress);

            // DEFAULT leaves the odds text and its progress view as they are; the next
            // updateContent refills them, since the state is then DEFAULT.
            switch (state) {
                case DEFAULT:
                    confirm.setVisibility(View.VISIBLE);
                    titleText.setText(StringRes.bet_slip_title);
                    loading.setVisibility(View.GONE);
                    confirmedView.setVisibility(View.GONE);
                    break;
                // PROCESSING keeps the confirm button's space by using INVISIBLE, shows the
                // processing spinner and clears the odds row.
                case PROCESSING:
                    confirm.setVisibility(View.INVISIBLE);
                    titleText.setText(StringRes.bet_slip_processing);
                    loading.setVisibility(View.VISIBLE);
                    confirmedView.setVisibility(View.GONE);
                    messageText.setText("");
                    message.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    confirm.setVisibility(View.INVISIBLE);
                    titleText.setText(StringRes.bet_slip_success);
                    loading.setVisibility(View.GONE);
                    confirmedView.setVisibility(View.VISIBLE);
                    messageText.setText("");
                    message.setVisibility(View.GONE);

                    // The success icon is scaled to 0.856 and then back to 1; playSequentially
                    // starts the second animator only after the first one ends.
                    long translationDuration = 160L;
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(AnimatorFactory.createScaleAnimator(confirmedView, 0.856F, 0.856F, translationDuration, Interpolators.hideInterpolator()), AnimatorFactory.createScaleAnimator(confirmedView, 1F, 1F, 120L, Interpolators.showInterpolator()));
                    animatorSet.start();
                    break;
            }
        }
    }

    @Override
    public UriNavigator getNavigation() {
        // The content's context must be a NavigationDrawerHost, otherwise the cast throws
        // ClassCastException.
        return ((NavigationDrawerHost) holder.shown.getContext()).getNavigation();
    }

    /**
     * Content callback that fades the content view's alpha and records the bar's stage in three
     * flags. animateContentIn sets animating and shown2, animateContentOut sets hiding and clears
     * shown2, and the end or cancel of either fade clears hiding and animating. It serves as its
     * own animation listener, and each setListener call replaces the previous listener on the
     * view's animator.
     */
    public static class SnackbarHolder implements ContentViewCallback, ViewPropertyAnimatorListener {
        /**
         * The content view that is faded here and searched by the outer class; the shown flag is
         * shown2.
         */
        public final View shown;
        public boolean hiding;
        public boolean shown2;
        public boolean animating;

        public SnackbarHolder(View content) {
            shown = content;
        }

        public static boolean isHiding(SnackbarHolder holder) {
            return holder.hiding;
        }

        public static boolean isAnimating(SnackbarHolder holder) {
            return holder.animating;
        }

        public static boolean isShown(SnackbarHolder holder) {
            return holder.shown2;
        }

        /**
         * Clears both flags when either fade finishes; shown2 is left unchanged, so it stays true
         * after a fade-in and false after a fade-out.
         */
        @Override
        public void onAnimationEnd(View animation) {
            hiding = false;
            animating = false;
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void animateContentIn(int startDelay, int duration) {
            animating = true;
            shown2 = true;
            ViewCompat.animate(shown).alpha(1F).setStartDelay(startDelay).setDuration(duration).setListener(this);
        }

        @Override
        public void animateContentOut(int startDelay, int duration) {
            hiding = true;
            shown2 = false;
            ViewCompat.animate(shown).alpha(0F).setStartDelay(startDelay).setDuration(duration).setListener(this);
        }

        @Override
        public void onAnimationCancel(View view) {
            hiding = false;
            animating = false;
        }
    }
}
