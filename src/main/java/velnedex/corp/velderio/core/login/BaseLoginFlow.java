/*
 * Carries out gateway login: form logins go through loginWithCaptcha, which gathers device data
 * and an optional captcha token, sends the form to the user-data service and then checks the
 * returned session, while loginWithDetails sends only a username and password. Both paths wrap the
 * request so an analytics callback fires, attach the session to the client, and run
 * validateGatewayData, which turns any pending server workflow into a typed login exception.
 * restoreSession refreshes a stored session and fetches user info. HTTP failures are mapped to
 * login exceptions where possible.
 */
package velnedex.corp.velderio.core.login;

import app.analytics.AnalyticsEventHub;
import analytics.RequestWrapper;

import auth.AuthResult;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.SessionToken;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.brand.BrandFeatures;
import velnedex.corp.velderio.core.data.BaseDialogPresenter;
import velnedex.corp.velderio.core.device_intel.DeviceIntel;
import velnedex.corp.velderio.core.device_intel.DeviceIntelCollector;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.network.http.HttpException;

public abstract class BaseLoginFlow extends BaseLoginHandler
{
	public BaseLoginFlow(ClientContext clientContext)
	{
		super(clientContext);
	}

	@Override
	public AuthResult loginWithCredentials(LoginFormState loginFormState) throws Exception
	{
		// Manual logins always use MANUAL mode, and unlike loginWithMode they send the form's
		// password unchanged.
		return loginWithCaptcha(LoginManager.LoginMode.MANUAL, loginFormState);
	}

	@Override
	public AuthResult loginWithMode(LoginManager.LoginMode loginMode, final LoginFormState loginFormInputData) throws Exception
	{
		// Replaces the form's password with the value from getStorablePassword before sending, so
		// the request carries that value; the change stays on the caller's form object.
		loginFormInputData.setPassword(loginFormInputData.getStorablePassword());
		return loginWithCaptcha(loginMode, loginFormInputData);
	}

	@Override
	public void revokeToken(final String token)
	{
		// A null token skips the call, and an HttpException from the revoke call is swallowed, so
		// callers get no failure signal.
		if (token != null)
		{
			try
			{
				mClient.getUserData().revokeToken(token, null);
			}
			catch (HttpException ignored)
			{
			}
		}
	}

	@Override
	public AuthResult loginWithDetails(
		LoginManager.LoginMode aLoginMode, LoginFormState aLoginFormData, LoginSession aLoginSession, String aUsername, String aPassword
	) throws Exception
	{
		UserSession session;
		try
		{
			// Unlike the captcha path, this request sends only username and password, with no
			// device data or captcha token.
			final RequestWrapper.Request loginRequest = () -> requestGatewayLogin(aUsername, aPassword);

			// The adapter runs the request, reports to onRegistrationSubmitted, and its result is
			// cast to UserSession.
			session = (UserSession) new TokenUtils.ResultCallbackAdapter<>(
				loginRequest,
				AnalyticsEventHub.IMPL::onRegistrationSubmitted
			).execute();

			// attach runs before validation, so it has already happened when validateGatewayData
			// throws.
			AuthResult.attach(mClient, aLoginFormData, session);
			validateGatewayData(session);

			AuthResult res = new AuthResult(aLoginFormData);
			res.setGatewayData(session);
			// In this class checkGatewayResult runs validateGatewayData once more and returns res
			// unchanged.
			return checkGatewayResult(aLoginMode, res);
		}
		catch (HttpException e)
		{
			// A recognised HTTP failure becomes a LoginException; when fromHttpResult returns null
			// the original HttpException is rethrown.
			LoginErrors.LoginException loginException = LoginErrors.LoginException.fromHttpResult(e);
			if (loginException != null)
			{
				throw loginException;
			}
			throw e;
		}
	}

	@Override
	public LoginSession createLoginSession(AuthResult aAuthResult, LoginManager.LoginMode aLoginMode)
	{
		return new LoginSession(aAuthResult, aLoginMode);
	}

