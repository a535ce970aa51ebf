package tortatra

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import locals.LocalUsePopUpTitle
import androidx.compose.runtime.CompositionLocalProvider
import tortatra.IconSpec.PromotionItem.PromotionLayoutState
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.betting.JalveDor
import velnedex.corp.velderio.core.betting.Promotion
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummary
import velnedex.corp.velderio.core.my_bets.data.Bet
import labels.PromotionLabels

/**
 * Where a promotion of a placed bet stands: the bet still open, or settled with the promotion
 * applied or not.
 */
enum class PromoState {
    OPEN,
    BET_WINS_PROMO_APPLIED,
    BET_LOSES_PROMO_APPLIED,
    BET_WINS_PROMO_NOT_APPLIED,
    BET_LOSES_PROMO_NOT_APPLIED
}

/**
 * Whether the promotions are still being loaded; while loading, placeholderCount empty rows are
 * shown.
 */
sealed class PromotionsLoadState {
    data class Loading(val placeholderCount: Int) : PromotionsLoadState()

    object Loaded : PromotionsLoadState()
}

/**
 * The promotion cards of the sheet and its boost counter.
 */
data class BetPromotionsData(
    val promotions: List<IconSpec>,
    val counter: AccaBoostStatus,
) {
    companion object {
        /** The sample cards of PromoCardFactory, for previews. */
        fun sample(): BetPromotionsData = BetPromotionsData(PromoCardFactory.getSampleCards(), AccaBoostStatus.Active(0))
    }
}

/**
 * What BetPromotionsScreen shows: the cards, whether they are loaded, and whether the sheet is
 * shown for a placed bet (My Bets) rather than for the jalvedor.
 */
data class BetPromotionsUiState(
    val data: BetPromotionsData,
    val loadState: PromotionsLoadState,
    val isEvtaVio: Boolean,
)

/**
 * The texts shown on the promotion cards of the jalvedor, of a placed bet and of the bet placement
 * summary.
 */
object BetPromotionsScreen {

    /**
     * Card text of a promotion on the jalvedor: its title, and the line that describes its state
     * when there is a promotion to describe. A grid card shows the title only.
     */
    fun buildPromotionText(
        type: BoostType,
        context: Context,
        jalvedor: JalveDor,
        promo: Promotion?,
        isGridCard: Boolean = false,
        xUpItem: AppConfig.Features2.Markets.MarketItem? = null,
    ): JalvedorPromotionCardText {
        val title = context.getString(PromotionLabels.titleRes(type)).substituteScoreTokens(xUpItem)
        if (isGridCard || promo == null) {
            return JalvedorPromotionCardText(title = title)
        }
        val description = PromoCardFactory.cardText(type, PromoCardFactory.mapPromoState(jalvedor, promo), context)
        return JalvedorPromotionCardText(title = title, description = description.ifEmpty { null })
    }

    /**
     * Card text of a promotion of a placed bet. An insurance paid out on the bet also shows the
     * free bet it paid.
     */
    fun buildHeaderText(
        type: BoostType,
        state: PromoState,
        context: Context,
        data: Bet,
        clientContext: ClientContext,
        xUpItem: AppConfig.Features2.Markets.MarketItem?,
    ): JalvedorPromotionCardText {
        val titleRes = if (type == BoostType.INSURANCE) PromotionLabels.typedTitleRes(data.betCategory) else PromotionLabels.titleRes(type)
        val title = context.getString(titleRes).substituteScoreTokens(xUpItem)
        val insurance = data.insurance
        val description = if (type == BoostType.INSURANCE && state == PromoState.BET_LOSES_PROMO_APPLIED && insurance?.freeBetAmount != null) {
            OddsFormatter.formatCurrency(clientContext, clientContext.userDataManager.getCurrencyCode(), insurance.freeBetAmount)
        } else {
            null
        }
        return JalvedorPromotionCardText(title = title, description = description)
    }

