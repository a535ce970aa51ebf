/*
 * Renders a promotion's explanation card from the boost type and optional rule data. It holds no
 * state, and the caller's onClose decides how the card goes away. The title is the type's title
 * with score tokens filled from xUpItem. The insurance lines and the acca picks line each appear
 * only when their data is non-null, so a caller that passes no extras gets just a title and a
 * button.
 */
package tortatra

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.data.view_config.ViewConfig

/**
 * The pop-up that explains a promotion: its title and, where the rules are known, what the bet
 * needs to get it (the acca boost's fewest picks, the insurance's fewest selections and minimum
 * odds). The button closes it.
 */
@Composable
fun PromotionPopUp(
    type: BoostType,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    accaBoostConfig: ViewConfig.AccaConfig? = null,
    xUpItem: AppConfig.Features2.Markets.MarketItem? = null,
    insurancePopUpData: InsurancePopUpData? = null,
) {
    Surface(
        modifier = modifier.padding(horizontal = 24.dp),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(
                text = type.title.substituteScoreTokens(xUpItem),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // The insurance rules show whenever data is passed, whatever the type.
            // BetPromotionsViewModel passes data only for INSURANCE.
            insurancePopUpData?.let { data ->
                Text(text = stringResource(data.titleRes), fontSize = 14.sp)
                // The {selection_count} placeholder is replaced literally, so a resource text
                // without it is shown unchanged.
                data.minSelectionCount?.let { count ->
                    Text(text = stringResource(StringRes.promo_insurance_count).replace("{selection_count}", count.toString()), fontSize = 14.sp)
                }
                data.minOdds?.let { odds ->
                    Text(text = stringResource(StringRes.promo_insurance_minimum_odds).replace("{min_odds}", odds), fontSize = 14.sp)
                }
            }
            // The picks line needs both the ACCA_BOOST type and a config with a non-null
            // minPicksNumber. For example, 3 picks put "3" in place of {selection_count}.
            if (type == BoostType.ACCA_BOOST) {
                accaBoostConfig?.minPicksNumber()?.let { picks ->
                    Text(text = stringResource(StringRes.promo_acca_boost_count).replace("{selection_count}", picks.toString()), fontSize = 14.sp)
                }
            }
            // The button reuses the same content as the sheet's close button in
            // BetPromotionsScreen.
            Button(
                onClick = onClose,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                content = ComposableSingletons.buttonText
            )
        }
    }
}
