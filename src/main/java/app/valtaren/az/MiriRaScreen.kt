/*
 * Renders a scrolling home menu from a MiriRaState: an optional search field, then one lazy item
 * per MenuItem, each drawn according to its subtype and turned into a HomeEvent through the
 * onAction callback. MiriRaScreen puts the list and a ToastHost in one Box, and collects the
 * pinnedEvents flow only while the lifecycle is at least STARTED. Category and coupon rows share
 * AzListItem, while recent records and trending tiles share AzItemCard, AzItemIcon and
 * AzItemTitle, and every card draws its background through azItemBackground. Remote icons come
 * from rememberRemoteBitmap, which asks SbImageLoader for a square bitmap; until one arrives,
 * callers draw a font glyph or a local drawable instead.
 */
package app.valtaren.az

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import velnedex.corp.velderio.client.R
import kotlinx.coroutines.flow.Flow
import app.platform.SbImageLoader
import app.theme.iconFontFamily
import app.toast.ToastHost
import app.toast.ToastState
import app.toast.rememberToastState

/**
 * itemPadding is used below as the 16dp size of small icons and kit images, not as padding.
 */
private val itemPadding = 16.dp
/**
 * contentPadding is used as the 20dp size of the remote icon in AzListItem rows.
 */
private val contentPadding = 20.dp
private val itemCornerRadius = RoundedCornerShape(8.dp)
/**
 * categoryHeaderHeight sets the height of both the header row and AzItemCard, so recent and
 * trending cards are also 40dp tall.
 */
private val categoryHeaderHeight = 40.dp

/**
 * Primary screen — reusable sports/categories list.
 */
@Composable
fun MiriRaScreen(
    state: MiriRaState,
    pinnedEvents: Flow<Boolean>,
    onAction: (HomeEvent) -> Unit,
    modifier: Modifier = Modifier,
    toastState: ToastState<IconToastData> = rememberToastState(),
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(R.color.screen_background)),
    ) {
        // Collect pinned events only while the screen is at least STARTED.
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on both the flow and the lifecycle owner, so a new flow instance or owner cancels
        // the running collection and starts another. repeatOnLifecycle cancels the block whenever
        // the lifecycle drops below STARTED and relaunches it on each return to STARTED, so
        // collection starts over each time.
        LaunchedEffect(pinnedEvents, lifecycleOwner) {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                pinnedEvents.collect { }
            }
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The list is built in a LazyListScope extension, so the search item and the menu
            // items live in one lazy column and scroll together.
            buildSportsList(state, onAction)
        }
        // ToastHost is placed after the LazyColumn in the Box, so toasts are drawn over the list;
        // IconToast renders each toast's data.
        ToastHost(state = toastState) { data ->
            IconToast(data = data)
        }
    }
}

// ── LazyList builders ────────────────────────────────────────────────────────

private fun LazyListScope.buildSportsList(
    state: MiriRaState,
    onAction: (HomeEvent) -> Unit,
) {
    // The search field is a fixed first item keyed "search_input". No MenuItem key may equal that
    // string, or the lazy list would get duplicate keys.
    if (state.hasBetFinder) {
        item(key = "search_input", contentType = "search_input") {
            SearchInputContainer(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 10.dp),
                onClick = { onAction(HomeEvent.SearchClick) },
            )
        }
    }

    // Items are read by index, so key, contentType and content all use the same list. contentType
    // is the item's runtime class, so a recycled composition is reused only by an item of the same
    // MenuItem subtype. Any subtype the when does not match emits nothing at its index.
    // CategoryPinClick carries the whole Category, while the other events carry only an id or key.
    items(
        count = state.items.size,
        key = { state.items[it].key },
        contentType = { state.items[it]::class },
    ) { index ->
        when (val item = state.items[index]) {
            is MenuItem.Header -> CategoryHeader(text = item.title)
            is MenuItem.Category -> CategoryItem(
                category = item,
                onClick = { onAction(HomeEvent.CategoryClick(item.id)) },
                onPinClick = { onAction(HomeEvent.CategoryPinClick(item)) },
            )
            is MenuItem.Coupon -> CouponItem(
                coupon = item,
                onClick = { onAction(HomeEvent.CouponClick(item.id)) },
            )
            is MenuItem.Divider -> DividerItem()
            is MenuItem.Recent -> RecentRecords(
                records = item.records,
                onClick = { onAction(HomeEvent.RecentClick(it.recordKey)) },
            )
            is MenuItem.TrendingSection -> TrendingItems(
                trending = item,
                onClick = { onAction(HomeEvent.TrendingClick(it.trendingKey)) },
            )
            else -> Unit
        }
    }
}

