package velnedex.corp.velderio.core.brand

import velnedex.corp.velderio.core.ClientContext

/**
 * The account actions the brand offers in the lobby header. Open, so a brand can narrow them.
 */
open class AccountConfig {

    /**
     * Whether logging out from the header is offered.
     */
    open fun isLogoutEnabled(): Boolean = true

    /**
     * Whether the More page shows the initial balance beside the total, when the gateway sends one.
     */
    open fun showInitialBalance(): Boolean = true

    /**
     * Whether the account page can open for this session: only once logged in (isBusy reports the
     * LOGGED_IN state); otherwise the login comes first.
     */
    open fun isAvailableFor(context: ClientContext): Boolean = context.loginManager.isBusy

    /**
     * Whether the header offers a deposit: only while the gateway user info allows the user to
     * deposit. Without user info there is nothing to deposit to.
     */
    open fun isDepositEnabled(context: ClientContext): Boolean {
        val userInfo = context.userDataManager.userInfo ?: return false
        return userInfo.userRestrictions.isDepositAllowed
    }
}
