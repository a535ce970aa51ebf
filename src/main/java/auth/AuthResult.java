package auth;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;

/**
 * The outcome of a login or session refresh: the form it came from, the gateway session and, when
 * fetched separately, the user info.
 */
public class AuthResult {
    private final LoginFormState inputData;
    private UserSession gatewayData;
    private GatewayUserInfo userInfo;

    public AuthResult(LoginFormState inputData) {
        this.inputData = inputData;
    }

    public LoginFormState getInputData() {
        return inputData;
    }

    public UserSession getGatewayData() {
        return gatewayData;
    }

    public void setGatewayData(UserSession gatewayData) {
        this.gatewayData = gatewayData;
    }

    /**
     * The user info fetched with the result, else the one the session came with.
     */
    public GatewayUserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        return gatewayData != null ? gatewayData.getUserInfo() : null;
    }

    public void setUserInfo(GatewayUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Keeps the trust token the gateway issued with the session under the form's username, where
     * the next login with that username reads it back. Nothing is stored without both.
     */
    public static void attach(ClientContext context, LoginFormState inputData, UserSession session) {
        if (session != null && session.getTrustToken() != null && inputData.getUsername() != null) {
            context.getLocalSettings().putExperimentVariant(inputData.getUsername(), session.getTrustToken());
        }
    }
}