/**
 * Coupon rows reuse the category row layout with no pin action. Their title is therefore indented
 * by the alignment spacer, and the remote icon is tried before the glyph.
 */
@Composable
private fun CouponItem(
    coupon: MenuItem.Coupon,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AzListItem(
        title = coupon.name,
        icon = coupon.icon,
        iconUrl = coupon.iconUrl,
        onClick = onClick,
        modifier = modifier,
    )
}

/**
 * The pin state picks one of two string resources, drawn in iconFontFamily, so those strings must
 * map to glyphs in that font.
 */
@Composable
private fun PinIcon(pinned: Boolean, modifier: Modifier = Modifier) {
    Text(
        text = stringResource(if (pinned) R.string.icon_pinned else R.string.icon_unpinned),
        modifier = modifier,
        color = colorResource(R.color.text_primary),
        fontSize = 16.sp,
        fontFamily = iconFontFamily,
    )
}

/**
 * Draws the home and away kit images of recent records. The soccer drawable is shown while
 * loading, when name is null, and when loading fails, because rememberRemoteBitmap returns null in
 * each of those cases.
 */
@Composable
private fun KitImage(name: String?, modifier: Modifier = Modifier) {
    val bitmap = rememberRemoteBitmap(name, itemPadding)
    val iconModifier = modifier.size(itemPadding)
    if (bitmap != null) {
        Image(bitmap = bitmap, contentDescription = null, modifier = iconModifier, contentScale = ContentScale.Fit)
    } else {
        Image(
            painter = painterResource(R.drawable.ic_sb_soccer),
            contentDescription = null,
            modifier = iconModifier,
            contentScale = ContentScale.Fit,
        )
    }
}

// Category row: pin toggle, icon, name and chevron
@Composable
private fun CategoryItem(
    category: MenuItem.Category,
    onClick: () -> Unit,
    onPinClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // iconUrl is passed as null, so rememberRemoteBitmap makes no request here and the category's
    // font glyph is always drawn.
    AzListItem(
        title = category.name,
        icon = category.icon,
        iconUrl = null,
        onClick = onClick,
        modifier = modifier,
        pinAction = PinAction(category.isPinned, onPinClick),
    )
}

/**
 * FlowRow wraps tiles onto a new line when a row is full, with 12dp gaps both across and down.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TrendingItems(
    trending: MenuItem.TrendingSection,
    onClick: (MenuItem.Trending) -> Unit,
    modifier: Modifier = Modifier,
) {
    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // key ties each tile's composition to its trendingKey, so reordering the list moves tiles
        // rather than reusing slots by position. Keys must be unique within the section.
        trending.trendingItems.forEach { item ->
            key(item.trendingKey) {
                TrendingTile(item = item, onClick = { onClick(item) })
            }
        }
    }
}

/**
 * Shared card for recent records and trending tiles; the caller's content is laid out in a 40dp
 * Row with 8dp between children.
 */
