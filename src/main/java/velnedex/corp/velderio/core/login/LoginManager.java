/*
 * Declares a login manager's contract: login by mode, listener and authorization-listener
 * registration, state and retry queries, trigger and error-code setters, and startup navigation,
 * together with the enums and callback types those methods use. LoginListenerAdapter gives empty
 * bodies for every LoginListener callback. GatewayErrorCode maps numeric gateway codes to
 * constants, and AutoLoginType is the value passed to StartupCallback.
 */
package velnedex.corp.velderio.core.login;

import auth.AuthResult;

import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.login.base.post_login.PostLoginAction;
import velnedex.corp.velderio.core.navigation.Navigator;

import javax.crypto.Cipher;

public interface LoginManager
{
	/**
	 * The mode a login runs in; BaseLoginFlow passes it to the gateway request and to
	 * checkGatewayResult.
	 */
	enum LoginMode
	{
		MANUAL,
		REGISTRATION,
		FINGERPRINT,
		AUTOLOGIN,
		SESSION_RESTORE;

		/**
		 * Builds a new array on each call, in declaration order, so a caller can modify the result
		 * without affecting others; the other allValues methods here work the same way.
		 */
		public static LoginMode[] allValues()
		{
			return new LoginMode[]{
				MANUAL,
				REGISTRATION,
				FINGERPRINT,
				AUTOLOGIN,
				SESSION_RESTORE
			};
		}
	}

	/**
	 * The three states returned by getState.
	 */
	enum LoginState
	{
		LOGGED_IN,
		LOGGED_OUT,
		LOGIN_IN_PROGRESS;

		public static LoginState[] allValues()
		{
			return new LoginState[]{
				LOGGED_IN,
				LOGGED_OUT,
				LOGIN_IN_PROGRESS
			};
		}
	}

	/**
	 * Why a login started; it is passed to LoginListener.onLoginStarted.
	 */
	enum LoginReason
	{
		MANUAL,
		SESSION_EXPIRATION;

		public static LoginReason[] allValues()
		{
			return new LoginReason[]{
					MANUAL,
					SESSION_EXPIRATION
			};
		}
	}

	/**
	 * An empty LoginListener, so a listener can override only the callbacks it needs.
	 */
	class LoginListenerAdapter implements LoginListener
	{
		@Override
		public void onLoginSuccess(LoginMode aLoginMode, LoginSession aLoginSession)
		{
		}

		@Override
		public void onLoginError(
			LoginMode aLoginMode,
			LoginFormState aLoginFormInputData,
			LoginErrors.LoginErrorType aLoginErrorType,
			Exception aException)
		{
		}

		@Override
		public void onAuthError(LoginErrors.LoginErrorType aLoginErrorType)
		{
		}

		@Override
		public void onLoginCancelled()
		{
		}

		@Override
		public void onLoginStarted(
			LoginSession aLoginSession,
			LoginReason aLoginReason,
			GatewayErrorCode aGatewayErrorCode)
		{

		}
	}

	/**
	 * onLoginStarted also carries the login reason and a gateway error code alongside the session.
	 */
	interface LoginListener
	{
		void onLoginSuccess(LoginMode aLoginMode, LoginSession aLoginSession);

		void onLoginError(
			LoginMode aLoginMode,
			LoginFormState aLoginFormInputData,
			LoginErrors.LoginErrorType aLoginErrorType,
			Exception aException
		);

		void onAuthError(LoginErrors.LoginErrorType aLoginErrorType);

		void onLoginCancelled();

		void onLoginStarted(LoginSession aLoginSession, LoginReason aLoginReason, GatewayErrorCode aGatewayErrorCode);
	}

	/**
	 * Mixes numeric gateway codes with the prefix GW_ and non-numeric reasons such as
	 * TOKEN_EXPIRED; fromCode can return only the numeric ones.
	 */
	enum GatewayErrorCode
	{
		GW_1122,
		GW_1123,
		GW_1204,
		GW_3001,
		GW_3008,
		REALITY_CHECK,
		PORTAL_APP_CLOSE,
		CASINO_SHOW_LOGOUT,
		PROLONG_FAIL,
		TOKEN_EXPIRED,
		MANUAL,
		INTERRUPTED_LOGIN;

		public static GatewayErrorCode[] allValues()
		{
			return new GatewayErrorCode[]{
				GW_1122,
				GW_1123,
				GW_1204,
				GW_3001,
				GW_3008,
				REALITY_CHECK,
				PORTAL_APP_CLOSE,
				CASINO_SHOW_LOGOUT,
				PROLONG_FAIL,
				TOKEN_EXPIRED,
				MANUAL,
				INTERRUPTED_LOGIN
			};
		}

		/**
		 * Matches the exact number, so 3008 gives GW_3008, while any other value, such as 3002,
		 * returns null and callers must handle that.
		 */
		public static GatewayErrorCode fromCode(int aValue)
		{
			switch (aValue)
			{
				case 1204:
					return GW_1204;
				case 3001:
					return GW_3001;
				case 3008:
					return GW_3008;
				case 1122:
					return GW_1122;
				case 1123:
					return GW_1123;
				default:
					return null;
			}
		}
	}

	boolean canEncrypt(Cipher aCipher);

	boolean canDecrypt(Cipher aCipher);

	boolean isFingerprintEnabled();

	void setAutoLogin(boolean aAutoLogin);

	void addListener(LoginListener aLoginListener);

	void removeListener(LoginListener aLoginListener);

	void clearState();

	LoginMode getMode();

	int getRetryCount();

	void loginWithMode(LoginMode aLoginNode, LoginFormState aLoginFormSubmitData);

	LoginState getState();

	void onLoginRequested(LoginFormState aLoginFormInputData);

	LoginSession getInputSession();

	boolean isLoggedIn();

	/**
	 * Declared to throw InterruptedException, so the call may block until a token for the action
	 * is available.
	 */
	String requestAuthToken(RecorderState.Action aActionParams) throws InterruptedException;

	AuthorizationImpl.WorkflowData getAuthorization();

	boolean isBusy();

	void onLoginCancelled();

	void setTrigger(LoginTrigger aLoginTrigger);

	void setLoginTrigger(LoginTrigger.Source aSource);

	void reset();

	void setErrorCode(GatewayErrorCode aErrorCode);

	void reportEvents(String... events);

	/**
	 * A new login begins: a pending workflow is abandoned.
	 */
	void onLoginStarted();

	interface AuthorizationListener
	{
		void onAuthorized(AuthResult aAuthResult);
	}

	void setSession(AuthorizationListener aAuthorizationListener);

	void removeAuthorizationListener(AuthorizationListener aAuthorizationListener);

	void setPostLoginStep(PostLoginAction aPostLoginStep);

	/**
	 * The startup login type passed to StartupCallback.onStartupType; besides NONE, its values
	 * share names with LoginMode constants.
	 */
	enum AutoLoginType
	{
		NONE,
		SESSION_RESTORE,
		AUTOLOGIN,
		FINGERPRINT;

		public static AutoLoginType[] allValues()
		{
			return new AutoLoginType[]{
				NONE,
				SESSION_RESTORE,
				AUTOLOGIN,
				FINGERPRINT
			};
		}
	}

	interface StartupCallback
	{
		void onStartupType(AutoLoginType type);
	}

	void openNavigation(Navigator aNavigator, StartupCallback aStartupCallback);

	void addCallback(CredentialsStorage.Mode aCallback);

	boolean isRestoring();

	long getSessionTime();

	boolean isActive();

	void onResult(AuthResult aAuthResult);
}
