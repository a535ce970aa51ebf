/*
 * Shows a login form with one text field, a captcha and a login button, and hands the form's state
 * to a LoginWorkflowPresenter. The button stays enabled only while the text has at least six
 * characters and the captcha is either hidden or solved. Every text edit, captcha result, error
 * and captcha visibility change runs this check again. A global-layout listener adds bottom
 * padding equal to the keyboard height while the soft keyboard is open. The presenter drives
 * loading, error and captcha state back through the LoginFormView methods.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsEventHub;
import app.analytics.events.ApiBridge;
import app.config.ConfigHolder;
import eventbus.EventBus;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.view.LoginButtonOld;
import velnedex.corp.velderio.client.web.CaptchaWebView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.login.workflow.LoginWorkflowPresenter;
import velnedex.corp.velderio.core.login.workflow.LoginFormView;
import velnedex.corp.velderio.core.navigation.PageType;

public class EmailLoginFragment extends BasePresenterFragment<LoginWorkflowPresenter, LoginFormView> implements LoginFormView,
        ViewTreeObserver.OnGlobalLayoutListener {

    public EditText emailField;
    public LoginButtonOld loginButton;
    public CaptchaWebView captchaView;
    public View errorView;
    public TextView errorText;
    public View bottomBar;
    public View loadingView;
    public View paddingView;
    public View formView;

    @Override
    public boolean onBackRequested() {
        super.onBackRequested();
        // Back is always reported as handled. Whether it is allowed at all is decided by
        // isFormValid.
        return true;
    }

    @Override
    public boolean isFormValid(){
        // Back is allowed only while the presenter reports an active login.
        return presenter.isLsmLoggedIn();
    }

    @Override
    public PageType getType() {
        return PageType.LSM_ACCOUNT_LOGIN;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragment_email_login, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the listener added at the end of onViewCreated, so padding updates stop once
        // the view is gone.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    // Pads the content by the keyboard height while the soft keyboard is shown.
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // The keyboard height is the full root height minus the bottom of the visible window
        // frame.
        int keypadHeight = screenHeight - r.bottom;

        // Gaps up to 15% of the screen are not treated as a keyboard. On a 2000 px screen with a
        // visible bottom of 1200, the gap of 800 exceeds 300 and padding is set to 800. With a
        // visible bottom of 1900, the gap of 100 clears the padding.
        if (keypadHeight > screenHeight * 0.15) {
            paddingView.setPadding(0, 0, 0, keypadHeight);
        } else {
            paddingView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paddingView = view.findViewById(ResourceIds3.padding_container);
        formView = view.findViewById(ResourceIds3.form_container);
        emailField = view.findViewById(ResourceIds3.email_input);
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit re-checks the button and hides an error that is showing.
                refreshLoginButton();
                errorView.setVisibility(View.GONE);
            }
        });
        emailField.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                EventBus.IMPL.onEmailFocused();
            } else {
                EventBus.IMPL.onEmailUnfocused();
            }
        });
        // The keyboard's Done key goes through onEditorAction, which submits only when the button
        // is enabled.
        emailField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailField.setOnEditorActionListener(this::onEditorAction);

        captchaView = view.findViewById(ResourceIds3.captcha_view);
        captchaView.setCallback(new CaptchaWebView.Callback() {
            @Override
            public void onHeightChanged(int heightPx, int height) {
            }

            @Override
            public void onVerified(@NonNull String response) {
                // Re-checks the button once a captcha token exists. The check is routed through
                // post2 rather than made directly inside the callback.
                post2(this::refreshLogin);
            }

            @Override
            public void onError(String reason, String descriptionURL) {
                // A captcha failure is only reported to analytics and leaves the button unchanged.
                AnalyticsEventHub.IMPL.sendRequest(reason, descriptionURL, ApiBridge.Endpoint.CAPTCHA);
            }

            private void refreshLogin() {
                EmailLoginFragment.this.refreshLoginButton();
            }

        });

        loginButton = (LoginButtonOld) view.findViewById(ResourceIds3.login_button);
        // Starts disabled until refreshLoginButton finds enough input.
        loginButton.setEnabled(false);
        loginButton.setAnimationAllowed(true);
        loginButton.setOnClickListener(this);

        bottomBar = view.findViewById(ResourceIds3.bottom_bar);
        bottomBar.findViewById(ResourceIds3.left_action_button).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds3.right_action_button).setOnClickListener(this);
        errorView = view.findViewById(ResourceIds3.error_container);
        errorText = view.findViewById(ResourceIds3.error_text);
        ImageView v = view.findViewById(ResourceIds3.primary_logo);
        v.setImageResource(ConfigHolder.getTheme().getPrimaryLogo());

        v = view.findViewById(ResourceIds3.secondary_logo);
        v.setImageResource(ConfigHolder.getTheme().getSecondaryLogo());

        loadingView = view.findViewById(ResourceIds3.loading_view);
        // Registered after paddingView and the other views are bound, because onGlobalLayout uses
        // paddingView.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        if (v.getId() == ResourceIds3.login_button) {
            submitLogin();
        } else if (v.getId() == ResourceIds3.left_action_button) {
            // The left action closes the form and the right action opens the forgot-password flow.
            // Each click is also reported on the event bus.
            EventBus.IMPL.onLeftActionClicked();
            presenter.closeForm(this);
        } else if (v.getId() == ResourceIds3.right_action_button) {
            EventBus.IMPL.onRightActionClicked();
            presenter.onForgotPasswordClicked(this);
        }
    }

    /**
     * The username comes from the fragment's "email" argument. The text typed into emailField is
     * sent as the password, together with the current captcha token, which may be null.
     */
    public final void submitLogin() {
        hideKeyboard();
        LoginFormState state = new LoginFormState();
        state.setUsername(getStringArgument("email"));
        state.setPassword(emailField.getText().toString());
        state.setCaptcha(captchaView.getCaptchaToken());
        presenter.submitLoginState(this, state);
    }

    @NonNull
    @Override
    public LoginWorkflowPresenter createPresenter(@NonNull ClientContext clientContext) {
        return new LoginWorkflowPresenter(clientContext);
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Submits only on IME_ACTION_DONE with the button enabled. Returning false otherwise
        // leaves the action to the editor's default handling.
        if (loginButton.isEnabled() && actionId == EditorInfo.IME_ACTION_DONE) {
            submitLogin();
            return true;
        }
        return false;
    }

    public final void refreshLoginButton() {
        // A hidden captcha counts as solved, while a visible one needs a non-null token.
        boolean captchaSolved = !captchaView.isShown() || captchaView.getCaptchaToken() != null;
        // Needs at least six characters, so five characters leave the button disabled whatever the
        // captcha state.
        loginButton.setEnabled(emailField.getText().length() >= 6 && captchaSolved);
    }

    @Override
    public void setLoginEnabled(boolean loading) {
        // A true argument shows the loading view and hides the button, bottom bar and form.
        // INVISIBLE keeps their space, so the layout does not shift when they return.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        loginButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        bottomBar.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        formView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideKeyboard() {
        // Does nothing when the fragment has no activity or no input service is available.
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void showLoginError(LoginErrors.LoginErrorType loginError, Exception exception) {
        if (LoginErrors.isLastAttemptError(loginError, exception)) {
            // Clearing the field fires the text watcher, which hides the error view. The error is
            // made visible only after this, so the order keeps it on screen.
            emailField.setText("");
        }

        errorView.setVisibility(View.VISIBLE);
        errorText.setText(LoginFragment.getLoginErrorMessage(errorText.getContext(), loginError, exception));
        // After a last-attempt error clears the text, this disables the button.
        refreshLoginButton();
    }

    @Override
    public void setCaptchaVisible(boolean visible) {
        // Hiding the captcha changes isShown, so the re-check can enable the button without any
        // token.
        captchaView.setVisibility(visible ? View.VISIBLE : View.GONE);
        refreshLoginButton();
    }

    @NonNull
    @Override
    public LoginFormView getPresenterView() {
        return this;
    }
}
