/*
 * Shows a bonus-offer pop-up whose presenter is built from fragment arguments and which serves as
 * its own HeadingDialogView. The presenter pushes heading and message text, both parsed as HTML,
 * and links in the message are rewritten so a tap reaches presenter.openUrl instead of default
 * link handling. onViewCreated binds the views, chooses button labels from presenter.isDorreFen()
 * and wageringComplete, and registers this fragment for clicks, which onViewClicked routes to
 * three presenter callbacks. onViewCreated reads wageringComplete, which only createPresenter
 * sets.
 */
package app.dialogs;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

import app.config.ConfigHolder;
import velnedex.corp.velderio.client.Layouts;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.BonusOfferPresenter;
import velnedex.corp.velderio.core.dialog.HeadingDialogView;
import velnedex.corp.velderio.core.navigation.PageType;

public class BonusOfferDialog extends BaseDialogFragment<BonusOfferPresenter, HeadingDialogView> implements HeadingDialogView {
    /**
     * These view fields stay null until onViewCreated assigns them, so showMessage, setHeading and
     * onViewClicked depend on the view having been created.
     */
    public TextView descriptionView;
    public TextView titleView;
    public View contentContainer;
    public Button confirmButton;
    public Button declineButton;
    /**
     * Set from the CASINO_BONUS_WAGERING_COMPLETE argument, defaulting to false; it picks the
     * confirm label and hides the status text when true.
     */
    public boolean wageringComplete;

    @Override
    public void showMessage(String message) {
        // A null message leaves whatever text the description already shows.
        if (message != null) {
            CharSequence spanned = toSpannedText(message);
            SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
            // Collects every URLSpan the HTML parse produced; for example "<a href=...>here</a>"
            // yields one span covering "here", and each span is swapped for a presenter-backed
            // clickable span.
            URLSpan[] urls = spannable.getSpans(0, spanned.length(), URLSpan.class);
            for (final URLSpan span : urls) {
                replaceUrlSpan(spannable, span);
            }
            descriptionView.setText(spannable);
            // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpan
            // instances.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onViewClicked(View v) {
        // Matches by reference: confirm goes to the secondary callback, the content container to
        // the primary one, decline to the tertiary one, and any other view falls back to the base
        // class.
        if (v == confirmButton) {
            presenter.onSecondaryClicked(this);
        } else if (v == contentContainer) {
            presenter.onPrimaryClicked(this);
        } else if (v == declineButton) {
            presenter.onTertiaryClicked(this);
        } else {
            super.onViewClicked(v);
        }
    }

    @Override
    @NonNull
    public BonusOfferPresenter createPresenter(ClientContext clientContext) {
        String title = getStringArgument("TITLE");
        String description = getStringArgument("DESCRIPTION");
        String offerId = getStringArgument("CUSTOMER_BONUS_OFFER_ID");
        // Stored in a field as well as passed to the presenter because onViewCreated reads it
        // later.
        wageringComplete = getBooleanArgument("CASINO_BONUS_WAGERING_COMPLETE", false);
        String offerType = getStringArgument("BONUS_OFFER_TYPE");
        String userBonusId = getStringArgument("ACTIVE_USER_BONUS_ID");
        return new BonusOfferPresenter(clientContext, title, description, offerId, wageringComplete, offerType, userBonusId);
    }

    public final CharSequence toSpannedText(String text) {
        if (text != null) {
            // API 24 and above use the flagged overload; older versions use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY);
            else
                return Html.fromHtml(text);
        }
        // Null yields an empty string, so setHeading clears the title instead of passing null.
        return "";
    }

    @NonNull
    @Override
    public HeadingDialogView getPresenterView() {
        return this;
    }

    /**
     * Replaces a URL span with a clickable span that hands the link to the presenter.
     *
     * @param strBuilder the builder
     * @param span       the span
     */
    public final void replaceUrlSpan(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are read before removal, because a span that is no longer attached
        // reports -1 for its start and end.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(@NonNull View view) {
                // The URL is read from the captured original span at click time, which still works
                // after that span has been removed from the builder.
                presenter.openUrl(span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    @Override
    public PageType getType() {
        return PageType.BONUS_OFFER_POP_UP;
    }

    @Override
    public void setHeading(String heading) {
        titleView.setText(toSpannedText(heading));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.dialog_bonus_offer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentContainer = view.findViewById(ViewIds.bonus_offer_content);
        // INVISIBLE hides the content but keeps its layout space, whereas GONE would collapse it.
        contentContainer.setVisibility(ConfigHolder.getTheme().isBonusOfferContentVisible() ? View.VISIBLE : View.INVISIBLE);
        confirmButton = view.findViewById(ViewIds.bonus_offer_confirm_button);
        declineButton = view.findViewById(ViewIds.bonus_offer_decline_button);
        // In this branch both labels come from bonus_offer_* resources and decline is shown;
        // otherwise only confirm remains, labelled by wageringComplete, for example true gives
        // bonus_offer_wagering_complete_confirm.
        if (presenter.isDorreFen()) {
            confirmButton.setText(StringRes.bonus_offer_confirm);
            declineButton.setText(StringRes.bonus_offer_decline);
            declineButton.setVisibility(View.VISIBLE);
        } else {
            String title = wageringComplete
                    ? getString(StringRes.bonus_offer_wagering_complete_confirm)
                    : getString(StringRes.bonus_offer_default_confirm);
            confirmButton.setText(title);
            declineButton.setVisibility(View.GONE);
        }
        descriptionView = view.findViewById(ViewIds.bonus_offer_description);
        titleView = view.findViewById(ViewIds.bonus_offer_title);
        LottieAnimationView animationView = view.findViewById(ViewIds.bonus_offer_animation);
        // Clips the animation to the view's outline, so it follows the shape of the view's
        // background.
        animationView.setClipToOutline(true);
        TextView statusView = view.findViewById(ViewIds.bonus_offer_status);
        // The status text shows only while wagering is incomplete.
        statusView.setVisibility(wageringComplete ? View.GONE : View.VISIBLE);
        // Listeners are registered last, after every view has been bound and labelled.
        contentContainer.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
    }
}
