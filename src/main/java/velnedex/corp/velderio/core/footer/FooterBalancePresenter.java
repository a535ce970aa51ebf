/*
 * Keeps a footer view's balance text and loading indicator in step with the user's balance and the
 * login flow. Binding registers this presenter as a balance listener and an internal login
 * listener, then sets the first state from the current login state. Unbinding removes both, so the
 * two calls must stay paired. Balance updates reach the view through a view-locked posted action,
 * while login events post plain view actions that reset the text to the bare balance label or turn
 * on loading.
 */
package velnedex.corp.velderio.core.footer;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.data.user.Balance;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;

/**
 * Generic over the view type so a subclass can bind a richer view and override showBalance; the
 * calls from onViewBound and onBalanceChanged then reach that override.
 */
public class FooterBalancePresenter<V extends FooterView> extends BasePresenter<V> implements UserDataManager.BalanceListener {

    public FooterBalancePresenter(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    public void onViewBound(V view) {
        super.onViewBound(view);

        mClientContext.getUserDataManager().addBalanceListener(this);
        mClientContext.getLoginManager().addListener(mAuthListener);

        // Logged in replays the stored balance through onBalanceChanged, so the isBusy filter
        // still applies; logged out shows the bare label; in progress turns loading on; any other
        // state leaves the view untouched.
        switch (mClientContext.getLoginManager().getState()) {
            case LOGGED_IN:
                onBalanceChanged(mClientContext.getUserDataManager().getBalance());
                break;
            case LOGGED_OUT:
                showBalance(view, null);
                break;
            case LOGIN_IN_PROGRESS:
                view.setLoading(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewUnbound(V view) {
        super.onViewUnbound(view);

        mClientContext.getUserDataManager().removeBalanceListener(this);
        mClientContext.getLoginManager().removeListener(mAuthListener);
    }

    /**
     * With a balance, the text is the total cash formatted with the balance's currency code, and
     * loading is cleared; with null only the bare label is set and the loading flag stays as it
     * was.
     */
    public void showBalance(V view, Balance balance) {
        if (balance != null) {
            view.setBalanceText(DecimalUtils.formatAmount(mClientContext, balance.getCurrency().getCurrencyCode(), balance.getTotalCash()));
            view.setLoading(false);
        } else {
            view.setBalanceText(mClientContext.getTextProvider().getEnumText(UiStringKey.BALANCE));
        }
    }

    @Override
    public void onBalanceChanged(Balance balance) {
        postViewLockedAction(view-> {
            // The balance is drawn only while the login manager reports busy; otherwise the update
            // is dropped.
            if (mClientContext.getLoginManager().isBusy()) {
                showBalance(view, balance);
            }
        });
    }

    /**
     * Started and error events replace the text with the bare label and clear loading; a cancelled
     * login turns the loading indicator on instead.
     */
    private final LoginManager.LoginListener mAuthListener = new LoginManager.LoginListenerAdapter() {
        @Override
        public void onLoginStarted(LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode errorCode) {
            postViewAction(view-> showLoggedOutBalance(view));
        }

        @Override
        public void onLoginCancelled() {
            postViewAction(view-> view.setLoading(true));
        }

        @Override
        public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState authState, LoginErrors.LoginErrorType error, Exception ex) {
            postViewAction(view-> showLoggedInBalance(view));
        }

        // Both helpers clear loading and set the bare balance label.
        public final void showLoggedInBalance(FooterView view) {
            view.setLoading(false);
            String balanceTitle = mClientContext.getTextProvider().getEnumText(UiStringKey.BALANCE);
            view.setBalanceText(balanceTitle);
        }

        public final void showLoggedOutBalance(FooterView view) {
            view.setLoading(false);
            String balanceTitle = mClientContext.getTextProvider().getEnumText(UiStringKey.BALANCE);
            view.setBalanceText(balanceTitle);
        }
    };
}
