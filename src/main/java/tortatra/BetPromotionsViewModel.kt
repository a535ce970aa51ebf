/*
 * Holds the promotions sheet's UI state and replaces it with a copy on each change. The initial
 * state is loading. onViewReady then fills the cards and the boost counter, either from the
 * jalvedor or from the stored bet. handleAction routes the sheet's actions. Card and info taps set
 * the pop-up's type and market item, plus its rules for insurance. DismissPopup clears those three
 * fields, and Dismiss closes the page.
 */
package tortatra

import android.app.Application
import app.velderio.compose.ComposeViewModel
import labels.PromotionLabels
import velnedex.corp.velderio.core.AppHolder
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.betting.BetCategories
import velnedex.corp.velderio.core.navigation.PageType

/**
 * State and actions of the promotions sheet. Opened from the jalvedor it lists the jalvedor's
 * promotions; opened from My Bets it lists those of the bet with jalvedorId.
 */
class BetPromotionsViewModel(
    application: Application,
    clientContext: ClientContext,
    private val source: AppHolder,
    private val jalvedorId: String?,
) : ComposeViewModel<PromotionsUiState>(application, clientContext) {

    /**
     * isEvtaVio is true for every source except JALVEDOR.
     */
    override fun createInitialState(): PromotionsUiState = PromotionsUiState(
        isLoading = true,
        isEvtaVio = source != AppHolder.JALVEDOR,
        accaBoostConfig = clientContext.viewConfig.accaConfig()
    )

    override fun onViewReady() {
        super.onViewReady()
        // Loading starts only once the view is ready, so the first frames show the placeholder
        // rows that the initial isLoading = true selects.
        loadPromotions()
    }

    private fun loadPromotions() {
        val context = getApplication<Application>()
        val promotions: List<IconSpec>
        val counter: AccaBoostStatus
        if (source == AppHolder.JALVEDOR) {
            promotions = PromoCardFactory.getJalvedorCards(clientContext.jalvedor, context)
            // A card counts only if it unwraps to a card whose isActive is true. An entry that
            // unwraps to null is not counted. For example, 5 cards with 2 active give Active(2).
            counter = AccaBoostStatus.Active(promotions.count { it.unwrap()?.isActive == true })
        } else {
            // The bet was stored when My Bets showed it; a bet no longer stored gives no cards.
            val bet = jalvedorId?.let { clientContext.userPrefs.getEvtaVioItem(it) }
            promotions = bet?.let { PromoCardFactory.buildListItemCardsWithState(clientContext, it, context) } ?: emptyList()
            // Applied pairs the selected count with the total. For example, 4 cards with 1
            // selected give Applied(1, 4). With no stored bet, both numbers are 0.
            counter = AccaBoostStatus.Applied(promotions.count { it.unwrap()?.isSelected == true }, promotions.size)
        }
        // Only these three fields change, so a pop-up opened before loading ends stays open.
        mutableState.value = mutableState.value.copy(promotions = promotions, counter = counter, isLoading = false)
    }

    fun handleAction(action: PromotionPopUpAction) {
        when (action) {
            PromotionPopUpAction.Dismiss -> clientContext.navigation.closePageType(PageType.YOUR_PROMOTIONS)
            // A null showPopupByType is what stops BetPromotionsBottomSheet from drawing the
            // pop-up.
            PromotionPopUpAction.DismissPopup -> mutableState.value = mutableState.value.copy(
                showPopupByType = null,
                showPopupXUpItem = null,
                insurancePopUpData = null
            )
            is PromotionPopUpAction.DefaultClick -> showPopup(action.type, action.xUpItem)
            is PromotionPopUpAction.InfoClick -> showPopup(action.type, null)
            is PromotionPopUpAction.OptionSelected -> showPopup(action.type, null)
        }
    }

    /**
     * The insurance rules are read again on each tap, so they reflect the jalvedor or stored bet
     * at that moment. Every other type gets null rules.
     */
    private fun showPopup(type: BoostType, xUpItem: AppConfig.Features2.Markets.MarketItem?) {
        mutableState.value = mutableState.value.copy(
            showPopupByType = type,
            showPopupXUpItem = xUpItem,
            insurancePopUpData = if (type == BoostType.INSURANCE) insurancePopUpData() else null
        )
    }

    /**
     * The insurance rules the pop-up shows: the kind of bet it covers and, on the jalvedor, the
     * selections or odds it still needs.
     */
    private fun insurancePopUpData(): InsurancePopUpData? {
        // For a placed bet only the bet category's title is known. The count and odds stay null,
        // so the pop-up shows neither line.
        if (source != AppHolder.JALVEDOR) {
            val bet = jalvedorId?.let { clientContext.userPrefs.getEvtaVioItem(it) } ?: return null
            return InsurancePopUpData(PromotionLabels.typedTitleRes(bet.betCategory), null, null)
        }
        val jalvedor = clientContext.jalvedor
        // When the jalvedor yields no categories there is no insurance data, and the pop-up shows
        // only the type's title.
        val categories = BetCategories.fromJalveDor(jalvedor) ?: return null
        val blocker = categories.getBlocker()
        // Each limit is set only when the blocker is of its own kind. Any other blocker leaves
        // both limits null.
        return InsurancePopUpData(
            titleRes = PromotionLabels.typedTitleRes(categories.category),
            minSelectionCount = (blocker as? BetCategories.CategoryBlocker.Count)?.value,
            minOdds = (blocker as? BetCategories.CategoryBlocker.MinOdds)?.value?.let {
                // Minimum odds are formatted in the user's odds setting here, because the pop-up
                // pastes this string into its text unchanged.
                OddsFormatter.formatOdds(clientContext, clientContext.userDataManager.settings.oddsFormat, it)
            }
        )
    }
}
