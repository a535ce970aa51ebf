/*
 * Shows deposit-limit messages in a workflow: the presenter calls showLimitPeriod with an amount
 * and a period, which fills two message texts and builds two texts whose embedded label links call
 * back into the presenter. The continue button tells the presenter and then signals the view is
 * ready again. Back is consumed and does nothing, so the page is left only through the presenter.
 */
package app.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.ConfigHolder;
import app.ui.CustomTypefaceSpan;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.DepositLimitBean;
import velnedex.corp.velderio.core.login.workflow.DepositLimitPresenter;
import velnedex.corp.velderio.core.login.workflow.DepositLimitView;
import velnedex.corp.velderio.core.navigation.PageType;

import androidx.core.content.ContextCompat;

public class DepositLimitRegistrationFragment extends BasePresenterFragment<DepositLimitPresenter, DepositLimitView> implements DepositLimitView {

    /**
     * Bound in onViewCreated; showLimitPeriod needs all four set.
     */
    public BaseTextView periodLimitText;
    public BaseTextView limitText;
    public BaseTextView firstLinkText;
    public BaseTextView secondLinkText;

    @NonNull
    @Override
    public DepositLimitPresenter createPresenter(ClientContext clientContext) {
        return new DepositLimitPresenter(clientContext, this);
    }

    @NonNull
    @Override
    public DepositLimitView getPresenterView() {
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.WORKFLOW_HIGH_DEPOSIT_LIMIT_REGISTRATION;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.highDepositLimitFragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        periodLimitText = v.findViewById(ResourceIds3.periodLimitText);
        limitText = v.findViewById(ResourceIds3.limitText);
        firstLinkText = v.findViewById(ResourceIds3.firstLinkText);
        secondLinkText = v.findViewById(ResourceIds3.secondLinkText);
        // The continue button is wired once, when the view is created.
        v.findViewById(ResourceIds3.continueButton).setOnClickListener(this::onContinueClicked);
    }

    @Override
    public boolean onBackRequested() {
        // Returning true with no action swallows back on this page.
        return true;
    }

    @Override
    public void showLimitPeriod(String limitSum, DepositLimitBean.LimitPeriod limitPeriod) {
        // The same typeface is used for both link labels.
        Typeface additionalInfoTypeface = ConfigHolder.getTypefaces().getTypeface(getContext());

        String period;
        // Each period maps to its own string; any other value throws.
        switch (limitPeriod) {
            case DAILY:
                period = getString(StringRes.dailyPeriod);
                break;
            case WEEKLY:
                period = getString(StringRes.weeklyPeriod);
                break;
            case MONTHLY:
                period = getString(StringRes.monthlyPeriod);
                break;
            default:
                throw new IncompatibleClassChangeError();
        }
        // Placeholders are replaced as plain text: "Limit {value} per {period}" with "100" and the
        // weekly string gives "Limit 100 per " plus that string; a missing placeholder just stays
        // absent.
        periodLimitText.setText(getString(StringRes.periodLimitMessage).replace("{value}", limitSum).replace("{period}", period));
        limitText.setText(getString(StringRes.limitMessage).replace("{value}", limitSum));

        String findStr = getString(StringRes.firstLinkLabel);
        // The label is put in place of {value}, which is why indexOf can find it; with "See
        // {value}" and label "register", start is 4 and end 12.
        String msgStr = getString(StringRes.firstLinkMessage).replace("{value}", findStr);

        // indexOf takes the first match, so label text earlier in the message draws the span
        // there; if the label is absent, start is -1 and setSpan throws IndexOutOfBoundsException.
        int start = msgStr.indexOf(findStr);
        // The link covers only the label itself.
        int end = start + findStr.length();

        SpannableString ss = new SpannableString(msgStr);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.openCruksRegister();
            }
        };
        // Four spans share one range: click, link color, typeface and underline.
        ss.setSpan(clickableSpan, start, end, 0);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(rootView.getContext(), ResourceIds2.linkColor)), start, end, 0);
        ss.setSpan(new CustomTypefaceSpan("", additionalInfoTypeface), start, end, 0);
        ss.setSpan(new UnderlineSpan(), start, end, 0);

        firstLinkText.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        firstLinkText.setMovementMethod(LinkMovementMethod.getInstance());

        findStr = getString(StringRes.secondLinkLabel);
        msgStr = getString(StringRes.secondLinkMessage).replace("{value}", findStr);

        // Same rule as the first link: the label must occur in the message, and the span covers
        // only the label.
        start = msgStr.indexOf(findStr);
        end = start + findStr.length();

        ss = new SpannableString(msgStr);
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the second label opens the presenter's second destination.
                presenter.openLoketKansspel();
            }
        };
        ss.setSpan(clickableSpan, start, end, 0);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(rootView.getContext(), ResourceIds2.linkColor)), start, end, 0);
        ss.setSpan(new CustomTypefaceSpan("", additionalInfoTypeface), start, end, 0);
        ss.setSpan(new UnderlineSpan(), start, end, 0);

        secondLinkText.setText(ss);
        secondLinkText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onContinueClicked(View v) {
        // The presenter handles the click first, then onViewReady is called with this view.
        presenter.onDepositLimitsClicked();
        presenter.onViewReady(this);
    }
}
