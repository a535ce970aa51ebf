/*
 * Defines the login error types and the exceptions that carry them, and reduces any login failure
 * to an error type paired with the exception best suited to handling it. toLoginError unwraps HTTP
 * failures into their wrapped cause, reads the type from LoginException or SessionLoginException,
 * and falls back to UNKNOWN_ERROR. fromHttpResult turns a parsed server error into a
 * LoginException. The session-based exceptions copy tokens and details out of a UserSession when
 * they are built.
 */
package velnedex.corp.velderio.core.login;

import app.json.JsonParseException;
import app.permission.Tuples;

import velnedex.corp.velderio.core.bean.DepositLimitBean;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.network.http.HttpException;

import java.util.Collections;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class LoginErrors {
    /**
     * A fixed, read-only list of numeric server codes; any attempt to modify it throws
     * UnsupportedOperationException.
     */
    public static final List<Integer> GATEWAY_SESSION_TIMEOUT_ERRORS = Collections.unmodifiableList(Arrays.asList(1_122, 1_123, 1_204, 3_001, 3_008));

    public enum LoginErrorType {
        REGISTRATION_LOGIN_FAIL,
        TAC_DECLINED,
        TAC_INTERCEPTOR,
        KYC_VERIFICATION_EXPIRED_INTERCEPTOR,
        UPGRADE_MARKETING_PREFERENCES_INTERCEPTOR,
        UPGRADE_ACCOUNT_INTERCEPTOR,
        EMAIL_INTERCEPTOR,
        PASSWORD_EXPIRED_INTERCEPTOR,
        PASSWORD_EXPIRED_INTERCEPTOR_SUCCESS,
        HIGH_DEPOSIT_LIMIT_REGISTRATION_INTERCEPTOR,
        HIGH_DEPOSIT_LIMIT_EXISTING_INTERCEPTOR,
        OTP_INTERCEPTOR,

        INVALID_USERNAME_CHARACTER,

        LOGIN_INVALID_USERNAME_OR_PASSWORD_LAST_ATTEMPT,
        LOGIN_TOO_MANY_ATTEMPTS,
        LOGIN_INVALID_USERNAME_OR_PASSWORD,
        LOGIN_CAPTCHA_REQUIRED,

        TIMEOUT_ERROR,
        UNKNOWN_ERROR,
        AUTHENTICATION_ERROR,
        EMPTY_USERNAME,
        EMPTY_PASSWORD, EMPTY_WEB_CAPTCHA, INVALID_ONE_TIME_PASSWORD
    }

    public static class LoginCancelledException extends Exception {
    }

    public static class LoginTimeoutException extends Exception {
    }

    /**
     * Utility method for recognising client wrapped exceptions and unwrapping them.
     *
     * @param exception to be analysed
     * @return a pair of {@link LoginErrorType} and the most suitable {@link Exception} for handling
     */
    public static Tuples.Pair2<LoginErrorType, Exception> toLoginError(Exception exception) {
        // This is the default for any exception that matches none of the branches below, including
        // a plain Exception or a null argument.
        LoginErrorType errorType = LoginErrorType.UNKNOWN_ERROR;
        if (exception instanceof HttpException) {
            HttpException httpException = (HttpException) exception;
            // The timeout check comes first, so a timed-out request reports TIMEOUT_ERROR even
            // when its wrapped cause is a LoginException.
            if (httpException.resultType == HttpException.ResultType.TIMEOUT_ERROR) {
                errorType = LoginErrorType.TIMEOUT_ERROR;
            } else if (httpException.exception instanceof LoginException){
                LoginException loginException = (LoginException) httpException.exception;
                errorType = loginException.errorType;
            }

            // In the HTTP case the exception returned is always the wrapped cause, never the
            // HttpException itself. For example, an HttpException wrapping a LoginException of
            // LOGIN_TOO_MANY_ATTEMPTS yields that type paired with the inner LoginException.
            exception = httpException.exception;
        } else if (exception instanceof SessionLoginException) {
            // LoginResultException and UpgradeAccountException are subclasses, so this branch also
            // handles them and reads whatever type is currently set.
            errorType = SessionLoginException.getErrorTypeOf((SessionLoginException) exception);
        } else if (exception instanceof LoginException) {
            errorType = ((LoginException) exception).errorType;
        }

        return new Tuples.Pair2<>(errorType, exception);
    }

    /**
     * Returns true for PASSWORD_EXPIRED_INTERCEPTOR_SUCCESS whatever the exception is. Otherwise
     * it returns true only for a LoginException of the last-attempt type, or for one with code
     * 1101 and LOGIN_INVALID_USERNAME_OR_PASSWORD. With that type, code 1101 gives true and code
     * 1100 gives false.
     */
    public static boolean isLastAttemptError(LoginErrorType errorType, Exception ex){
        if(errorType == LoginErrorType.PASSWORD_EXPIRED_INTERCEPTOR_SUCCESS){
            return true;
        }
        if(ex instanceof LoginException){
            LoginException exception = (LoginException) ex;
           return LoginErrorType.LOGIN_INVALID_USERNAME_OR_PASSWORD_LAST_ATTEMPT == exception.errorType ||
                    (1101 == exception.code && LoginErrorType.LOGIN_INVALID_USERNAME_OR_PASSWORD == exception.errorType);
        }
        return false;
    }

    /**
     * Carries the mapped error type together with the raw server code, type string and message.
     * The superclass is built with no detail message, so the text lives only in the message field.
     */
    public static class LoginException extends Exception {
        public final LoginErrorType errorType;
        public final int code;
        public final String resultErrorType;
        public final String message;

        public LoginException(LoginErrorType loginErrorType, int code, String resultErrorType, String message) {
            errorType = loginErrorType;
            this.code = code;
            this.resultErrorType = resultErrorType;
            this.message = message;
        }

        /**
         * Returns null unless the wrapped cause is a JsonParseException. A known error type string
         * maps to its enum value, and any other string maps to AUTHENTICATION_ERROR. A null error
         * type string makes the switch throw NullPointerException.
         */
        public static LoginException fromHttpResult(HttpException exception) {
            if (exception.exception instanceof JsonParseException) {
                JsonParseException e = (JsonParseException) exception.exception;
                LoginErrorType errorType = LoginErrorType.AUTHENTICATION_ERROR;
                switch (e.getErrorType()) {
                    case "LoginInvalidUsernameOrPassword":
                        errorType = LoginErrorType.LOGIN_INVALID_USERNAME_OR_PASSWORD;
                        break;
                    case "LoginTooManyAttempts":
                        errorType = LoginErrorType.LOGIN_TOO_MANY_ATTEMPTS;
                        break;
                    case "LoginCaptchaRequired":
                        errorType = LoginErrorType.LOGIN_CAPTCHA_REQUIRED;
                        break;
                    case "LoginInvalidUsernameOrPasswordLastAttempt":
                        errorType = LoginErrorType.LOGIN_INVALID_USERNAME_OR_PASSWORD_LAST_ATTEMPT;
                        break;
                }
                // The server's code and raw type string are kept even when the type falls back to
                // AUTHENTICATION_ERROR.
                return new LoginException(errorType, e.getErrorCode(), e.getErrorType(), e.getErrorMessage());
            }

            return null;
        }
    }

    /**
     * Snapshots the session, trust and platform tokens when it is built. The session must be
     * non-null, and the error type can be changed later through setErrorType.
     */
    public static class SessionLoginException extends Exception {
        private LoginErrorType errorType;
        public final String sessionId;
        public final String trustToken;
        public final String platformToken;

        public SessionLoginException(LoginErrorType loginErrorType, UserSession session) {
            errorType = loginErrorType;
            sessionId = session.getSessionId();
            trustToken = session.getTrustToken();
            platformToken = session.getPlatformToken();
        }

        /**
         * A static form of getErrorType, used by toLoginError.
         */
        public static LoginErrorType getErrorTypeOf(SessionLoginException sessionLoginException) {
            return sessionLoginException.errorType;
        }

        public LoginErrorType getErrorType() {
            return errorType;
        }

        public void setErrorType(LoginErrorType errorType) {
            this.errorType = errorType;
        }
    }

    public static class LoginResultException extends SessionLoginException {
        public final DepositLimitBean data;

        /**
         * Besides the tokens, this also keeps the session's workflow data for whoever handles the
         * error.
         */
        public LoginResultException(LoginErrorType loginErrorType, UserSession session) {
            super(loginErrorType, session);
            data = session.getWorkflowData();
        }
    }

    /**
     * The error type is always UPGRADE_ACCOUNT_INTERCEPTOR, and the player's details are copied so
     * the upgrade step can prefill them.
     */
    public static class UpgradeAccountException extends SessionLoginException {
        public final LoginPlayerDetails data;

        public UpgradeAccountException(UserSession session) {
            super(LoginErrorType.UPGRADE_ACCOUNT_INTERCEPTOR, session);
            data = new LoginPlayerDetails(session);
        }
    }

    /**
     * A serializable copy of the player fields read from a session when it is built, so it does
     * not change when the session changes later.
     */
    public static class LoginPlayerDetails implements Serializable {
        public final String playerUuid;
        public final String email;
        public final String postalCode;
        public final String city;
        public final String address;
        public final String feedbackEmail;
        public final String cellphoneNumber;
        public final String dayOfBirth;
        public final String firstName;
        public final String lastName;

        public LoginPlayerDetails(UserSession session) {
            playerUuid = session.getPlayerUuid();
            email = session.getEmail();
            postalCode = session.getPostalCode();
            city = session.getCity();
            address = session.getAddress();
            feedbackEmail = session.getFeedbackEmail();
            cellphoneNumber = session.getCellphoneNumber();
            dayOfBirth = session.getDayOfBirth();
            firstName = session.getFirstName();
            lastName = session.getLastName();
        }

        /**
         * Null fields are left out rather than written as JSON null. A copy with only email and
         * city set produces an object with just those two keys, and one with all fields null
         * produces an empty object.
         */
        public String toJson() {
            ObjectNode jsonObject = new com.fasterxml.jackson.databind.ObjectMapper().createObjectNode();

            if (playerUuid != null) jsonObject.put("playerUuid", playerUuid);
            if (email != null) jsonObject.put("email", email);
            if (postalCode != null) jsonObject.put("postalCode", postalCode);
            if (city != null) jsonObject.put("city", city);
            if (address != null) jsonObject.put("address", address);
            if (feedbackEmail != null) jsonObject.put("feedbackEmail", feedbackEmail);
            if (cellphoneNumber != null) jsonObject.put("cellphoneNumber", cellphoneNumber);
            if (dayOfBirth != null) jsonObject.put("dayOfBirth", dayOfBirth);
            if (firstName != null) jsonObject.put("firstName", firstName);
            if (lastName != null) jsonObject.put("lastName", lastName);

            return jsonObject.toString();
        }
    }
}
