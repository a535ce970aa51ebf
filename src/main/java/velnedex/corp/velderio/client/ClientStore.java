/*
 * Keeps recently used client data in one in-memory LRU cache of at most 20 entries, each counted
 * as one, and serves it through the BetDataStore interface. Three kinds of key share the cache:
 * raw string keys for ValtaRen states, "my_bet_" plus the jalvedor id for bets, and the WidgetList
 * class for the lobby state. Only the lobby state is wrapped in an ExpiringValue. The same object
 * listens to login events and drops the lobby state whenever a login starts or succeeds.
 */
package velnedex.corp.velderio.client;

import androidx.collection.LruCache;

import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState;
import velnedex.corp.velderio.core.data.BetDataStore;
import velnedex.corp.velderio.core.lobby.sports.WidgetList;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.my_bets.data.Bet;

public class ClientStore extends LruCache<Object, Object> implements BetDataStore {

    // Holds a value that reads as null once its lifetime has passed.
    public static class ExpiringValue<T> {
        public final long expiry;
        public final T value;

        public ExpiringValue(T value, long durationMillis) {
            this.value = value;
            // Expiry is fixed at construction. A value built at 1,000 ms with a duration of
            // 300,000 ms expires at 301,000 ms: getValue still returns it at 300,999 and returns
            // null from 301,000 on.
            this.expiry = System.currentTimeMillis() + durationMillis;
        }

        public T getValue() {
            if (System.currentTimeMillis() < this.expiry) {
                return this.value;
            }
            return null;
        }
    }

    public ClientStore() {
        super(20);
    }

    public void removeAll(Object... keys) {
        for (Object key : keys) {
            remove(key);
        }
    }

    @Override
    public ValtaRenState getValtaRenItem(String key) {
        return (ValtaRenState) get(key);
    }

    @Override
    public WidgetList getLobbyState() {
        ExpiringValue<WidgetList> expiredValue = (ExpiringValue) get(WidgetList.class);
        // Returns null both when nothing was stored and when the stored value has expired. An
        // expired wrapper stays in the cache until it is evicted or removed by a login callback.
        if (expiredValue == null) {
            return null;
        }
        return expiredValue.getValue();
    }

    @Override
    public Bet getEvtaVioItem(String key) {
        // Must use the same prefix as saveBet, e.g. jalvedor id "42" is looked up as "my_bet_42".
        return (Bet) get("my_bet_" + key);
    }

    @Override
    public int sizeOf(Object key, Object value) {
        return super.sizeOf(key, value);
    }

    @Override
    public void putValtaRenItem(String key, ValtaRenState valtaRenState) {
        put(key, valtaRenState);
    }

    // The lobby state is kept for five minutes.
    @Override
    public void setLobbyState(WidgetList widgetList) {
        put(WidgetList.class, new ExpiringValue(widgetList, 300000L));
    }

    @Override
    public void saveBet(Bet bet) {
        put("my_bet_" + bet.getJalvedorId(), bet);
    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType errorType) {
        // Forwards the error to the listener through LoginHelper, passing this store.
        LoginHelper.notifyListener(this, errorType);
    }

    @Override
    public void onLoginCancelled() {
    }

    @Override
    public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState loginFormState, LoginErrors.LoginErrorType errorType, Exception exception) {
    }

    @Override
    public void onLoginStarted(LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode gatewayErrorCode) {
        removeAll(WidgetList.class);
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession session) {
        removeAll(WidgetList.class);
    }
}
