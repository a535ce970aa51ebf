/*
 * Builds an error or settings prompt dialog for one ErrorType, fixed at construction. Static
 * helpers map the type to a title, description, primary label and secondary label through the
 * client's text provider, and the constructor hands title and description to TextDialogPresenter.
 * bindContent adds buttons, cancelability and, for the two alerts types, an icon text. The primary
 * action picks a navigation target per type. While the view is bound, a login start makes the KYC,
 * deposit and withdraw types post isVisible2 to the view, and the live alerts type reports its
 * source tab to analytics.
 */
package velnedex.corp.velderio.core.dialog;

import app.analytics.AnalyticsEventHub;
import app.analytics.events.AlertsListener;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.UserRestrictions;
import velnedex.corp.velderio.core.bet_browser.TextDialogListener;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebPage2;

public class ErrorDialogPresenter extends TextDialogPresenter<TextDialogListener> {

    /**
     * Drives every switch below; since it is final, the dialog's behaviour cannot change type
     * after construction.
     */
    private final ErrorType mErrorType;
    /**
     * Only onLoginStarted is overridden; the adapter handles every other login callback. It is
     * added in onViewBound and removed in onViewUnbound.
     */
    private final LoginManager.LoginListener mAuthListener = new LoginManager.LoginListenerAdapter() {
        @Override
        public void onLoginStarted(LoginSession session,
                                   LoginManager.LoginReason reason,
                                   LoginManager.GatewayErrorCode errorCode) {
            ErrorDialogPresenter.this.onAuthStateChanged();
        }
    };

    public static String getDescription(ClientContext pClientContext, ErrorType pErrorType) {
        GatewayUserInfo userInfo = pClientContext.getUserDataManager().getUserInfo();
        // Restriction messages of the current user take precedence over the generic texts
        if (userInfo != null) {
            UserRestrictions restrictions = userInfo.getUserRestrictions();
            switch (pErrorType) {
                case DEPOSIT_DISABLE:
                    return restrictions.getDepositErrorMessage();
                case WITHDRAW_DISABLE:
                    return restrictions.getWithdrawErrorMessage();
                case CASINO_DISABLE:
                    return restrictions.getCasinoErrorMessage();
                case SQUADS_DISABLE:
                    return restrictions.getF2pErrorMessage();
            }
        }

        // Types without a case here, such as GENERAL or KYC_UNVERIFIED_IE, get the general
        // description. So do the four restriction types when there is no user info, because the
        // first switch is then skipped.
        UiStringKey descriptionKey;
        switch (pErrorType) {
            case KYC_UNVERIFIED:
                descriptionKey = UiStringKey.KYC_UNVERIFIED_ERROR_DESCRIPTION;
                break;
            case DEPOSIT_KYC_UNVERIFIED:
                descriptionKey = UiStringKey.DEPOSIT_KYC_UNVERIFIED_ERROR_DESCRIPTION;
                break;
            case WITHDRAW_KYC_UNVERIFIED:
                descriptionKey = UiStringKey.WITHDRAW_KYC_UNVERIFIED_ERROR_DESCRIPTION;
                break;
            case LIVE_ALERTS_NOTIFICATIONS_DISABLED:
                // String.replace substitutes every occurrence of "{brand_name}", not just the
                // first, with the brand name text.
                return pClientContext.getTextProvider().getEnumText(UiStringKey.LIVE_ALERTS_DISABLED_DESC)
                        .replace("{brand_name}", pClientContext.getTextProvider().getEnumText(UiStringKey.BRAND_NAME));
            case BET_ALERTS_NOTIFICATIONS_DISABLED:
                descriptionKey = UiStringKey.BET_ALERTS_DISABLED_DESC;
                break;
            case PIP_SETTINGS_DISABLED:
                return pClientContext.getTextProvider().getEnumText(UiStringKey.PIP_DISABLED_DESC).replace("{brand_name}", pClientContext.getTextProvider().getEnumText(UiStringKey.BRAND_NAME));
            default:
                descriptionKey = UiStringKey.GENERAL_ERROR_DESCRIPTION;
                break;
        }
        return pClientContext.getTextProvider().getEnumText(descriptionKey);
    }

