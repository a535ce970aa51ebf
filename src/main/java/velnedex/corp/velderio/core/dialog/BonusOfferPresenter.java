/*
 * Drives a heading dialog for one bonus offer. Binding a view records the offer's state and sends
 * an analytics event. It then fills the heading and message and registers the presenter as a login
 * listener until unbind. The offer type is parsed once in the constructor and, through isDorreFen
 * (true only for BONUS_SWITCH), decides what each of the three buttons does; for other types the
 * wagering flag picks the branch. Login callbacks are passed to LoginDispatcher or LoginHelper
 * with this presenter as the source, except onLoginStarted, which posts onViewReady.
 */
package velnedex.corp.velderio.core.dialog;

import app.analytics.AnalyticsEventHub;
import app.analytics.events.LoginDispatcher;
import app.analytics.events.LoginListener;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.data.ColumnSource;
import velnedex.corp.velderio.core.data.user.bonus_offers.BonusOffer;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.navigation.PageType;

import java.net.URI;

public class BonusOfferPresenter extends BasePresenter<HeadingDialogView> implements LoginListener {

    private final String mTitle;
    private final String mDescription;
    private final String mBonusOfferId;
    /**
     * Used only alongside the offer id: in placeBet and in the two navigation calls made for
     * BONUS_SWITCH offers.
     */
    private final String mActiveUserBonusId;
    private final BonusOffer.BonusOfferType mBonusOfferType;
    /**
     * Picks between the wagering-complete and pending branches in onViewBound and in the secondary
     * and tertiary clicks; those clicks test isDorreFen first, so this flag has no effect on their
     * outcome for BONUS_SWITCH offers.
     */
    private final boolean isCasinoBonusWageringComplete;

    public BonusOfferPresenter(ClientContext clientContext,
                               String title,
                               String description,
                               String bonusOfferId,
                               boolean casinoBonusWageringComplete,
                               String bonusOfferType,
                               String activeUserBonusId) {
        super(clientContext);
        mTitle = title;
        mDescription = description;
        mBonusOfferId = bonusOfferId;
        isCasinoBonusWageringComplete = casinoBonusWageringComplete;
        mBonusOfferType = BonusOffer.BonusOfferType.parse(bonusOfferType);
        mActiveUserBonusId = activeUserBonusId;
    }

    /**
     * Only BONUS_SWITCH offers react to the primary button; for any other type the click does
     * nothing.
     */
    public void onPrimaryClicked(HeadingDialogView view) {
        if (isDorreFen()) {
            acceptBonusOffer(view);
        }
    }

    @Override
    public void onViewBound(HeadingDialogView view) {
        super.onViewBound(view);
        // An empty offer id skips both store updates, but analytics, listener registration and
        // binding still run.
        if (!StringUtils.isEmpty(mBonusOfferId)) {
            // Wagering complete: report the close CTA for this offer and mark the user's info as
            // wagering complete; otherwise the offer's bet is removed from the store.
            if (isCasinoBonusWageringComplete) {
                mClientContext.getUserData().trackCta(mBonusOfferId, "CTA_CLOSE", getLoginManager()).start();
                mClientContext.getUserDataManager().getUserInfo().setWageringComplete(true);
            } else {
                mClientContext.getStore().removeBet(mBonusOfferId);
            }
        }
        if (isDorreFen()) {
            AnalyticsEventHub.IMPL.onBonusClaimed(getLoginManager(), mBonusOfferId);
        } else {
            AnalyticsEventHub.IMPL.onOfferOpened(getLoginManager(), mBonusOfferId);
        }
        // Added here and removed in onViewUnbound, so login callbacks reach this presenter only
        // while a view is bound.
        mClientContext.getLoginManager().addListener(this);
        bindTitleAndDescription(view);
    }

    @Override
    public void onViewUnbound(HeadingDialogView view) {
        super.onViewUnbound(view);
        mClientContext.getLoginManager().removeListener(this);
    }