    /**
     * Card text of a boost on the bet placement summary; a boost with a percentage shows it in its
     * card line.
     */
    fun buildSummaryText(
        type: BoostType,
        context: Context,
        header: BetSummary,
        clientContext: ClientContext,
        xUpItem: AppConfig.Features2.Markets.MarketItem?,
    ): JalvedorPromotionCardText {
        val title = context.getString(PromotionLabels.titleRes(type)).substituteScoreTokens(xUpItem)
        val percentage = header.boostedOddsPercentage ?: return JalvedorPromotionCardText(title = title)
        val description = PromoCardFactory.cardText(type, PromotionLayoutState.Text("", OddsFormatter.format(percentage)), context)
        return JalvedorPromotionCardText(title = title, description = description.ifEmpty { null })
    }
}

/**
 * The promotions list: the title, one row per card (or placeholder rows while loading) and the
 * button that closes the sheet. A tap on a card asks for its pop-up.
 */
@Composable
fun BetPromotionsScreen(
    state: BetPromotionsUiState,
    onAction: (PromotionPopUpAction) -> Unit,
) {
    Surface(color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.fillMaxWidth()) {
            ComposableSingletons.titleText()
            LazyColumn(Modifier.fillMaxWidth().weight(1f, fill = false)) {
                item(content = ComposableSingletons.smallSpacerItem)
                when (val loadState = state.loadState) {
                    is PromotionsLoadState.Loading -> items(loadState.placeholderCount) {
                        PromotionPlaceholderRow()
                    }
                    PromotionsLoadState.Loaded -> items(state.data.promotions) { spec ->
                        PromotionRow(spec, onAction)
                    }
                }
                item(content = ComposableSingletons.bottomSpacerItem)
            }
            Button(
                onClick = { onAction(PromotionPopUpAction.Dismiss) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                content = ComposableSingletons.buttonText
            )
        }
    }
}

/**
 * The promotions sheet: the list for the sheet's state, with the pop-up of a promotion over it
 * while one is asked for.
 */
@Composable
fun BetPromotionsBottomSheet(
    state: PromotionsUiState,
    onAction: (PromotionPopUpAction) -> Unit,
) {
    BetPromotionsScreen(
        state = BetPromotionsUiState(
            data = BetPromotionsData(state.promotions, state.counter),
            loadState = if (state.isLoading) PromotionsLoadState.Loading(PLACEHOLDER_COUNT) else PromotionsLoadState.Loaded,
            isEvtaVio = state.isEvtaVio
        ),
        onAction = onAction
    )
    state.showPopupByType?.let { type ->
        CompositionLocalProvider(LocalUsePopUpTitle provides (state.insurancePopUpData != null)) {
            PromotionPopUp(
                type,
                { onAction(PromotionPopUpAction.DismissPopup) },
                Modifier,
                state.accaBoostConfig,
                state.showPopupXUpItem,
                state.insurancePopUpData
            )
        }
    }
}

/** Rows shown while the promotions load. */
private const val PLACEHOLDER_COUNT = 3

@Composable
private fun PromotionPlaceholderRow() {
    Surface(
        modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 16.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {}
}

/**
 * One card: its title and the line under it. A promotion item shows its detail line, a plain card
 * its card text.
 */
@Composable
private fun PromotionRow(spec: IconSpec, onAction: (PromotionPopUpAction) -> Unit) {
    val card = spec.unwrap() ?: return
    val detail = (spec as? IconSpec.PromotionItem)?.let { item ->
        when (val d = item.detail) {
            is PromotionLayoutState.Text -> d.secondary
            is PromotionLayoutState.Count -> d.count.toString()
            is PromotionLayoutState.Blocked -> d.text
        }
    }
    Column(
        Modifier
            .fillMaxWidth()
            .clickable { onAction(PromotionPopUpAction.DefaultClick(card.promoType, card.xUpItem)) }
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Text(
            text = card.cardText?.title ?: card.title,
            fontSize = 14.sp,
            fontWeight = if (card.isActive) FontWeight.Bold else FontWeight.Normal
        )
        val line = detail?.takeIf { it.isNotEmpty() } ?: card.cardText?.description
        if (line != null) {
            Text(text = line, fontSize = 12.sp)
        }
        card.extra?.let { Text(text = stringResource(it), fontSize = 12.sp) }
    }
}
