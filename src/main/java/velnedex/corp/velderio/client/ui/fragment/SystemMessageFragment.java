/*
 * Shows a system message banner and keeps its look in step with the message the presenter
 * supplies. When the presenter calls showMessage, the fragment styles the banner by severity,
 * renders an optional driving licence card into the container, fills in the texts, and raises an
 * EventBus event when a new system-origin message appears. setMessageVisible shows or hides the
 * root view with the parent's layout animations held off until the next layout finishes.
 * Dismissing reports the last shown text against the type of the page found in navigation. The
 * view fields are bound in onViewCreated, so every other method needs that call to have run first.
 */
package velnedex.corp.velderio.client.ui.fragment;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.content.ContextCompat;

import app.dialogs.BaseFragment;

import eventbus.EventBus;

import app.lobby.DensityUtils;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import velnedex.corp.velderio.client.ColorRes;
import velnedex.corp.velderio.client.DrawableRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.BadgeNewView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.data.system_message.MessageOrigin;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.system_message.SystemMessageItem;
import velnedex.corp.velderio.core.system_message.SystemMessagePresenter;
import velnedex.corp.velderio.core.system_message.SystemMessageView;
import velnedex.corp.velderio.core.web.WebPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemMessageFragment extends BaseFragment<SystemMessagePresenter, SystemMessageView> implements SystemMessageView {

    /**
     * These view references are null until onViewCreated binds them by id; each later method reads
     * them without a null check.
     */
    public View background, spacer;
    public ViewGroup container;
    public BadgeNewView badge;
    public TextView titleView, messageView, detailView;
    public Button actionButton;

    /**
     * These are the LayoutTransition kinds that setVisibilityWithoutTransition switches off for
     * one layout pass and then switches back on.
     */
    public static final int[] TRANSITION_TYPES = new int[]{
            LayoutTransition.CHANGING,
            LayoutTransition.APPEARING,
            LayoutTransition.CHANGE_APPEARING,
            LayoutTransition.DISAPPEARING,
            LayoutTransition.CHANGE_DISAPPEARING
    };

    /**
     * This is wired to the action button in onViewCreated and hands the decision to the presenter,
     * passing this fragment as the view.
     */
    private void onActionClicked(final View v) {
        presenter.onActionRequested(this);
    }

    /**
     * Tapping the detail text only dismisses, which in turn reports the current message through
     * reportMessageAction.
     */
    private void onDetailClicked(final View v) {
        dismiss();
    }

    @Override
    public PageType getType() {
        return PageType.NONE;
    }

    @Override
    public void dismiss() {
        // The text is read before super.dismiss() runs, so the report uses the message as it was
        // on screen when dismissal began; a null text is reported as an empty string.
        final String message = messageView.getText() != null ? messageView.getText().toString() : "";
        super.dismiss();
        reportMessageAction(message);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The spacer is recalculated 500 ms after the change rather than at once, so it uses the
        // status bar height measured at that later moment.
        spacer.postDelayed(this::updateSpacerHeight, 500);
    }

    private void updateSpacerHeight() {
        // The cast requires the spacer's layout params to be MarginLayoutParams; only the height
        // is changed, so it always matches the current status bar height.
        final ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) spacer.getLayoutParams());
        layoutParams.height = DensityUtils.getStatusBarHeight(getActivity());
        spacer.requestLayout();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A shared view registered under this class name is reused instead of inflating a new one;
        // onViewCreated still binds fields and listeners on whichever view is returned.
        View view = findSharedView(getClass().getName());
        if (view != null) {
            return view;
        }
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(ViewResources.fragmentSystemMessage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        background = view.findViewById(ViewIds.backgroundView);
        spacer = view.findViewById(ViewIds.spacerView);
        container = view.findViewById(ViewIds.containerLayout);
        badge = view.findViewById(ViewIds.badgeView);
        titleView = view.findViewById(ViewIds.titleView);
        messageView = view.findViewById(ViewIds.messageView);
        detailView = view.findViewById(ViewIds.detailText);
        detailView.setOnClickListener(this::onDetailClicked);
        actionButton = view.findViewById(ViewIds.actionButton);
        actionButton.setOnClickListener(this::onActionClicked);
        // Every inset dispatch re-measures the spacer, so it follows status bar changes as well as
        // configuration changes.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> onApplyWindowInsets(v, insets));
    }

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The isAdded check keeps getActivity() from being called while the fragment is detached;
        // the insets are returned unchanged, so child views still receive them.
        if (isAdded()) {
            updateSpacerHeight();
        }
        return insets;
    }

    @Override
    public boolean isVisible2() {
        return super.popPage(false);
    }

    @Override
    public void showMessage(final SystemMessageItem systemMessage) {
        // The previous text is saved before it is overwritten so the event below fires only on a
        // change; showing "Update ready" twice in a row fires it once.
        final String oldMessage = messageView.getText().toString();
        updateSpacerHeight();
        // Styling runs before the texts are set; applyMessageStyle also sets the badge text and
        // resets the text colours for this message.
        applyMessageStyle(systemMessage);
        handleCardLayout(systemMessage.cardLayout());
        final boolean hasAction = systemMessage.hasAction();
        final String message = systemMessage.message();
        titleView.setText(systemMessage.title());
        messageView.setText(message);
        // When there is no action, the button is hidden and its label is left untouched, so it
        // keeps the previous message's text until an action appears again.
        actionButton.setVisibility(hasAction ? View.VISIBLE : View.GONE);
        if (hasAction) {
            actionButton.setText(systemMessage.actionText());
        }
        detailView.setVisibility(systemMessage.hasDetail() ? View.VISIBLE : View.GONE);
        // Both conditions must hold: the text differs from what was displayed and the origin is
        // SYSTEM; messages from other origins never reach onSystemString.
        if (!oldMessage.equals(message) && systemMessage.origin() == MessageOrigin.Origin.SYSTEM) {
            EventBus.IMPL.onSystemString(message);
        }
    }

    /**
     * Renders the card for the provided layout type, reusing a card that is already in the container.
     *
     * @param cardLayout The layout type to render
     */
    public final void handleCardLayout(final SystemMessageItem.CardLayout cardLayout) {
        // Only DRIVING_LICENSE renders a card; every other layout empties and hides the container,
        // so a later card is inflated again from scratch.
        switch (cardLayout) {
            case DRIVING_LICENSE:
                final Context context = container.getContext();

                // Reuse existing card or inflate once
                View cardView;
                // The first existing child is taken to be the card; if it lacks the expected ids,
                // the findViewById steps below return null and those steps are skipped.
                if (container.getChildCount() > 0) {
                    // Use existing view to avoid re-inflating when transitioning cards
                    cardView = container.getChildAt(0);
                } else {
                    // Inflate only if container is empty
                    cardView = LayoutInflater.from(container.getContext())
                            .inflate(ViewResources.drivingLicenseCard, container, false);
                }

                // Apply colors from resources dynamically
                final CardView cv = cardView instanceof CardView ? (CardView) cardView : null;
                // Only a CardView root gets the card background colour; any other root keeps its
                // own.
                if (cv != null) {
                    final int cardBackgroundColor = ContextCompat.getColor(context, ColorRes.drivingLicenseCardBackground);
                    cv.setCardBackgroundColor(cardBackgroundColor);
                }

                // Apply frame color from resources
                final View frame = cardView.findViewById(ViewIds.contentFrame);
                // The frame is recoloured only when its background is a GradientDrawable; other
                // drawable types are left as they are.
                if (frame != null && frame.getBackground() instanceof GradientDrawable) {
                    final int frameBackgroundColor = ContextCompat.getColor(context, ColorRes.drivingLicenseFrameBackground);
                    ((GradientDrawable) frame.getBackground()).setColor(frameBackgroundColor);
                }

                // Apply texts
                final TextView title = frame != null ? frame.findViewById(ViewIds.titleText) : null;
                if (title != null) {
                    title.setText(getString(StringRes.driverLicenseTitle));
                    final int headerColor = ContextCompat.getColor(context, ColorRes.drivingLicenseHeaderText);
                    title.setTextColor(headerColor);
                }

                final TextView body = cardView.findViewById(ViewIds.bodyText);
                if (body != null) {
                    body.setText(getString(StringRes.driverLicenseBody));
                    // The body deliberately uses the header text colour, the same as the title.
                    final int headerColor = ContextCompat.getColor(context, ColorRes.drivingLicenseHeaderText);
                    body.setTextColor(headerColor);
                }

                final TextView subTitle = cardView.findViewById(ViewIds.footerText);
                if (subTitle != null) {
                    subTitle.setText(getString(StringRes.driverLicenseFooter));
                    final int labelColor = ContextCompat.getColor(context, ColorRes.drivingLicenseFooterText);
                    subTitle.setTextColor(labelColor);
                }

                // Apply button color from resources
                final Button button = cardView.findViewById(ViewIds.buttonView);
                if (button != null) {
                    button.setText(getString(StringRes.driverLicenseAction));
                    // The background is reset from the resource before tinting, so the instanceof
                    // check and setColor act on the drawable just assigned rather than an older
                    // one.
                    button.setBackgroundResource(DrawableRes.buttonBackground);
                    if (button.getBackground() instanceof GradientDrawable) {
                        final int buttonBackgroundColor = ContextCompat.getColor(context, ColorRes.drivingLicenseButtonBackground);
                        ((GradientDrawable) button.getBackground()).setColor(buttonBackgroundColor);
                    }
                    final int buttonTextColor = ContextCompat.getColor(context, ColorRes.drivingLicenseButtonText);
                    button.setTextColor(buttonTextColor);
                    // The card's button sends the PASSPORT document type to the presenter through
                    // onPassportClicked.
                    button.setOnClickListener(this::onPassportClicked);
                }

                // Ensure view is attached to container
                if (cardView.getParent() == null) {
                    container.removeAllViews();
                    container.addView(cardView);
                }
                container.setVisibility(View.VISIBLE);
                break;
            default:
                container.removeAllViews();
                container.setVisibility(View.GONE);
                break;
        }
    }

    public final void onPassportClicked(final View view){
        // The document type sent is always PASSPORT, whichever card triggered the call.
        presenter.onBackNavigation(this, KycStatus.RequiredDocumentType.PASSPORT);
    }

    /**
     * First the defaults are applied: button drawable and text colour from the button style, badge
     * visibility and text, and the common message text colour. The severity switch then overrides
     * them.
     */
    public final void applyMessageStyle(final SystemMessageItem systemMessage) {
        final Context context = background.getContext();
        final SystemMessageItem.Severity severity = systemMessage.severity();
        final SystemMessageItem.ButtonStyle buttonStyle = systemMessage.buttonStyle();

        actionButton.setBackground(ContextCompat.getDrawable(context, buttonStyle == SystemMessageItem.ButtonStyle.OUTLINED ?
                DrawableRes.outlinedBackground : DrawableRes.solidBackground));
        actionButton.setTextColor(ContextCompat.getColor(context, buttonStyle == SystemMessageItem.ButtonStyle.OUTLINED ?
                ColorRes.outlinedButtonText : ColorRes.solidButtonText));

        badge.setVisibility(systemMessage.hasBadge() ? View.VISIBLE : View.GONE);
        badge.setText(systemMessage.badgeText());
        badge.setBackground(null);
        // The badge's horizontal padding is 7 dp converted to pixels for this context's density.
        badge.setBadgePaddingHorizontal(DensityUtils.dpToPx(context, 7.0F));

        titleView.setTextColor(ContextCompat.getColor(context, ColorRes.messageText));
        messageView.setTextColor(ContextCompat.getColor(context, ColorRes.messageText));
        detailView.setTextColor(ContextCompat.getColor(context, ColorRes.messageText));

        // GENERIC overrides the button and all three text colours as well as the background and
        // badge. INFO, SUCCESS and ERROR change only the background and the badge colours. Any
        // other severity leaves the background and badge colours from the previous message. A null
        // severity throws at the switch.
        switch (severity) {
            case GENERIC:
                background.setBackgroundColor(ContextCompat.getColor(context, ColorRes.genericMessageBackground));
                actionButton.setBackground(ContextCompat.getDrawable(context, DrawableRes.genericBackground));
                actionButton.setTextColor(ContextCompat.getColor(context, ColorRes.genericButtonText));
                badge.setBadgeBackgroundColor(ContextCompat.getColor(context, ColorRes.genericBadgeBackground));
                badge.setTextColor(ContextCompat.getColor(context, ColorRes.genericBadgeText));
                final int genericTextColor = ContextCompat.getColor(context, ColorRes.genericMessageText);
                titleView.setTextColor(genericTextColor);
                messageView.setTextColor(genericTextColor);
                detailView.setTextColor(genericTextColor);
                return;
            case INFO:
                background.setBackgroundColor(ContextCompat.getColor(context, ColorRes.infoMessageBackground));
                badge.setBadgeBackgroundColor(ContextCompat.getColor(context, ColorRes.infoBadgeBackground));
                badge.setTextColor(ContextCompat.getColor(context, ColorRes.infoBadgeText));
                break;
            case SUCCESS:
                background.setBackgroundColor(ContextCompat.getColor(context, ColorRes.successMessageBackground));
                badge.setBadgeBackgroundColor(ContextCompat.getColor(context, ColorRes.successBadgeBackground));
                badge.setTextColor(ContextCompat.getColor(context, ColorRes.successBadgeText));
                break;
            case ERROR:
                background.setBackgroundColor(ContextCompat.getColor(context, ColorRes.errorMessageBackground));
                badge.setBadgeBackgroundColor(ContextCompat.getColor(context, ColorRes.errorBadgeBackground));
                badge.setTextColor(ContextCompat.getColor(context, ColorRes.errorBadgeText));
                break;
            default:
                return;
        }
    }

    @Override
    public void setMessageVisible(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        // The root visibility is changed only when it differs, so transitions are not disabled for
        // a no-op. Navigation visibility is set on every call.
        if (rootView.getVisibility() != visibility) {
            setVisibilityWithoutTransition(visibility);
        }
        getNavigation().setNavigationVisible(visible);
    }

    @NonNull
    @Override
    public SystemMessagePresenter createPresenter(ClientContext clientContext) {
        return new SystemMessagePresenter(clientContext);
    }

    /**
     * Changes the rootView visibility with the parent's layout transitions disabled;
     * they are enabled again once the parent has finished its layout.
     *
     * @param visibility The new visibility value for the rootView.
     */
    public final void setVisibilityWithoutTransition(final int visibility) {
        // Without a ViewGroup parent, or when the parent has no LayoutTransition, the visibility
        // is set directly.
        final ViewGroup parent = rootView.getParent() instanceof ViewGroup ?
                (ViewGroup) rootView.getParent() : null;
        final LayoutTransition transition = parent != null ? parent.getLayoutTransition() : null;
        if (transition == null) {
            // If no transition is present, directly set visibility without disabling anything
            rootView.setVisibility(visibility);
            return;
        }
        // Only the kinds that were enabled are recorded. Re-enabling then restores exactly the
        // earlier state and never switches on a kind that was already off.
        final List<Integer> disabledTypes = new ArrayList<>();
        for (final int type : TRANSITION_TYPES) {
            if (transition.isTransitionTypeEnabled(type)) {
                transition.disableTransitionType(type);
                disabledTypes.add(type);
            }
        }
        rootView.setVisibility(visibility);
        final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener waits while the parent still has a layout pending, so the
                // visibility change is laid out before the animations come back. Returning true
                // never cancels the frame.
                if (parent.isLayoutRequested()) {
                    return true; // Layout is still pending, check again on the next pass
                }
                // The listener removes itself before re-enabling, so the restore runs once per
                // call.
                parent.getViewTreeObserver().removeOnPreDrawListener(this);
                for (final int type : disabledTypes) {
                    transition.enableTransitionType(type);
                }
                return true;
            }
        };
        parent.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    @NonNull
    @Override
    public SystemMessageView getPresenterView() {
        return this;
    }

    public final void reportMessageAction(final String message) {
        // LOBBY is the page type reported when navigation finds no matching entry.
        PageType pageType = PageType.LOBBY;

        final NavigationEntry navigationEntry = navigation.findEntry(
                Collections.singletonList(PageType.TUTORIAL),
                PageType.LayerType.EVENT_WIDGET,
                PageType.LayerType.JALVEDOR,
                PageType.LayerType.POP_UP,
                PageType.LayerType.BROWSER_WITH_JALVEDOR,
                PageType.LayerType.IGNORED
        );

        if (navigationEntry != null) {
            pageType = navigationEntry.getType();
        }

        // A portal browser entry that is a WebPage is reported with its own web page type through
        // onWebPage; every other case goes to onPageStringUpdated. A null message becomes an empty
        // string on both paths.
        if (pageType == PageType.PORTAL_BROWSER && navigationEntry instanceof WebPage) {
            EventBus.IMPL.onWebPage(((WebPage) navigationEntry).getPageType(), message != null ? message : "");
        } else {
            EventBus.IMPL.onPageStringUpdated(pageType, message != null ? message : "");
        }
    }

}
