/*
 * Fills a balance breakdown view once on attach, formatting total, bonus and cash amounts in the
 * balance currency and picking a bonus type from settled bets.
 */
package velnedex.corp.velderio.core.dialog

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter

class BonusBalancePresenter constructor(
	context: ClientContext
) : BasePresenter<BalanceBreakdownView>(context) {
	override fun onViewAttached(view: BalanceBreakdownView) {
		super.onViewAttached(view)
		val balance = mClientContext.userDataManager.balance
		// Empty unless initialCash is present and the SBM bonus feature is enabled.
		val sbmBonusAmountTxt = if (balance.initialCash != null && mClientContext.brandConfig.features.isSbmBonusEnabled())
			OddsFormatter.formatMoney(mClientContext, balance.currency.currencyCode, balance.initialCash) else ""
		val bonusAmountTxt = OddsFormatter.formatMoney(mClientContext, balance.currency.currencyCode, balance.bonusCashBalance)
		val cashBalanceTxt = OddsFormatter.formatMoney(mClientContext, balance.currency.currencyCode, balance.cash)
		// The !! throws if bonusCashBalance is null, so attach fails in that case.
		val totalBalanceTxt = OddsFormatter.formatMoney(mClientContext, balance.currency.currencyCode, balance.cash + balance.bonusCashBalance!!)
		// Check for SPORT bonuses!
		val bonusType = (
			mClientContext.store.settledBets.find {
				it.bonusType == "SPORT"
			} ?: mClientContext.store.settledBets.find {
				it.bonusType == "CASINO"
			}
		)?.bonusType ?: ""
		view.showBalances(totalBalanceTxt, sbmBonusAmountTxt, bonusType, bonusAmountTxt, cashBalanceTxt, cashBalanceTxt)
	}
}
