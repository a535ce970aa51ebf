package velnedex.corp.velderio.core.brand

import velnedex.corp.velderio.core.ClientContext

/**
 * The brand's KYC rules. Open, so a brand can narrow them.
 */
open class KycRules {

    /**
     * Whether the user must be KYC verified: the app config's registration asks for verification.
     * Without an app config nothing is required.
     */
    open fun isVerificationRequired(context: ClientContext): Boolean {
        val appConfig = context.appConfigManager.appConfig ?: return false
        return appConfig.features.registration.isKYCVerification
    }
}
