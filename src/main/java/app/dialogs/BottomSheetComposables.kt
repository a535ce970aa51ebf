/*
 * Wraps the padded bogPromotionInfo content in contentWrapper and exposes only that wrapped
 * composable, as previewLambda.
 */
package app.dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tortatra.bogPromotionInfo
import wrappers.contentWrapper

internal object BottomSheetComposables {

    /**
     * Kept private, so callers reach this content only through the contentWrapper call in
     * previewLambda.
     */
    private val contentLambda = @Composable {
        bogPromotionInfo(
            modifier = Modifier.padding(top = 16.dp)
        )
    }

    val previewLambda = @Composable {
        contentWrapper(contentLambda)
    }

}
