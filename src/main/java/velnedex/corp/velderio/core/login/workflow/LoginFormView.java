/*
 * Login form contract the presenter drives: it shows an error with its type, reports form
 * validity, toggles the login control and shows or hides the captcha.
 */
package velnedex.corp.velderio.core.login.workflow;

import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface LoginFormView extends NavigationEntry {

    String KEY_EMAIL = "email";

    /**
     * Shows error on login attempt failure
     *
     * @param loginError - login exception
     */
    void showLoginError(LoginErrors.LoginErrorType loginErrorType, Exception loginError);

    boolean isFormValid();

    void setLoginEnabled(boolean enabled);

    void setCaptchaVisible(boolean visible);
}
