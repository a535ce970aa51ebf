/*
 * Shows the deposit limits the presenter passes to showLimits and forwards the confirm and later
 * buttons to that presenter. showLimits fills three text views from string templates by replacing
 * placeholders. It then applies the configured typeface, and an underline for the link, to parts
 * of the text located by their lengths and positions. Back is consumed without further action, so
 * the page is left only through the presenter.
 */
package app.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.config.ConfigHolder;
import app.ui.CustomTypefaceSpan;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.login.workflow.HighDepositLimitPresenter;
import velnedex.corp.velderio.core.login.workflow.HighDepositLimitView;
import velnedex.corp.velderio.core.navigation.PageType;

public class HighDepositLimitFragment extends BasePresenterFragment<HighDepositLimitPresenter, HighDepositLimitView> implements HighDepositLimitView {

    public BaseTextView valueText;
    public BaseTextView learnMoreText;
    public BaseTextView summaryText;

    @Override
    public boolean onBackRequested() {
        // Returns true without calling the base handling, so back does nothing on this page.
        return true;
    }

    @Override
    @NonNull
    public HighDepositLimitView getPresenterView() {
        return this;
    }

    @Override
    @NonNull
    public HighDepositLimitPresenter createPresenter(@NonNull final ClientContext clientContext) {
        return new HighDepositLimitPresenter(clientContext, this);
    }

    @Override
    public void showLimits(String period, String month, String week, String day) {
        // The same configured typeface is used for every styled span below.
        Typeface typeface = ConfigHolder.getTypefaces().getTypeface(getContext());
        final String boldFontPrefix = "";
        final CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(boldFontPrefix, typeface);
        final String text = getString(StringRes.high_deposit_limit_value);
        // The period argument replaces {value} in the value text.
        valueText.setText(text.replace("{value}", period));
        final String textSum = getString(StringRes.high_deposit_limit_link);
        // The link text is inserted into the template's {value}. If the template is "Tap {value}"
        // and the link is "here", the result is "Tap here".
        final String greenText = getString(StringRes.high_deposit_limit_link_text).replace("{value}", textSum);
        final SpannableString spannableString = new SpannableString(greenText);
        // Styles the last link-length characters. With "Tap here" that is range 4 to 8, so the
        // span marks the link only when {value} ends the template.
        spannableString.setSpan(typefaceSpan, greenText.length() - textSum.length(), greenText.length(), 0);
        spannableString.setSpan(new UnderlineSpan(), greenText.length() - textSum.length(), greenText.length(), 0);
        learnMoreText.setText(spannableString);
        final String monthlyTitle = getString(StringRes.deposit_limit_monthly_title);
        final String weeklyTitle = getString(StringRes.deposit_limit_weekly_title);
        final String dailyTitle = getString(StringRes.deposit_limit_daily_title);
        // Titles are inserted first and the three values after them. For example, {monthly_value}
        // becomes the month argument.
        final String target = getString(StringRes.deposit_limit_summary).replace("{monthly_title}", monthlyTitle).replace("{weekly_title}", weeklyTitle).replace("{daily_title}", dailyTitle).replace("{monthly_value}", month).replace("{weekly_value}", week).replace("{daily_value}", day);
        final SpannableString targetSpannableString = new SpannableString(target);
        // Each title is found by its first occurrence. All three must appear in the summary, since
        // indexOf would return -1 and give setSpan an invalid range.
        targetSpannableString.setSpan(new CustomTypefaceSpan(boldFontPrefix, typeface), target.indexOf(monthlyTitle), target.indexOf(monthlyTitle) + monthlyTitle.length(), 0);
        targetSpannableString.setSpan(new CustomTypefaceSpan(boldFontPrefix, typeface), target.indexOf(weeklyTitle), target.indexOf(weeklyTitle) + weeklyTitle.length(), 0);
        targetSpannableString.setSpan(new CustomTypefaceSpan(boldFontPrefix, typeface), target.indexOf(dailyTitle), target.indexOf(dailyTitle) + dailyTitle.length(), 0);
        summaryText.setText(targetSpannableString);
    }

    @Override
    public PageType getType() {
        return PageType.WORKFLOW_HIGH_DEPOSIT_LIMIT_REGISTRATION;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragment_high_deposit_limit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        valueText = view.findViewById(ResourceIds3.value_text);
        learnMoreText = view.findViewById(ResourceIds3.learn_more_text);
        summaryText = view.findViewById(ResourceIds3.summary_text);
        view.findViewById(ResourceIds3.confirm_button).setOnClickListener(this::onConfirmClick);
        view.findViewById(ResourceIds3.later_button).setOnClickListener(this::onLaterClick);
    }

    private void onConfirmClick(View v) {
        // Both buttons hand the fragment to the presenter, which decides what follows.
        presenter.onConfirmClicked(getPresenterView());
    }

    private void onLaterClick(View v) {
        presenter.onLaterClicked(getPresenterView());
    }
}
