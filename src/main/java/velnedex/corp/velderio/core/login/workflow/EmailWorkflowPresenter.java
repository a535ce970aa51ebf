package velnedex.corp.velderio.core.login.workflow;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;

/**
 * The e-mail interceptor of a login: the login stands only if it succeeds while the step is
 * shown; leaving the step before that cancels it.
 */
public class EmailWorkflowPresenter extends BasePresenter<EmailWorkflowView> {

    /**
     * Active only while a view is bound.
     */
    private final LoginManager.LoginListener mLoginListener = new LoginManager.LoginListenerAdapter() {
        @Override
        public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession session) {
            super.onLoginSuccess(mode, session);
            postViewLockedAction(view -> view.setStayLoggedIn(true));
        }
    };

    public EmailWorkflowPresenter(ClientContext context) {
        super(context);
    }

    @Override
    public void onViewBound(EmailWorkflowView view) {
        super.onViewBound(view);
        mClientContext.getLoginManager().addListener(mLoginListener);
    }

    @Override
    public void onViewUnbound(EmailWorkflowView view) {
        super.onViewUnbound(view);
        mClientContext.getLoginManager().removeListener(mLoginListener);
    }

    /**
     * The step went away: without a completed login the intercepted login is cancelled.
     */
    public void onWorkflowDetached(boolean stayLoggedIn) {
        if (!stayLoggedIn) {
            mClientContext.getLoginManager().onLoginCancelled();
        }
    }
}