    /**
     * Returns the primary button label. The local is named descriptionKey but holds a button key;
     * GENERAL and KYC_UNVERIFIED_IE fall to the default CANCEL label.
     */
    public static String getButtonText(ClientContext pClientContext, ErrorType pErrorType) {
        UiStringKey descriptionKey;
        switch (pErrorType) {
            case KYC_UNVERIFIED:
            case SQUADS_DISABLE:
                descriptionKey = UiStringKey.VERIFY;
                break;
            case CASINO_DISABLE:
                descriptionKey = UiStringKey.CASINO_DISABLE_BUTTON_TEXT;
                break;
            case DEPOSIT_DISABLE:
            case WITHDRAW_DISABLE:
            case LOGICAL_RESTRICTION_WAGER_BLOCK:
                descriptionKey = UiStringKey.CONTACT_US;
                break;
            case DEPOSIT_KYC_UNVERIFIED:
            case WITHDRAW_KYC_UNVERIFIED:
                descriptionKey = UiStringKey.VERIFY_ACCOUNT;
                break;
            case LIVE_ALERTS_NOTIFICATIONS_DISABLED:
                descriptionKey = UiStringKey.LIVE_ALERTS_DISABLED_GO_TO_SETTINGS;
                break;
            case BET_ALERTS_NOTIFICATIONS_DISABLED:
                descriptionKey = UiStringKey.BET_ALERTS_DISABLED_GO_TO_SETTINGS;
                break;
            case PIP_SETTINGS_DISABLED:
                descriptionKey = UiStringKey.PIP_DISABLED_GO_TO_SETTINGS;
                break;
            default:
                descriptionKey = UiStringKey.CANCEL;
                break;
        }
        return pClientContext.getTextProvider().getEnumText(descriptionKey);
    }

    /**
     * Only the three settings types get a secondary label. Every other type gets an empty string,
     * and bindContent passes that to setButtons unchanged.
     */
    public static String getSecondaryText(ClientContext pClientContext, ErrorType pErrorType) {
        switch (pErrorType) {
            case LIVE_ALERTS_NOTIFICATIONS_DISABLED:
            case BET_ALERTS_NOTIFICATIONS_DISABLED:
            case PIP_SETTINGS_DISABLED:
                return pClientContext.getTextProvider().getEnumText(UiStringKey.CANCEL);
            default:
                return "";

        }
    }

    /**
     * SQUADS_DISABLE and all three KYC types share the KYC title, although SQUADS_DISABLE has its
     * own description source.
     */
    public static String getTitle(ClientContext pClientContext, ErrorType pErrorType) {
        UiStringKey titleKey;
        switch (pErrorType) {
            case KYC_UNVERIFIED:
            case DEPOSIT_KYC_UNVERIFIED:
            case WITHDRAW_KYC_UNVERIFIED:
            case SQUADS_DISABLE:
                titleKey = UiStringKey.KYC_UNVERIFIED_ERROR_TITLE;
                break;
            case CASINO_DISABLE:
                titleKey = UiStringKey.CASINO_DISABLE_ERROR_TITLE;
                break;
            case DEPOSIT_DISABLE:
                titleKey = UiStringKey.DEPOSIT_DISABLE_ERROR_TITLE;
                break;
            case WITHDRAW_DISABLE:
                titleKey = UiStringKey.WITHDRAW_DISABLE_ERROR_TITLE;
                break;
            case LIVE_ALERTS_NOTIFICATIONS_DISABLED:
                titleKey = UiStringKey.LIVE_ALERTS_DISABLED_TITLE;
                break;
            case BET_ALERTS_NOTIFICATIONS_DISABLED:
                titleKey = UiStringKey.BET_ALERTS_DISABLED_TITLE;
                break;
            case PIP_SETTINGS_DISABLED:
                titleKey = UiStringKey.PIP_DISABLED_TITLE;
                break;
            default:
                titleKey = UiStringKey.GENERAL_ERROR_TITLE;
                break;
        }
        return pClientContext.getTextProvider().getEnumText(titleKey);
    }

