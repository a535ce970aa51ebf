/*
 * Presents a heading dialog for one bonus offer, identified by the id given at construction. While
 * its view is bound, it listens on the client's login manager. It passes most login callbacks to
 * static LoginDispatcher or LoginHelper notifiers, with itself as the source, and answers a login
 * start by posting onViewReady to the view. Opening the offer first runs onViewReady. It then
 * looks in the current user info for an offer with the same id and a non-empty game list, and
 * opens that offer's first game.
 */
package velnedex.corp.velderio.core.dialog;

import app.analytics.events.LoginDispatcher;
import app.analytics.events.LoginListener;
import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.user.bonus_offers.BonusOffer;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;

import java.util.Objects;

public class BonusOfferDialogPresenter extends BasePresenter<HeadingDialogView> implements LoginListener {

    /**
     * Compared with Objects.equals in matchesBonusOffer, so a null id matches only offers whose id
     * is also null.
     */
    private final String bonusOfferId;

    public BonusOfferDialogPresenter(ClientContext clientContext, String bonusOfferId) {
        super(clientContext);
        this.bonusOfferId = bonusOfferId;
    }

    @Override public void onCredentialsSubmitted(String username, String password, String captcha) {
        LoginDispatcher.notifyRegistrationFailed(this, username, password, captcha);
    }

    /**
     * The session, reason and code are not used; a login start only queues onViewReady as a view
     * action through postViewAction.
     */
    @Override public void onLoginStarted(LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode code) {
        postViewAction(this::onViewReady);
    }

    @Override public void onLoginError(LoginManager.LoginMode mode, LoginFormState state, LoginErrors.LoginErrorType error, Exception cause) {
        LoginDispatcher.notifyLoginFailed(this, mode, state, error, cause);
    }

    @Override public void onLoginMessage(String message) {
        LoginDispatcher.notifyLoginStarted(this, message);
    }

    @Override public void onAuthError(LoginErrors.LoginErrorType type) {
        LoginHelper.notifyListener(this, type);
    }

    @Override public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession session) {
        LoginDispatcher.notifyLoginSucceeded(this, mode, session);
    }

    @Override public void onLoginCancelled() {
        LoginDispatcher.notifyLoginCancelled(this);
    }

    @Override public void onLoginFailed(LoginManager.LoginMode mode, LoginFormState state, LoginErrors.LoginErrorType error, Exception source, Exception details) {
        LoginDispatcher.notifyLoginFailedWithCause(this, mode, state, error, source, details);
    }

    @Override public void onRegistrationSubmitted(String username, String password, String email) {
        LoginDispatcher.notifyRegistrationStarted(this, username, password, email);
    }

    public void onClose(HeadingDialogView view) {
        onViewReady(view);
    }

    /**
     * onViewReady runs before the lookup, so it happens even when there is no user info or no
     * matching offer; in those cases nothing is opened.
     */
    public void onOpenOffer(HeadingDialogView view) {
        onViewReady(view);
        GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
        if (userInfo != null) {
            BonusOffer offer = userInfo.findBonusOffer(this::matchesBonusOffer);
            if (offer != null) {
                // The list has at least one entry here, because matchesBonusOffer rejects null or
                // empty game lists; only the first game's id is used, and the other two arguments
                // are passed as null.
                view.getNavigation().openCasinoGame(offer.getGamesList().get(0).getId(), null, null);
            }
        }
    }

    /**
     * Both conditions must hold: with bonusOfferId "A", an offer with id "A" and an empty game
     * list gives false, and an offer with id "B" and games gives false.
     */
    public final boolean matchesBonusOffer(BonusOffer offer) {
        return Objects.equals(offer.getBonusOfferId(), bonusOfferId)
                && !CollectionUtils.isNullOrEmpty(offer.getGamesList());
    }

    @Override
    public void onViewUnbound(HeadingDialogView view) {
        super.onViewUnbound(view);
        // The listener is removed after the superclass unbind, mirroring onViewBound, so login
        // callbacks reach this presenter only between a bind and the next unbind.
        mClientContext.getLoginManager().removeListener(this);
    }

    @Override
    public void onViewBound(HeadingDialogView view) {
        super.onViewBound(view);
        mClientContext.getLoginManager().addListener(this);
    }
}