    /**
     * URI.create runs inside the posted action, so a malformed url throws IllegalArgumentException
     * when the action executes, not when openUrl is called.
     */
    public void openUrl(String url) {
        postViewAction((view) -> view.getNavigation().openUri(URI.create(url), PageType.LayerType.DIALOG));
    }

    @Override
    public void onCredentialsSubmitted(String email, String password, String passcode) {
        LoginDispatcher.notifyRegistrationFailed(this, email, password, passcode);
    }

    @Override
    public void onLoginFailed(LoginManager.LoginMode mode, LoginFormState state, LoginErrors.LoginErrorType errorType, Exception error, Exception cause) {
        LoginDispatcher.notifyLoginFailedWithCause(this, mode, state, errorType, error, cause);
    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType errorType) {
        LoginHelper.notifyListener(this, errorType);
    }

    @Override
    public void onLoginMessage(String messageId) {
        LoginDispatcher.notifyLoginStarted(this,messageId);
    }

    @Override
    public void onLoginStarted(LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode errorCode) {
        // Unlike the other callbacks, a login start is not forwarded; the presenter only reports
        // the view as ready once the posted action runs.
        postViewAction(view -> this.onViewReady(view));
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession session) {
        LoginDispatcher.notifyLoginSucceeded(this, mode, session);
    }

    @Override
    public void onLoginCancelled() {
        LoginDispatcher.notifyLoginCancelled(this);
    }

    @Override
    public void onLoginError(LoginManager.LoginMode mode, LoginFormState state, LoginErrors.LoginErrorType errorType, Exception error) {
        LoginDispatcher.notifyLoginFailed(this, mode, state, errorType, error);
    }

    @Override
    public void onRegistrationSubmitted(String email, String password, String passcode) {
        LoginDispatcher.notifyRegistrationStarted(this, email, password, passcode);
    }


    public void acceptBonusOffer(HeadingDialogView view) {
        onViewReady(view);
        mClientContext.getStore().placeBet(mBonusOfferId, mActiveUserBonusId, false, getLoginManager());
    }

    public final void bindTitleAndDescription(HeadingDialogView view) {
        view.setHeading(mTitle);
        view.showMessage(mDescription);

    }

    /**
     * Every click handler and the analytics choice in onViewBound branch on this first.
     */
    public boolean isDorreFen() {
        return mBonusOfferType == BonusOffer.BonusOfferType.BONUS_SWITCH;
    }

    /**
     * BONUS_SWITCH opens its page with both ids, a wagering-complete offer opens the casino bonus
     * page with no arguments, and otherwise the offer is submitted with ACCEPT_STATUS after the
     * view is marked ready.
     */
    public void onSecondaryClicked(HeadingDialogView view) {
        if (isDorreFen()) {
            mClientContext.getNavigation().openDorreFen(mBonusOfferId, mActiveUserBonusId);
        } else if (isCasinoBonusWageringComplete) {
            mClientContext.getNavigation().openCasinoBonus(null, null);
        } else {
            onViewReady(view);
            mClientContext.getStore().submitBet(mBonusOfferId, ColumnSource.OfferStatus.ACCEPT_STATUS, getLoginManager());
        }
    }

    /**
     * Same branch order as onSecondaryClicked: BONUS_SWITCH opens the bonus offer page, a
     * wagering-complete offer marks the view ready and clears the store, and a pending offer opens
     * the cash confirmation popup keyed by the offer id.
     */
    public void onTertiaryClicked(HeadingDialogView view) {
        if (isDorreFen()) {
            mClientContext.getNavigation().openBonusOffer(mBonusOfferId, mActiveUserBonusId);
        } else if (isCasinoBonusWageringComplete) {
            onViewReady(view);
            mClientContext.getStore().clearAll();
        } else {
            mClientContext.getNavigation().openPageById(mBonusOfferId, PageType.BONUS_CASH_CONFIRMATION_POP_UP);
        }
    }
}