	@Override
	public AuthResult restoreSession(LoginTrigger aLoginTrigger, LoginSession loginSession) throws Exception
	{
		// The stored session is refreshed first and its gateway data updated in place, so the
		// user-info request below uses the session id as updated; the LoginSession object itself
		// is changed.
		final SessionToken session = mClient.getUserData().fetchSessionToken(loginSession.getGatewayData().getSessionId(), null);
		loginSession.getGatewayData().updateFromSessionToken(session);
		final GatewayUserInfo userInfo = mClient.getUserData().requestUserInfo(loginSession.getGatewayData().getSessionId(), null);
		// The result pairs the stored form input and refreshed gateway data with the newly fetched
		// user info.
		AuthResult authResult = new AuthResult(loginSession.getAuthorizationInputData());
		authResult.setGatewayData(loginSession.getGatewayData());
		authResult.setUserInfo(userInfo);
		return authResult;
	}

	@Override
	public AuthResult checkGatewayResult(LoginManager.LoginMode loginMode, AuthResult result) throws Exception
	{
		validateGatewayData(result.getGatewayData());
		return result;
	}

	/**
	 * Checks run in a fixed order and the first match throws; for example, a session flagged both
	 * TAC and OTP yields TAC_INTERCEPTOR. The checks from TAC through marketing preferences throw
	 * SessionLoginException or UpgradeAccountException, and the later ones throw
	 * LoginResultException.
	 */
	public final void validateGatewayData(UserSession data) throws Exception
	{
		BrandFeatures features = mClient.getBrandConfig().getFeatures();

		// Both high-deposit-limit checks need the brand feature on and non-null workflow data;
		// otherwise those workflow flags are ignored.
		boolean highDepositLimitRegistrationFeatureEnable = features.isHighDepositLimitEnabled() && data.getWorkflowData() != null;
		if (data.isTacWorkflow())
		{
			throw new LoginErrors.SessionLoginException(LoginErrors.LoginErrorType.TAC_INTERCEPTOR, data);
		}

		if (data.isEmailWorkflow())
		{
			throw new LoginErrors.SessionLoginException(LoginErrors.LoginErrorType.EMAIL_INTERCEPTOR, data);
		}

		if (data.isUpgradeAccountWorkflow())
		{
			throw new LoginErrors.UpgradeAccountException(data);
		}

		// The KYC expiry check applies only when the brand feature is enabled for this client.
		if (features.isKycVerificationExpiryEnabled(mClient) && data.isKycVerificationExpiredWorkflow())
		{
			throw new LoginErrors.SessionLoginException(LoginErrors.LoginErrorType.KYC_VERIFICATION_EXPIRED_INTERCEPTOR, data);
		}

		if (data.isUpgradeMarketingPreferencesWorkflow())
		{
			throw new LoginErrors.SessionLoginException(LoginErrors.LoginErrorType.UPGRADE_MARKETING_PREFERENCES_INTERCEPTOR, data);
		}

		if (highDepositLimitRegistrationFeatureEnable && data.isHighDepositLimitRegistrationWorkflow())
		{
			throw new LoginErrors.LoginResultException(LoginErrors.LoginErrorType.HIGH_DEPOSIT_LIMIT_REGISTRATION_INTERCEPTOR, data);
		}

		if (highDepositLimitRegistrationFeatureEnable && data.isHighDepositLimitExistingWorkflow())
		{
			throw new LoginErrors.LoginResultException(LoginErrors.LoginErrorType.HIGH_DEPOSIT_LIMIT_EXISTING_INTERCEPTOR, data);
		}

		if (data.isOtpWorkflow())
		{
			throw new LoginErrors.LoginResultException(LoginErrors.LoginErrorType.OTP_INTERCEPTOR, data);
		}

		if (data.isPasswordExpiredWorkflow())
		{
			throw new LoginErrors.LoginResultException(LoginErrors.LoginErrorType.PASSWORD_EXPIRED_INTERCEPTOR, data);
		}

		// This is reached only when no workflow is pending; a session with an empty platform token
		// or session id is reported as a timeout.
		if (StringUtils.isEmpty(data.getPlatformToken()) ||
			StringUtils.isEmpty(data.getSessionId()))
		{
			throw new LoginErrors.LoginTimeoutException();
		}
	}

