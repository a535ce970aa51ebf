/*
 * Contract for the login screen, which is also a navigation entry. Nested interfaces describe the
 * menu items, the host callback with its LoginMode, the listener through which form and
 * fingerprint state is reported to the UI, and the credentials dialogs. The top-level methods show
 * the password, stored-password and fingerprint variants of the form, switch modes and report
 * loading and network state.
 */
package velnedex.corp.velderio.core.login.base;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

import java.util.List;
import java.util.Set;

public interface LoginView extends NavigationEntry {

    interface LoginMenuItem {
        void getLabel();

        void getIcon();

        void isVisible();

        void execute();

        void onFingerprintShown();

        void onNetworkError();

        void onLoginSuccess();
    }

    interface LoginNavigationCallback {
        void showTitle(String title);

        void runWhenReady(Runnable r);

        void onDismiss();

        /**
         * The two screen modes passed to setMode and switchMode.
         */
        enum LoginMode {
            STARTUP,
            DEFAULT;

            /**
             * Returns a new array on each call, with STARTUP before DEFAULT, so a caller that
             * changes it does not affect other callers.
             */
            public static LoginMode[] all() {
                return new LoginMode[]{
                        STARTUP,
                        DEFAULT
                };
            }
        }
    }

    /**
     * Receives UI updates such as loading, captcha visibility, fingerprint found or enabled, and
     * error sets. Several show methods below take it as their first argument, so they report
     * through the caller's listener.
     */
    interface LoginViewListener {
        void setCaptchaVisible(boolean visible);

        void setLoading(boolean visible);

        void setSubmitEnabled(boolean enabled);

        void setFingerprintState(boolean found, boolean enabled);

        void setRememberMe(boolean remember);

        void showMessage(String text);

        void runOnUi(Runnable r);

        void setAutoLogin(boolean afterChange);

        void setOptions(boolean fingerprint, boolean afterChange);

        void showError(String error);

        void showUsernameError(String username);

        /**
         * Takes the whole set of error types together with an Exception, so several errors can be
         * shown in one call.
         */
        void showErrors(Set<LoginErrors.LoginErrorType> errorTypes, Exception e);

        void openPages(PageRequest[] pages);

        void onLoginFailed();

        void onLoginSuccess();

        void showLoadingState(boolean visible, boolean force);

        void onResume();

        void onBackPressed();

        void setProgress(boolean visible);

        void clearFields();

        void hideKeyboard();

        void showRetry();

        void onNetworkError();
    }

    /**
     * Dialog operations kept separate from the form; showCredentialsDialog carries the title, text
     * and password in one call.
     */
    interface LoginDialogs {
        void showCredentialsDialog(String title, String text, String password, boolean multi, boolean index, boolean isButton);

        void dismissDialog();

        void showLoginSuccess();
    }

    void showLoginForm();

    /**
     * The form's listener is passed in alongside the credentials, so validation can report the
     * errors back to it.
     */
    boolean validateLogin(LoginViewListener listener, String username, String password, boolean rememberUsername, String captcha);

    List<LoginMenuItem> getMenuItems();

    /**
     * Both setters take a BasePresenter.ViewConsumer rather than the callback or listener itself.
     */
    void setLoginCallback(BasePresenter.ViewConsumer<LoginNavigationCallback> callback);

    void setFingerprintListener(BasePresenter.ViewConsumer<LoginViewListener> listener);

    LoginViewListener getFingerprintAuthenticator(boolean silent);

    void showLoading();

    void setMode(LoginNavigationCallback.LoginMode mode, boolean force);

    void openPages(PageRequest[] pages);

    void showUsername(String username, boolean animate);

    void bindFingerprint(LoginViewListener listener);

    void showStoredPassword(LoginViewListener listener, String password);

    void showFingerprintSetup(LoginViewListener listener, boolean checked);

    void showPasswordLogin(LoginViewListener listener, String username);

    void showFingerprintLogin(LoginViewListener listener, boolean checked);

    void showNetworkError();

    void onResume4();

    void dismissLogin();

    void switchMode(LoginNavigationCallback.LoginMode newMode, boolean animate, Runnable action);

    boolean isLoading();

    /**
     * True while the page is closing: it no longer shows a login failure itself.
     */
    default boolean isInactive() {
        return isClosing();
    }

    void onErrorsShown();
}
