/*
 * Post-login step that sends the user through document upload and a first deposit, depending on
 * app configuration, brand features and country. execute finishes at once when a saved user is
 * present, runs the KYC check when isIeCountry holds, and runs the first-deposit check otherwise.
 * The KYC check falls back to the deposit check when it does not apply. The superclass opens the
 * upload page, and onPagePopped moves the flow on when the upload or deposit page closes.
 */
package velnedex.corp.velderio.core.login.base.post_login;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.brand.BrandFeatures;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.Collections;
import java.util.Map;

public class KycUploadAction extends OpenPageAction {
    private final Map<String, String> actions;
    /**
     * Set only when the KYC upload opens while first-time deposit is also enabled. It makes the
     * end of the upload open the deposit page instead of finishing.
     */
    private boolean openDepositAfterKyc;

    public KycUploadAction(ClientContext mContext, Navigator navigation, Map<String, String> actions) {
        super(mContext, navigation, new PageRequest(PageType.DOCUMENT_UPLOAD, Collections.singletonMap("path", WebPage2.UPLOAD_DOCUMENTS.name())));
        this.actions = actions;
    }

    public final void openDepositPage() {
        this.mNavigation.openWebPage(WebPage2.DEPOSIT_FUNDS);
    }

    public void execute(PostLoginAction.PostLoginCallback delegatedCallback) {
        this.mCallback = delegatedCallback;
        // A null AppConfig is allowed: both checks then end in finishFlow.
        AppConfig appConfig = this.mContext.getAppConfigManager().getAppConfig();
        BrandFeatures brandFeatures = this.mContext.getBrandConfig().getFeatures();
        // A stored user id skips both checks and ends the flow straight away. Each login stores it
        // (setUserId) and a completed registration clears it, so the checks run after registration.
        if (!this.mContext.getLocalSettings().getMarketMoverSavedUser().isEmpty()) {
            finishFlow();
        } else if (this.mContext.getGeoLocaleManager().isIeCountry()) {
            checkKycRequired(appConfig, brandFeatures, delegatedCallback);
        } else {
            checkFirstTimeDeposit(appConfig, brandFeatures, delegatedCallback);
        }
    }

    public void onStart() {
    }

    /**
     * With first-time deposit on, the deposit page opens directly when document upload is off or
     * limits are configured; otherwise the upload page opens. With first-time deposit off, or with
     * no config, the step finishes.
     */
    public final void checkFirstTimeDeposit(AppConfig appConfig, BrandFeatures brandFeatures, PostLoginAction.PostLoginCallback post) {
        if (appConfig != null && appConfig.features.registration.isFirstTimeDeposit) {
            if (!this.mContext.getBrandConfig().getFeatures().isDocumentUploadEnabled(this.mContext) || brandFeatures.hasLimitsConfigured(this.mContext)) {
                this.mNavigation.showDialogOrRun("VeldeRioOpenPageAction:" + this.mData.getPageType(), ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> {
                    openDepositPage();
                });
                return;
            }
            super.execute(post);
            return;
        }
        finishFlow();
    }

    /**
     * Example: KYC verification on, no limits configured and first-time deposit on opens the
     * upload page with openDepositAfterKyc set. Limits configured, or KYC off, hands over to
     * checkFirstTimeDeposit.
     */
    public final void checkKycRequired(AppConfig appConfig, BrandFeatures brandFeatures, PostLoginAction.PostLoginCallback post) {
        boolean isKycRequired;
        boolean hasLimitsConfigured = true;
        if (appConfig == null || !appConfig.features.registration.isKYCVerification) {
            isKycRequired = false;
        } else {
            isKycRequired = true;
        }
        if (!brandFeatures.hasLimitsConfigured(this.mContext)) {
            hasLimitsConfigured = false;
        }
        if (isKycRequired && !hasLimitsConfigured) {
            if (appConfig.features.registration.isFirstTimeDeposit) {
                this.openDepositAfterKyc = true;
            }
            super.execute(post);
            return;
        }
        checkFirstTimeDeposit(appConfig, brandFeatures, post);
    }

    /**
     * Only an actions map containing the key action clears a non-empty navigation stack; finish is
     * called either way.
     */
    public final void finishFlow() {
        if (this.actions.containsKey("action")) {
            Navigator navigation = this.mNavigation;
            if (navigation != null && !navigation.isEmpty()) {
                this.mNavigation.clearStack();
            }
        }
        finish();
    }

    /**
     * Handlers go through navigation.post2 rather than running inside this callback. Pops of other
     * pages are ignored.
     */
    public void onPagePopped(Navigator navigation, NavigationEntry page) {
        boolean isDeposit = WebPage2.DEPOSIT_FUNDS.name().equals(page.getParam("path"));
        if (WebPage2.UPLOAD_DOCUMENTS.name().equals(page.getParam("path"))) {
            if (this.openDepositAfterKyc) {
                navigation.post2(() -> {
                    navigation.openWebPage(WebPage2.DEPOSIT_FUNDS);
                });
            } else {
                navigation.post2(() -> {
                    finishFlow();
                });
            }
        } else if (isDeposit) {
            navigation.post2(() -> {
                finishFlow();
            });
        }
    }
}
