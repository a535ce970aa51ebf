/*
 * A lazily created shared instance relays a chosen login mode to registered listeners. Listeners
 * are kept in a HashSet, so adding one twice keeps a single entry and the order of notification is
 * unspecified.
 */
package velnedex.corp.velderio.core.data.user;

import velnedex.corp.velderio.core.login.LoginManager;

import java.util.HashSet;
import java.util.Set;

public class LoginOptionManager {

    public interface LoginOptionListener {

        void onLoginOption(LoginManager.LoginMode loginMode);
    }

    private Set<LoginOptionListener> mLoginOptionListeners = new HashSet<>();

    private static LoginOptionManager sLoginManager = null;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static LoginOptionManager getInstance() {
        if (sLoginManager == null) {
            sLoginManager = new LoginOptionManager();
        }
        return sLoginManager;
    }

    public void notifyLoginOptions(LoginManager.LoginMode loginMode) {
        for (LoginOptionListener listener : mLoginOptionListeners) {
            listener.onLoginOption(loginMode);
        }
    }

    public void addListener(LoginOptionListener listener) {
        mLoginOptionListeners.add(listener);
    }

    public void removeListener(LoginOptionListener listener) {
        mLoginOptionListeners.remove(listener);
    }
}