    public ErrorDialogPresenter(ClientContext pClientContext, ErrorType pErrorType) {
        // The helpers are static so they can run before super. Title and description therefore
        // reflect the user info and restrictions at construction time, not at binding.
        super(pClientContext, getTitle(pClientContext, pErrorType), getDescription(pClientContext, pErrorType));
        mErrorType = pErrorType;
    }

    @Override
    public void bindContent(TextDialogListener pView) {
        super.bindContent(pView);
        pView.setButtons(getButtonText(mClientContext, mErrorType), getSecondaryText(mClientContext, mErrorType));
        // Every type except GENERAL can be cancelled.
        pView.setCancelable(mErrorType != ErrorType.GENERAL);
        if (mErrorType == ErrorType.LIVE_ALERTS_NOTIFICATIONS_DISABLED ||
                mErrorType == ErrorType.BET_ALERTS_NOTIFICATIONS_DISABLED ||
                mErrorType == ErrorType.PIP_SETTINGS_DISABLED) {
            // PIP_SETTINGS_DISABLED gets no icon text. Of the other two,
            // LIVE_ALERTS_NOTIFICATIONS_DISABLED uses the live alerts icon key and
            // BET_ALERTS_NOTIFICATIONS_DISABLED the bet alerts one.
            if (mErrorType != ErrorType.PIP_SETTINGS_DISABLED) {
                pView.onTextEntered(mClientContext.getTextProvider().getEnumText(mErrorType == ErrorType.LIVE_ALERTS_NOTIFICATIONS_DISABLED ? UiStringKey.LIVE_ALERTS_DISABLED_ICON : UiStringKey.BET_ALERTS_DISABLED_ICON));
            }
            pView.setButtonsVisible(true, true);
            pView.setCloseable(true);
        }
    }

    @Override
    public void onViewReady(TextDialogListener pView) {
        super.onViewReady(pView);
        // Runs after the superclass step. For SQUADS_DISABLE, the FIVES page is opened as soon as
        // the view is ready, not only on accept.
        handleSource(pView);
        if (mErrorType == ErrorType.SQUADS_DISABLE)
            pView.getNavigation().openPage(PageType.FIVES);
    }

    @Override
    public void onAcceptAction(TextDialogListener pView) {
        // Each handled case calls isVisible2 on the view before navigating. Types with no case,
        // GENERAL and KYC_UNVERIFIED_IE, use the superclass accept behaviour.
        switch (mErrorType) {
            case KYC_UNVERIFIED:
            case DEPOSIT_KYC_UNVERIFIED:
            case WITHDRAW_KYC_UNVERIFIED:
                pView.isVisible2();
                pView.getNavigation().openKycVerification();
                break;
            case DEPOSIT_DISABLE:
                pView.isVisible2();
                pView.getNavigation().navigateToDeposit();
                break;
            case LOGICAL_RESTRICTION_WAGER_BLOCK:
                pView.isVisible2();
                pView.getNavigation().navigateToWagerBlock();
                break;
            case WITHDRAW_DISABLE:
                pView.isVisible2();
                pView.getNavigation().navigateToWithdraw();
                break;
            case LIVE_ALERTS_NOTIFICATIONS_DISABLED:
                pView.isVisible2();
                pView.getNavigation().navigateToAlertSettings();
                String textArgument = pView.getStringArgument("source");
                // A null "source" selects SEV. Any other value goes through Enum.valueOf, which
                // throws IllegalArgumentException when the string is not an AlertTab constant
                // name. Here the tab is reported with true, while handleSource reports it with
                // false.
                AlertsListener.AlertTab tab = textArgument == null ? AlertsListener.AlertTab.SEV : AlertsListener.AlertTab.valueOf(textArgument);
                AnalyticsEventHub.IMPL.setTabSelected(tab, true);
                break;
            case PIP_SETTINGS_DISABLED:
                pView.isVisible2();
                pView.getNavigation().navigateToPipSettings();
                break;
            case BET_ALERTS_NOTIFICATIONS_DISABLED:
                pView.isVisible2();
                pView.getNavigation().navigateToAlertSettings();
                break;
            case SQUADS_DISABLE:
                pView.isVisible2();
                pView.getNavigation().openPage(PageType.FIVES);
                // Opens the FIVES page first and then the deposit funds web page, in that order.
                pView.getNavigation().openWebPage(WebPage2.DEPOSIT_FUNDS);
                break;
            case CASINO_DISABLE:
                pView.isVisible2();
                pView.getNavigation().navigateToCasino();
                break;
            default:
                super.onAcceptAction(pView);
        }
    }

