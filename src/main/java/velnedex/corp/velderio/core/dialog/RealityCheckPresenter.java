/*
 * Runs the reality check dialog on a loading view. Binding sets the session expiration text and
 * two buttons, then shows the loading state; unbinding dismisses the spinner. The secondary action
 * refreshes the reality check session. The tertiary action clears login state unless a logout
 * popup page exists. handleAccountNavigation refreshes, then routes to transaction history or the
 * compliance web page depending on the brand's DialogEntryPoint, posting each step to the view's
 * navigation.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.reality_check.RealityCheckService;
import velnedex.corp.velderio.core.web.WebPage2;

public class RealityCheckPresenter extends TextDialogPresenter<LoadingDialogView> {
    private final TextProvider mProvider;
    private final RealityCheckService mRealityCheckManager;
    /**
     * Placeholders substituted by getSessionExpirationText; String.replace swaps every occurrence.
     */
    private final String SESSION_KEY = "{session_value}";
    private final String CURRENT_TIME_KEY = "{current_rc_time}";

    public RealityCheckPresenter(ClientContext clientContext, String title, String description) {
        super(clientContext, title, description);
        mProvider = clientContext.getTextProvider();
        // Reads mClientContext, which the super constructor has already set.
        mRealityCheckManager = mClientContext.getRealityCheck();
    }

    /**
     * Any entry point other than ACCOUNT_HISTORY, including null, gets the safer gambling text.
     */
    public CharSequence getComplianceMessage() {
        final DialogEntryPoint entryPoint = mClientContext.getBrandConfig().getFeatures().getSaferGamblingTool();
        if (entryPoint == DialogEntryPoint.ACCOUNT_HISTORY) {
            return mProvider.getEnumText(UiStringKey.REALITY_CHECK_COMPLIANCE_ACCOUNT_HISTORY);
        }
        return mProvider.getEnumText(UiStringKey.REALITY_CHECK_COMPLIANCE_SAFER_GAMBLING);
    }

    /**
     * Joins two texts with a blank line. E.g. templates 'Session: {session_value}' and 'Now:
     * {current_rc_time}' with an elapsed time of 125 give 'Session: ' plus formatTime of the
     * session time, two newlines, then 'Now: 125'. The elapsed time is inserted as a raw number.
     */
    public String getSessionExpirationText() {
        final long time = getCurrentTime();
        return mProvider.getEnumText(UiStringKey.REALITY_CHECK_SESSION_EXPIRATION)
                .replace(SESSION_KEY, OddsFormatter.formatTime(mRealityCheckManager.getSessionTime()))
                .concat("\n")
                .concat("\n")
                .concat(mProvider.getEnumText(UiStringKey.REALITY_CHECK_CURRENT_TIME)
                        .replace(CURRENT_TIME_KEY, String.valueOf(time)));
    }

    public long getCurrentTime() {
        return mRealityCheckManager.getElapsedTime();
    }

    /**
     * Ignores the title and description passed to the constructor; all three texts come from the
     * text provider.
     */
    @Override
    public void bindContent(LoadingDialogView view) {
        view.setDialogTitle(mProvider.getEnumText(UiStringKey.REALITY_CHECK_TITLE));
        view.setMessage(getSessionExpirationText());
        view.setButtons(mProvider.getEnumText(UiStringKey.REALITY_CHECK_LOG_OUT), mProvider.getEnumText(UiStringKey.REALITY_CHECK_CONTINUE));
    }

    public final void openComplianceWeb(LoadingDialogView view) {
        view.getNavigation().openWebPage(WebPage2.getComplianceWebPage(mClientContext));
    }

    /**
     * Posts two steps in this order: open the compliance page, then close the current page.
     */
    public final void navigateAfterSaferGambling(LoadingDialogView view) {
        view.getNavigation().post(() -> openComplianceWeb(view));
        view.getNavigation().post(() -> view.getNavigation().closeCurrentPage());
    }

    public final void showSaferGamblingPrompt(LoadingDialogView view) {
        view.getNavigation().showDialogOrRun(
                "SaferGambling",
                ScreenHost.ACTION_PRIORITY_NAVIGATION,
                () -> navigateAfterSaferGambling(view)
        );
    }

    @Override
    public void onSecondaryAction(LoadingDialogView view) {
        view.showRetry();
        refreshRealityCheck();
        onViewReady(view);
    }

    /**
     * Refreshes and marks the view ready before routing; each destination is requested only when
     * its page is not already open.
     */
    public void handleAccountNavigation(LoadingDialogView view) {
        refreshRealityCheck();
        onViewReady(view);
        final DialogEntryPoint entryPoint = mClientContext.getBrandConfig().getFeatures().getSaferGamblingTool();
        if (entryPoint == DialogEntryPoint.ACCOUNT_HISTORY) {
            if (!view.getNavigation().isPageOpen(WebPage2.TRANSACTION_HISTORY)) {
                view.getNavigation().post(() -> view.getNavigation().showDialogOrRun(
                        "ACCOUNT_HISTORY",
                        ScreenHost.ACTION_PRIORITY_NAVIGATION,
                        () -> {
                            view.getNavigation().post(() -> view.getNavigation().openWebPage(WebPage2.TRANSACTION_HISTORY));
                            view.getNavigation().post(() -> view.getNavigation().closeCurrentPage());
                        }
                ));
            }
        } else if (!view.getNavigation().isPageOpen(WebPage2.getComplianceWebPage(mClientContext))) {
            view.getNavigation().post(() -> showSaferGamblingPrompt(view));
        }
    }

    @Override
    public void onTertiaryAction(LoadingDialogView view) {
        view.showError();
        // Login state is cleared only when findPage returns null for LOG_OUT_POP_UP.
        if (mClientContext.getNavigation().findPage(PageType.LOG_OUT_POP_UP) == null) {
            mClientContext.getLoginManager().clearState();
        }
        onViewReady(view);
    }

    @Override
    public void onViewBound(LoadingDialogView view) {
        // super.onViewBound already calls this class's bindContent, so the texts are set before
        // the loading state is shown.
        super.onViewBound(view);
        view.showLoading();
    }

    @Override
    public void onViewUnbound(LoadingDialogView view) {
        super.onViewUnbound(view);
        view.dismissSpinner();
    }

    public final void refreshRealityCheck() {
        mClientContext.getRealityCheck().refreshSession();
    }
}
