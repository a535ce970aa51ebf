/*
 * Holds the composable lambdas used by the bet-promotions screen: an empty slot, the section
 * title, spacers for lazy list items, a button label and a preview render. Each is a val on an
 * object, so every caller gets the same lambda instance on every recomposition.
 */
package tortatra

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.StringRes

internal object ComposableSingletons {
    /**
     * Draws nothing, for callers that need a content lambda but have nothing to show.
     */
    public val emptyContent: @Composable () -> Unit = {}

    /**
     * Padded 16dp at the sides, 12dp above and nothing below; the explicit fontSize and fontWeight
     * override the matching values from the titleLarge style.
     */
    public val titleText: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.betPromotionsTitle),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp),
            color = colorResource(ResourceIds2.betPromotionsTitle),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
    }

    /**
     * The LazyItemScope receiver lets these spacers be passed directly as item content in a lazy
     * list.
     */
    public val smallSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(4.dp))
    }

    public val largeSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    public val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(4.dp))
    }

    /**
     * The RowScope receiver matches a button's content slot.
     */
    public val buttonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.promotionsButtonLabel),
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * Renders the screen from sample data in a loading state with a no-op action handler, so no
     * view model is needed.
     */
    public val previewContent: @Composable () -> Unit = {
        BetPromotionsScreen(
            state = BetPromotionsUiState(BetPromotionsData.sample(), PromotionsLoadState.Loading(3), false),
            onAction = {}
        )
    }
}