    public void onSecondaryAction(TextDialogListener pView) {
        // The secondary button does the same for every type: it calls isVisible2 on the view and
        // navigates nowhere.
        pView.isVisible2();
    }

    @Override
    public void onViewUnbound(TextDialogListener pView) {
        super.onViewUnbound(pView);
        mClientContext.getLoginManager().removeListener(mAuthListener);
    }

    @Override
    public void onViewBound(TextDialogListener pView) {
        super.onViewBound(pView);
        // The login listener is attached only after the superclass bind, so onAuthStateChanged can
        // post view actions only while a view is bound.
        mClientContext.getLoginManager().addListener(mAuthListener);
    }

    /**
     * Only the live alerts type reports anything here. It resolves the tab exactly as
     * onAcceptAction does, so the same "source" rules apply.
     */
    public final void handleSource(TextDialogListener pView) {
        // No default branch: every type except LIVE_ALERTS_NOTIFICATIONS_DISABLED leaves this
        // method without doing anything.
        switch (mErrorType) {
            case LIVE_ALERTS_NOTIFICATIONS_DISABLED:
                String textArgument = pView.getStringArgument("source");
                AlertsListener.AlertTab tab = textArgument == null ? AlertsListener.AlertTab.SEV : AlertsListener.AlertTab.valueOf(textArgument);
                AnalyticsEventHub.IMPL.setTabSelected(tab, false);
                break;
        }

    }

    private void onAuthStateChanged() {
        dismissOnAuth();
    }

    public final void dismissOnAuth() {
        // Only the three KYC types and the two deposit or withdraw disable types react to a login
        // start. Each posts ScreenHost::isVisible2, which is then applied to the bound view; all
        // other types ignore it.
        switch (mErrorType) {
            case KYC_UNVERIFIED:
            case DEPOSIT_KYC_UNVERIFIED:
            case WITHDRAW_KYC_UNVERIFIED:
            case DEPOSIT_DISABLE:
            case WITHDRAW_DISABLE:
                postViewAction(ScreenHost::isVisible2);
                break;
        }
    }

    /**
     * Each switch in this class lists only some constants, and the unlisted ones take the default
     * branch. A new constant therefore gets the general title, general description and CANCEL
     * label until cases are added.
     */
    public enum ErrorType {
        KYC_UNVERIFIED, KYC_UNVERIFIED_IE, DEPOSIT_DISABLE, DEPOSIT_KYC_UNVERIFIED, WITHDRAW_DISABLE,
        WITHDRAW_KYC_UNVERIFIED, CASINO_DISABLE, GENERAL, LIVE_ALERTS_NOTIFICATIONS_DISABLED, BET_ALERTS_NOTIFICATIONS_DISABLED,
        PIP_SETTINGS_DISABLED, SQUADS_DISABLE, LOGICAL_RESTRICTION_WAGER_BLOCK;

        /**
         * Builds a new array on each call holding all thirteen constants in declaration order, so
         * a caller may change the returned array without affecting later calls.
         */
        public static ErrorType[] all() {
            return new ErrorType[]{
                    KYC_UNVERIFIED,
                    KYC_UNVERIFIED_IE,
                    DEPOSIT_DISABLE,
                    DEPOSIT_KYC_UNVERIFIED,
                    WITHDRAW_DISABLE,
                    WITHDRAW_KYC_UNVERIFIED,
                    CASINO_DISABLE,
                    GENERAL,
                    LIVE_ALERTS_NOTIFICATIONS_DISABLED,
                    BET_ALERTS_NOTIFICATIONS_DISABLED,
                    PIP_SETTINGS_DISABLED,
                    SQUADS_DISABLE,
                    LOGICAL_RESTRICTION_WAGER_BLOCK,
            };
        }
    }

}
