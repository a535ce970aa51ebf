/*
 * Draws the explainer for the best-odds-guaranteed promotion, with no state or parameters besides
 * the modifier. Every image and text comes from resources, so only the caller's modifier varies.
 * The icon, title and body stack in a single centred column.
 */
package tortatra

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes

/**
 * The best-odds-guaranteed promotion explained: its icon, the title and the promotion text.
 */
@Composable
fun bogPromotionInfo(modifier: Modifier = Modifier) {
    // The padding is appended to the caller's modifier, so any padding the caller sets sits
    // outside these 16 dp.
    Column(modifier = modifier.padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The icon is drawn at a fixed 40 dp whatever the drawable's own size, and it carries its
        // own accessibility text.
        Image(
            painter = painterResource(ResourceIdsSecondary.ic_promo_bog),
            contentDescription = stringResource(StringRes.accessibility_bog),
            modifier = Modifier.size(40.dp)
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(StringRes.bogInfoTitle),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(StringRes.promo_bog),
            textAlign = TextAlign.Center
        )
    }
}