	public final UserSession requestGatewayLogin(String aUsername, String aPassword) throws HttpException
	{
		return mClient.getUserData().requestLogin(aUsername, aPassword, null);
	}

	public final UserSession requestGatewayLoginWithCaptcha(
		LoginFormState aLoginFormState,
		String aUsername,
		DeviceIntel aDeviceIntel,
		LoginManager.LoginMode aLoginMode
	) throws HttpException
	{
		// Sends the form's username, password and captcha, plus aUsername as a separate argument
		// next to the device data and mode.
		return mClient.getUserData().requestLoginWithCaptcha(
			aLoginFormState.getUsername(),
			aLoginFormState.getPassword(),
			aLoginFormState.getCaptcha(),
			aUsername,
			aDeviceIntel,
			null,
			aLoginMode
		);
	}

	public AuthResult loginWithCaptcha(final LoginManager.LoginMode aLoginMode, final LoginFormState aLoginFormInputData) throws Exception
	{
		try
		{
			final AppConfig appConfig = mClient.getAppConfigManager().getAppConfig();
			// With no app config, the captcha feature counts as off.
			final boolean hasCaptchaFeature = appConfig != null && appConfig.features.login.reCaptchaV3.isEnabled(mClient);
			// The form's username is used as a preference key, and the value stored under it
			// becomes the separate username argument of the request.
			final String username = mClient.getLocalSettings().getStringPref(aLoginFormInputData.getUsername());
			AnalyticsEventHub.IMPL.trackPresenterState(null, BaseDialogPresenter.Step.INIT_LOGIN);

			// Device data is always collected under the login tag; a recorder action is requested
			// only when captcha is enabled.
			DeviceIntel deviceIntel = DeviceIntelCollector.collect(
				mClient,
				"login",
				hasCaptchaFeature ? RecorderState.Action.LOGIN : null
			);
			if (hasCaptchaFeature)
			{
				// Writes the captcha token into the form so requestGatewayLoginWithCaptcha picks
				// it up via getCaptcha; without the feature, whatever captcha value the form
				// already holds is sent.
				aLoginFormInputData.setCaptcha(deviceIntel.captchaToken);
			}
			// The trust token stored for this username is sent as the auth code alongside the form.
			final RequestWrapper.Request loginRequest = () -> requestGatewayLoginWithCaptcha(
				aLoginFormInputData,
				username,
				deviceIntel,
				aLoginMode
			);

			final UserSession session = (UserSession) new TokenUtils.ResultCallbackAdapter<>(
				loginRequest,
				AnalyticsEventHub.IMPL::onCredentialsSubmitted
			).execute();
			// SEND_LOGIN is tracked only after the request returns without throwing, following the
			// INIT_LOGIN tracked before collection.
			AnalyticsEventHub.IMPL.trackPresenterState(deviceIntel.firebaseAppInstanceId, BaseDialogPresenter.Step.SEND_LOGIN);

			AuthResult.attach(mClient, aLoginFormInputData, session);
			validateGatewayData(session);

			AuthResult res = new AuthResult(aLoginFormInputData);
			res.setGatewayData(session);
			// This path returns without calling checkGatewayResult, so overrides of it do not run
			// here.
			return res;
		}
		catch (HttpException e)
		{
			LoginErrors.LoginException loginException = LoginErrors.LoginException.fromHttpResult(e);
			if (loginException != null)
			{
				throw loginException;
			}
			throw e;
		}
	}
}