@Composable
private fun AzItemCard(
    onClick: () -> Unit,
    gradient: MenuItem.Gradient? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // The colour is resolved only when a gradient is given. The check below tests both values so
    // the branch can use them as non-null.
    val gradientColor = if (gradient == null) null else colorResource(gradient.colorRes)
    // Modifier order matters here. azItemBackground clips to the rounded shape first, so the
    // gradient and the click ripple stay inside the corners. Padding comes after clickable, so the
    // whole card, padding included, is the touch target. Example: a gradient alpha of 0.4 gives
    // 0.4 at the left edge, 0.2 at a quarter of the width and 0 from the middle on.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier
            .height(categoryHeaderHeight)
            .azItemBackground()
            .then(
                if (gradient != null && gradientColor != null) {
                    // Fades the gradient color out towards the middle of the card.
                    Modifier.background(
                        Brush.horizontalGradient(
                            0f to gradientColor.copy(alpha = gradient.alpha),
                            0.5f to gradientColor.copy(alpha = 0f),
                        ),
                    )
                } else {
                    // With no gradient, the card keeps only the plain item background.
                    Modifier
                },
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
    ) {
        content()
    }
}

/**
 * The icon follows a fixed priority: a local drawable id first, then a loaded remote bitmap, then
 * the iconName glyph. If none is available, nothing is drawn.
 */
@Composable
private fun AzItemIcon(
    iconName: String,
    iconUrl: String?,
    iconColorRes: Int,
    iconRes: Int? = null,
    fontSizeSp: TextUnit = 16.sp,
) {
    if (iconRes != null) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(itemPadding),
            contentScale = ContentScale.Fit,
        )
        // Returning here skips rememberRemoteBitmap, so items with a local drawable make no remote
        // request.
        return
    }

    val bitmap = rememberRemoteBitmap(iconUrl, itemPadding)
    when {
        bitmap != null -> Image(
            bitmap = bitmap,
            contentDescription = null,
            modifier = Modifier.size(itemPadding),
            contentScale = ContentScale.Fit,
        )
        // The glyph shows while the remote image loads or when iconUrl is null, and the bitmap
        // replaces it once it arrives.
        iconName.isNotEmpty() -> Text(
            text = iconName,
            color = colorResource(iconColorRes),
            fontSize = fontSizeSp,
            fontFamily = iconFontFamily,
        )
    }
}

