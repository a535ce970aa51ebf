/*
 * Draws a notice that a bonus is active, with a bold title and a close text on one row and a
 * message below, all on a rounded background. It keeps no visibility state of its own, so the
 * caller must stop showing it when onCloseClick fires.
 */
package dorrefen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.StringRes
import theme.Fonts

/**
 * Activated bonus informing banner
 */
@Composable
public fun BonusActivatedBannerView(onCloseClick: () -> Unit, modifier: Modifier = Modifier) {
    // Modifier order matters here. The first padding is margin outside the background, and the
    // second is spacing inside it. The caller's modifier is applied before all of these.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 16.dp)
            .background(colorResource(ResourceIds2.bannerBackground), RoundedCornerShape(4.dp))
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1f gives the title all the width the close text does not use, which
                // pushes the close text to the end of the row.
                Text(
                    text = stringResource(StringRes.bonusBannerTitle),
                    modifier = Modifier.weight(1f),
                    color = colorResource(ResourceIds2.bannerText),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // Clickable comes before padding, so the 8dp around the text can be tapped too. A
                // null indication means no ripple, and the remembered interaction source keeps one
                // instance across recompositions. The semantics line gives screen readers a fixed
                // description.
                Text(
                    text = stringResource(StringRes.closeBanner),
                    fontSize = 14.sp,
                    fontFamily = Fonts.fontFamily(),
                    color = Color.Green,
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { onCloseClick() }
                        )
                        .padding(8.dp)
                        .semantics { contentDescription = "Close banner" }
                )
            }

            // The message sits below the title row, in smaller text with a 20sp line height.
            Text(
                text = stringResource(StringRes.bonusBannerMessage),
                color = colorResource(ResourceIds2.bannerText),
                fontSize = 12.sp,
                lineHeight = 20.sp
            )
        }
    }
}
