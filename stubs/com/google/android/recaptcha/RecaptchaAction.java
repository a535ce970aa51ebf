// Stand-in for reCAPTCHA Enterprise for Android (com.google.android.recaptcha), which no registry
// serves: only what this app calls.
package com.google.android.recaptcha;

/** The user action that a token is requested for. */
public final class RecaptchaAction {

    public static final RecaptchaAction LOGIN = new RecaptchaAction("login");
    public static final RecaptchaAction SIGNUP = new RecaptchaAction("signup");

    private final String action;

    private RecaptchaAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return action;
    }
}