@Composable
private fun AzItemTitle(title: String) {
    // Titles are limited to one line and ellipsized by layout width. Recent records are also cut
    // by code points before they reach here.
    Text(
        text = title,
        color = colorResource(R.color.text_primary),
        fontSize = 14.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

// Loads a remote image sized to the given dp; stays null while loading, on failure or in preview.
@Composable
private fun rememberRemoteBitmap(url: String?, size: Dp): ImageBitmap? {
    // The dp size is converted to pixels for the loader request. For example, 16dp at density 2.75
    // gives 44px, which is requested as a 44 by 44 image.
    val sizePx = LocalDensity.current.run { size.roundToPx() }
    val isInspection = LocalInspectionMode.current

    // produceState is keyed only on url, so a new url starts a new load. A change of sizePx or of
    // inspection mode alone does not restart it.
    val loadedBitmap by produceState<ImageBitmap?>(initialValue = null, url) {
        // In a preview, or with no url, no request is made and the result stays null, so callers
        // show their fallback.
        if (url == null || isInspection) {
            value = null
            return@produceState
        }
        val bitmap = SbImageLoader.requestImage(
            url = url,
            reqWidth = sizePx,
            reqHeight = sizePx,
        )
        // A null bitmap from the loader also leaves the value null.
        value = bitmap?.asImageBitmap()
    }

    return loadedBitmap
}

// The size parameters are accepted but not applied.
@Composable
fun Modifier.azItemBackground(
    shadowRadius: Dp = 10.dp,
    shadowOffset: Dp = 2.dp,
): Modifier {
    val backgroundColor = colorResource(R.color.item_background)
    val shadowColor = colorResource(R.color.item_shadow)
    val borderColor = colorResource(R.color.item_border)
    // The 8dp rounded shape is used both to clip and to draw the 1dp border, so the border follows
    // the clipped corners. Clipping first also keeps anything the caller chains afterwards, such
    // as a gradient or a click ripple, inside the shape.
    val shape = itemCornerRadius
    return this
        .clip(shape)
        .background(backgroundColor)
        .border(1.dp, borderColor, shape)
}

/**
 * Length is measured in Unicode code points rather than UTF-16 chars, so a surrogate pair such as
 * an emoji is never split. Example with maxChars 30: "Manchester United vs Liverpool FC" has 33
 * code points. The first 30 give "Manchester United vs Liverpool", which gets "…" appended. A name
 * of 30 code points or fewer comes back unchanged.
 */
private fun String.truncateWithEllipsis(maxChars: Int): String {
    if (codePointCount(0, length) <= maxChars) return this
    var endIndex = offsetByCodePoints(0, maxChars)
    val prefix = substring(0, endIndex)
    // trim removes whitespace at the cut, so a prefix ending in a space shows no gap before the
    // ellipsis. It also removes any leading whitespace.
    return prefix.trim() + "…"
}

@Composable
private fun RecentRecordItem(
    record: MenuItem.RecentRecord,
    onClick: () -> Unit,
) {
    AzItemCard(onClick = onClick) {
        // With kits, the card shows the home kit, the name and the away kit. Without kits, it
        // shows the record's own icon and the name.
        if (record.kits != null) {
            KitImage(name = record.kits.homeUrl)
            AzItemTitle(record.name.truncateWithEllipsis(30))
            KitImage(name = record.kits.awayUrl)
        } else {
            AzItemIcon(
                iconName = record.icon,
                iconUrl = record.iconUrl,
                iconColorRes = record.iconColorRes,
                iconRes = record.iconRes,
            )
            AzItemTitle(record.name.truncateWithEllipsis(30))
        }
    }
}

@Composable
private fun RecentRecords(
    records: List<MenuItem.RecentRecord>,
    onClick: (MenuItem.RecentRecord) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Records scroll horizontally inside a single item of the outer column, with 12dp padding on
    // every side and 8dp between cards.
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keys come from record keys, so keys must be unique within the row.
        items(records, key = { it.recordKey }) { record ->
            RecentRecordItem(record = record, onClick = { onClick(record) })
        }
    }
}

@Composable
private fun TrendingTile(
    item: MenuItem.Trending,
    onClick: () -> Unit,
) {
    // The item's optional gradient tints the card starting from its left edge.
    AzItemCard(onClick = onClick, gradient = item.gradient) {
        // The glyph size comes from the item's fontIconSizeSp, converted to sp, while the recent
        // record cards keep the 16sp default.
        AzItemIcon(
            iconName = item.icon,
            iconUrl = item.iconUrl,
            iconColorRes = item.iconColorRes,
            iconRes = item.iconRes,
            fontSizeSp = item.fontIconSizeSp.sp,
        )
        // An empty title adds no Text child, so an icon-only tile has no trailing 8dp gap from
        // spacedBy.
        if (item.title.isNotEmpty()) {
            AzItemTitle(item.title)
        }
    }
}

@Composable
private fun CategoryHeader(text: String, modifier: Modifier = Modifier) {
    // Headers use the screen background colour and the 40dp height. The weighted Text takes all
    // width after the 12dp start padding and ellipsizes long titles on one line.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .height(categoryHeaderHeight)
            .background(colorResource(R.color.screen_background))
            .padding(start = 12.dp),
    ) {
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(end = 12.dp),
            color = colorResource(R.color.text_primary),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Drawn like a search field but is a clickable row showing a glyph and hint text. In this file its
 * click is wired to HomeEvent.SearchClick.
 */
@Composable
private fun SearchInputContainer(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(8.dp)
    // The border and the background share the same rounded shape. The row is a fixed 48dp tall,
    // and the hint takes the remaining width through weight.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .height(48.dp)
            .border(1.dp, colorResource(R.color.search_border), shape)
            .background(colorResource(R.color.search_background), shape)
            .clickable(onClick = onClick)
            .padding(start = 10.dp, end = 12.dp),
    ) {
        Text(
            text = stringResource(R.string.searchIcon),
            color = colorResource(R.color.search_icon),
            fontSize = 18.sp,
            fontFamily = iconFontFamily,
        )
        Text(
            text = stringResource(R.string.search),
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp, end = 8.dp),
            color = colorResource(R.color.search_hint),
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Horizontal padding is applied twice, 12dp plus toast_horizontal_padding. The same dimen also
 * sets the gap between the icon and the message.
 */
@Composable
fun IconToast(data: IconToastData, modifier: Modifier = Modifier) {
    val contentColor = colorResource(R.color.toast_content)
    Surface(
        modifier = modifier.padding(4.dp),
        shape = RoundedCornerShape(17.dp),
        color = colorResource(R.color.toast_background),
        shadowElevation = 1.dp,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .padding(
                    horizontal = dimensionResource(R.dimen.toast_horizontal_padding),
                    vertical = dimensionResource(R.dimen.toast_vertical_padding),
                ),
        ) {
            // The icon size is a dp dimen converted to sp through the current density, so the
            // glyph keeps its dp size whatever the user's font scale.
            Text(
                text = stringResource(data.iconRes),
                color = contentColor,
                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.toast_icon_size).toSp() },
                fontFamily = iconFontFamily,
            )
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.toast_horizontal_padding)))
            Text(
                text = stringResource(data.messageRes),
                color = contentColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

// ── Additional menu tile helper ──────────────────────────────────────────────

@Composable
private fun AzListItem(
    title: String,
    icon: String,
    iconUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    pinAction: PinAction? = null,
    isSelected: Boolean = true,
) {
    // Shared row for categories and coupons. The outer Row adds 12dp side and 8dp bottom spacing
    // between rows, and the inner Row draws the card and handles taps.
    val textColor = colorResource(R.color.text_primary)
    val separatorColor = colorResource(R.color.item_separator)
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .padding(start = 12.dp, end = 12.dp, bottom = 8.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .azItemBackground()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 20.dp),
        ) {
            // With a pin action, the row shows a pin tap target, a 1dp by 12dp separator and a
            // 12dp spacer before the icon.
            if (pinAction != null) {
                // The pin box has its own clickable with no ripple. Being the inner target, it
                // takes the tap, so pressing the pin calls pinAction.onClick rather than the row's
                // onClick.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .width(dimensionResource(R.dimen.pin_icon_width))
                        .fillMaxHeight()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = pinAction.onClick,
                        ),
                ) {
                    PinIcon(pinned = pinAction.isPinned)
                }
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(12.dp)
                        .background(separatorColor),
                )
                // A Spacer with 12dp start padding is 12dp wide. The unpinned branch's spacer adds
                // up the same parts: with a 24dp pin_icon_width, it is 24 + 12 + 1 + 12 = 49dp.
                Spacer(modifier = Modifier.padding(start = 12.dp))
            } else {
                // Keeps titles aligned with rows that show the pin toggle.
                Spacer(
                    modifier = Modifier.width(
                        dimensionResource(R.dimen.pin_icon_width) + 12.dp + 1.dp + 12.dp,
                    ),
                )
            }
            // Icons here are requested at the 20dp contentPadding size, for example 60 by 60px at
            // density 3. Until then, the glyph is drawn at 20sp.
            val bitmap = rememberRemoteBitmap(iconUrl, contentPadding)
            if (bitmap != null) {
                Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    modifier = Modifier.size(contentPadding),
                    contentScale = ContentScale.Fit,
                )
            } else {
                Text(text = icon, color = textColor, fontSize = 20.sp, fontFamily = iconFontFamily)
            }
            Spacer(modifier = Modifier.padding(start = 8.dp))
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = textColor,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Both callers in this file leave isSelected at its default of true, so every category
            // and coupon row shows the chevron.
            if (isSelected) {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier.size(24.dp),
                ) {
                    Text(
                        text = stringResource(R.string.icon_chevron),
                        color = textColor,
                        fontSize = 16.sp,
                        fontFamily = iconFontFamily,
                    )
                }
            }
        }
    }
}

@Composable
private fun DividerItem(modifier: Modifier = Modifier) {
    // The divider is inset 12dp on both sides, with 8dp above it and 16dp below.
    HorizontalDivider(
        modifier = modifier.padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 16.dp),
        thickness = 1.dp,
        color = colorResource(R.color.divider),
    )
}
