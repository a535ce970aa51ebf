/*
 * Renders a clickable promotions card: a header row with a title and a VIEW or SELECT label, above
 * a horizontally scrolling row of signposts. YourPromotionsView is the entry point. It draws
 * nothing for an empty list and works out the header mode from the promotion statuses. The
 * signpost row buckets promotions into applied, active and inactive groups and puts a dot between
 * groups. Applied and active groups each become one filled pill split by dividers, with a badge on
 * the applied pill. Each inactive promotion gets its own dashed box, and both styles share
 * PromotionContent for the icon and title.
 */
package tortatra

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config.ConfigHolder
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.ResourceIdsTertiary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.data.ListItemBettingPromotions
import labels.PromotionLabels
import theme.AppTheme

/**
 * Both the filled pills and the dashed boxes use this height, so the two signpost styles line up
 * in one row.
 */
internal val signpostSize = 30.dp

/**
 * Declaration order is display order, because toSortedMap sorts enum keys by ordinal: applied,
 * then active, then inactive.
 */
private enum class PromotionGroup { APPLIED, ACTIVE, INACTIVE }
internal enum class BadgeType { APPLIED, NOT_APPLIED }
internal enum class HeaderMode { VIEW, SELECT }

/**
 * NOT_APPLIED and ACTIVE fall into the same group, so both render inside the one unbadged active
 * pill.
 */
private val ListItemBettingPromotions.Status.signpostGroup: PromotionGroup
    get() = when (this) {
        ListItemBettingPromotions.Status.APPLIED -> PromotionGroup.APPLIED
        ListItemBettingPromotions.Status.NOT_APPLIED,
        ListItemBettingPromotions.Status.ACTIVE -> PromotionGroup.ACTIVE
        ListItemBettingPromotions.Status.INACTIVE -> PromotionGroup.INACTIVE
    }

@Composable
private fun YourPromotionSignposts(modifier: Modifier = Modifier, promotions: ListItemBettingPromotions) {

    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Groups follow the enum order, promotions inside a group are ordered by type
        val sorted = promotions.promotions
            .groupBy { it.status.signpostGroup }
            .toSortedMap()
            .mapValues { (_, promotions) -> promotions.sortedBy { it.type } }

        // The 16dp end spacers sit inside the scrolling row, so they scroll with the signposts and
        // match the header's horizontal padding.
        Spacer(Modifier.size(16.dp))
        // groupBy only creates keys that have promotions, so no group is empty. Dots go between
        // groups only: three groups give two dots, and a single group gives none.
        sorted.entries.forEachIndexed { index, (group, promotions) ->
            if (index > 0) {
                Spacer(Modifier.size(8.dp))
                DotSeparator()
                Spacer(Modifier.size(8.dp))
            }
            when (group) {
                PromotionGroup.APPLIED -> ActivePromotionSignposts(promotions, BadgeType.APPLIED.badgeStatusRes())
                PromotionGroup.ACTIVE -> ActivePromotionSignposts(promotions, null)
                PromotionGroup.INACTIVE -> InactivePromotionSignposts(promotions)
            }
        }
        Spacer(Modifier.size(16.dp))
    }

}

@Composable
private fun YourPromotionsHeader(modifier: Modifier = Modifier, headerMode: HeaderMode) {
    Row(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the title take the leftover width, which pushes the mode label to the
        // end.
        Text(
            text = stringResource(StringRes.your_promotions_title),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            modifier = Modifier.weight(1f),
        )

        Text(
            text = headerMode.label,
            fontSize = 14.sp,
            textDecoration = TextDecoration.Underline,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * The outline is built from the given shape, so rounded corners stay dashed too. The interval
 * array is dash length then gap length, with phase 0.
 */
private fun Modifier.dashedBorder(
    color: Color,
    shape: Shape,
    strokeWidth: Dp = 1.dp,
    dashWidth: Dp = 4.dp,
    gapWidth: Dp = 4.dp,
) = drawWithContent {
    // Content is drawn first, so the dashed stroke is painted on top of it.
    drawContent()
    drawOutline(
        outline = shape.createOutline(size, layoutDirection, this),
        color = color,
        style = Stroke(
            width = strokeWidth.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashWidth.toPx(), gapWidth.toPx()), 0f),
        )
    )
}

private fun BadgeType.badgeStatusRes() = when (this) {
    BadgeType.APPLIED -> ResourceIdsSecondary.ic_promotion_applied
    BadgeType.NOT_APPLIED -> ResourceIdsSecondary.ic_promotion_not_applied
}

/**
 * The getter is composable because stringResource can only be read during composition.
 */
private val HeaderMode.label: String
    @Composable get() = when (this) {
        HeaderMode.VIEW -> stringResource(StringRes.your_promotions_view)
        HeaderMode.SELECT -> stringResource(StringRes.your_promotions_select)
    }

// Inspection mode uses a bundled font instead of the configured one
@Composable
internal fun getPromotionBadgeFontFamily(): FontFamily = FontFamily(
    Font(
        if (LocalInspectionMode.current) {
            ResourceIdsTertiary.promotion_badge_font
        } else {
            ConfigHolder.getTheme().promotionBadgeFont
        }
    )
)

/**
 * Any APPLIED or NOT_APPLIED promotion gives VIEW. Only ACTIVE promotions also give VIEW. ACTIVE
 * mixed with INACTIVE gives SELECT, as do only INACTIVE promotions. An empty list would give
 * SELECT, but YourPromotionsView returns before calling this.
 */
private fun ListItemBettingPromotions.headerMode(): HeaderMode {
    val promotions = this.promotions

    val hasActive = promotions.any {
        it.status == ListItemBettingPromotions.Status.APPLIED
            || it.status == ListItemBettingPromotions.Status.NOT_APPLIED
    }

    val hasSelectable = promotions.any { it.status == ListItemBettingPromotions.Status.ACTIVE }
    val hasInactive = promotions.any { it.status == ListItemBettingPromotions.Status.INACTIVE }

    return if (hasActive || (hasSelectable && !hasInactive)) HeaderMode.VIEW
    else HeaderMode.SELECT
}

@Composable
internal fun YourPromotionsView(
    modifier: Modifier = Modifier,
    data: ListItemBettingPromotions,
    onCTAClick: () -> Unit,
) {
    // With no promotions the card emits nothing at all, not even the header or the surface.
    if (data.promotions.isEmpty()) return
    AppTheme {
        // The click handler is on the surface, so the whole card is one tap target; the header's
        // VIEW or SELECT label has no handler of its own.
        Surface(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable(onClick = onCTAClick),
            color = MaterialTheme.colorScheme.surface,
        ) {
            Column(
                modifier = Modifier.padding(vertical = 12.dp),
            ) {
                YourPromotionsHeader(headerMode = data.headerMode())
                YourPromotionSignposts(
                    modifier = Modifier.padding(top = 12.dp),
                    promotions = data
                )
            }
        }
    }
}

@Composable
private fun SignpostContent(content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        content = content
    )
}

