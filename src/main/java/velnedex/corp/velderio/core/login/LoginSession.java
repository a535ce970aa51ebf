/*
 * A snapshot of a finished login: the form input, mode and gateway session taken from an
 * AuthResult, plus a user id read once at construction. The token getters read the gateway
 * session, and isExpired checks its platform token against the client's preferences.
 */
package velnedex.corp.velderio.core.login;

import auth.AuthResult;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;

public class LoginSession
{
	private final LoginFormState authorizationInputData;
	private final LoginManager.LoginMode authorizationMode;
	private final UserSession gatewayData;
	/**
	 * Zero when the result had no gateway data or the gateway data had no user info.
	 */
	private final long userId;

	public LoginSession(AuthResult aAuthResult, LoginManager.LoginMode aLoginMode)
	{
		authorizationInputData = aAuthResult.getInputData();
		authorizationMode = aLoginMode;
		gatewayData = aAuthResult.getGatewayData();
		GatewayUserInfo gatewayUserInfo = gatewayData != null ? gatewayData.getUserInfo() : null;
		userId = gatewayUserInfo != null ? gatewayUserInfo.getUserProfile().getUserId() : 0;
	}

	public String getUserToken()
	{
		// Needs non-null gateway data, or this throws NullPointerException; getAuthToken returns
		// the same value.
		return getGatewayData().getPlatformToken();
	}

	public UserSession getGatewayData()
	{
		return gatewayData;
	}

	public LoginFormState getAuthorizationInputData()
	{
		return authorizationInputData;
	}

	public String getAuthToken()
	{
		return getGatewayData().getPlatformToken();
	}

	public String getLoginName()
	{
		return getAuthorizationInputData().getPassword();
	}

	public long getUserId()
	{
		return userId;
	}

	public boolean isExpired(ClientContext aClientContext)
	{
		String token = getAuthToken();
		// A null token counts as not expired, so this returns false without running the expiry
		// check.
		return token != null && TokenUtils.isTokenExpired(token, aClientContext.getPreferences());
	}
}
