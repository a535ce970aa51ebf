/*
 * Serializable snapshot of the login form: the typed username and password, a separately held
 * storable password, a captcha answer and the auto-login, fingerprint and remember-username
 * checkboxes. The getters and setters hold no rules, so nothing is validated or derived here, and
 * the copy constructor gives a detached duplicate.
 */
package velnedex.corp.velderio.core.login.base;

import java.io.Serializable;

public class LoginFormState implements Serializable {
    private String mUsername;
    private String mPassword;
    /**
     * Kept apart from mPassword, and no method here fills one from the other, so whoever sets the
     * plain password must also set this one if it is wanted.
     */
    private String mStorablePassword;
    private String mCaptcha;
    private boolean mAutoLoginChecked;
    private boolean mFingerprintChecked;
    private boolean mRememberUsernameChecked;

    public String getCaptcha() {
        return mCaptcha;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getStorablePassword() {
        return mStorablePassword;
    }

    public void setStorablePassword(String storablePassword) {
        this.mStorablePassword = storablePassword;
    }

    public String getUsername() {
        return mUsername;
    }

    public boolean isAutoLoginChecked() {
        return mAutoLoginChecked;
    }

    public boolean isFingerprintChecked() {
        return mFingerprintChecked;
    }

    public boolean isRememberUsernameChecked() {
        return mRememberUsernameChecked;
    }

    public void setAutoLoginChecked(boolean mAutoLoginChecked) {
        this.mAutoLoginChecked = mAutoLoginChecked;
    }

    public void setCaptcha(String mCaptcha) {
        this.mCaptcha = mCaptcha;
    }

    public void setFingerprintChecked(boolean mFingerprintChecked) {
        this.mFingerprintChecked = mFingerprintChecked;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setRememberUsernameChecked(boolean mRememberUsernameChecked) {
        this.mRememberUsernameChecked = mRememberUsernameChecked;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    /**
     * Leaves every string null and every flag false.
     */
    public LoginFormState() {

    }

    /**
     * Copies all seven fields. Because they are Strings and booleans, later setter calls on either
     * object leave the other unchanged. A null argument throws NullPointerException.
     */
    public LoginFormState(final LoginFormState other) {
        mUsername = other.mUsername;
        mPassword = other.mPassword;
        mStorablePassword = other.mStorablePassword;
        mCaptcha = other.mCaptcha;
        mAutoLoginChecked = other.mAutoLoginChecked;
        mFingerprintChecked = other.mFingerprintChecked;
        mRememberUsernameChecked = other.mRememberUsernameChecked;
    }
}