@Composable
private fun SignpostDivider() {
    // fillMaxHeight stretches the line to the pill's signpostSize height.
    Box(
        Modifier
            .width(1.dp)
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.primary)
    )
}

@Composable
private fun PromotionContent(
    promotion: ListItemBettingPromotions.Promotion,
    color: Color,
) {
    val icon = PromotionLabels.promotionIcon(promotion.type)
    // Typed promotions take their title from the subtype. If that lookup yields null, the title
    // falls back to the one chosen by the promotion type, as for untyped promotions.
    val title = (promotion as? ListItemBettingPromotions.Promotion.Typed)
        ?.let { PromotionLabels.typedTitleRes(it.subType) }
        ?: promotionTitleRes(promotion.type)

    Row(verticalAlignment = Alignment.CenterVertically) {
        // The 2dp gap follows any non-null icon, but an image is drawn here only for the
        // IconResource kind.
        if (icon != null) {
            if (icon is IconSpec.IconResource) {
                Image(
                    painter = painterResource(icon.resId),
                    contentDescription = null,
                    modifier = Modifier.height(12.dp),
                )
            }
            Spacer(Modifier.width(2.dp))
        }

        Text(
            text = stringResource(title).substituteScoreTokens(promotion.xUpItem).uppercase(),
            fontSize = 12.sp,
            fontFamily = getPromotionBadgeFontFamily(),
            color = color,
        )
    }
}

@Composable
private fun InactivePromotionSignposts(promotions: List<ListItemBettingPromotions.Promotion>) {
    // Each inactive promotion is a separate bordered box. The 8dp spacer goes only between boxes,
    // never after the last.
    promotions.forEachIndexed { index, promotion ->
        Box(
            modifier = Modifier
                .height(signpostSize)
                .dashedBorder(MaterialTheme.colorScheme.outline, shape = RoundedCornerShape(4.dp))
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            PromotionContent(
                promotion = promotion,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        if (index != promotions.size - 1) Spacer(Modifier.size(8.dp))
    }
}

@Composable
private fun ActivePromotionSignposts(
    promotions: List<ListItemBettingPromotions.Promotion>,
    badgeRes: Int?,
) {
    // This keeps an empty list from drawing a bare coloured pill with no segments.
    if (promotions.isEmpty()) return

    Row(
        modifier = Modifier
            .height(signpostSize)
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colorScheme.primary),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When a badge is given, it takes the first segment and a divider separates it from the
        // first promotion.
        if (badgeRes != null) {
            SignpostContent {
                Image(
                    painter = painterResource(badgeRes),
                    contentDescription = null,
                    modifier = Modifier.height(16.dp),
                )
            }
            SignpostDivider()
        }

        promotions.forEachIndexed { index, promotion ->
            SignpostContent {
                PromotionContent(
                    promotion = promotion,
                    color = MaterialTheme.colorScheme.onPrimary
                )
            }
            // Dividers only go between promotions. For example, three promotions under a badge
            // give three dividers: one after the badge and two between promotions.
            if (index != promotions.size - 1) SignpostDivider()
        }
    }
}

@Composable
private fun DotSeparator() {
    // This 4dp outline-coloured dot separates promotion groups in the signpost row.
    Box(Modifier.size(4.dp).background(MaterialTheme.colorScheme.outline, CircleShape))
}
