/*
 * Renders a bottom-sheet settings screen with odds-format and accept-odds-changes radio groups, a
 * default stake, a row of quick stakes, and a bottom bar that holds either a Save button or a
 * shared numeric keypad. The public composable forwards to a private content composable, which
 * keeps one piece of local state: the stake preset being edited, or null when none is. Tapping a
 * stake field selects it, and keypad input is routed to the matching stake callback. Leaving a
 * preset, by tapping another one or pressing Done, first reports the old preset through onSubmit
 * or onIndexSelected. While a preset is edited, the typed amount is compared with the state's
 * minimum stake, which can show an error row and disable Done.
 */
package app.jalvedor.settings

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.velderio.compose.BottomSheetSurface
import app.theme.iconFontFamily
import client.compose.keyboard.SharedKeyboardView
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.core.OddsFormatter
import java.math.BigDecimal

/**
 * Shared by every card's background and shadow so that both follow the same rounded outline.
 */
private val cardShape = RoundedCornerShape(16.dp)

/**
 * Public entry point that only forwards to the content composable. Save is wired to onDismiss and
 * the header close button to onDialogDismiss. onDialogDismiss is the only parameter without a
 * default, so every caller must pass it.
 */
@Composable
fun JalvedorSettingsBottomSheetScreen(
    state: JalvedorSettingsState = JalvedorSettingsState(),
    onOddsDisplayChanged: (OddsDisplay) -> Unit = {},
    onAcceptChangedSelected: (AcceptOddsChanges) -> Unit = {},
    onStakeChanged: (String) -> Unit = {},
    onPredefinedStakeChanged: (index: Int, String) -> Unit = { _, _ -> },
    onSubmit: () -> Unit = {},
    onIndexSelected: (Int) -> Unit = {},
    onDismiss: () -> Unit = {},
    onDialogDismiss: () -> Unit
) {
    JalvedorSettingsBottomSheetContent(
        state = state,
        onOddsDisplayChanged = onOddsDisplayChanged,
        onAcceptChangedSelected = onAcceptChangedSelected,
        onStakeChanged = onStakeChanged,
        onPredefinedStakeChanged = onPredefinedStakeChanged,
        onSubmit = onSubmit,
        onIndexSelected = onIndexSelected,
        onDialogDismiss = onDialogDismiss,
        onDismiss = onDismiss,
    )
}

@Composable
private fun JalvedorSettingsBottomSheetContent(
    state: JalvedorSettingsState,
    onOddsDisplayChanged: (OddsDisplay) -> Unit,
    onAcceptChangedSelected: (AcceptOddsChanges) -> Unit,
    onStakeChanged: (String) -> Unit,
    onPredefinedStakeChanged: (index: Int, String) -> Unit,
    onSubmit: () -> Unit,
    onIndexSelected: (Int) -> Unit,
    onDialogDismiss: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Null means no stake is being edited. The value lives only in this composition through
    // remember and is never copied into state.
    var selected: StakePreset? by remember { mutableStateOf(null) }

    // Finishes editing of the current preset before another one becomes selected.
    fun selectPreset(value: StakePreset) {
        // Tapping the field already selected does nothing, so the same preset is never reported
        // twice in a row.
        if (selected == value) return
        // The previous preset is reported before the switch; with nothing selected,
        // notifySelectionChange does nothing.
        notifySelectionChange(onSubmit, onIndexSelected, selected)
        selected = value
    }

    fun onStakeInput(text: String) {
        // Keypad input is dropped while no preset is selected; otherwise it goes to onStakeChanged
        // for Default or onPredefinedStakeChanged with the quick-stake index.
        selected?.let { invokeSelectionCallback(onStakeChanged, onPredefinedStakeChanged, it, text) }
    }

    val isEditing = selected != null

    // Text of the preset being edited, taken from state, so each keypad edit appears here only
    // after the caller updates state.
    fun selectedText(): String = when (val preset = selected) {
        StakePreset.Default -> state.defaultStake
        is StakePreset.QuickStake -> state.quickStakes[preset.index]
        // Empty text when nothing is edited, which is what the keypad receives while it is closed.
        null -> ""
    }

    // Only an edited preset is checked, so the error never shows while the keypad is closed.
    fun isBelowMinimumStake(): Boolean {
        if (!isEditing) return false
        val text = selectedText()
        // An empty field counts as zero; with a minimumStake of 1, clearing the field gives 0 < 1
        // and the error shows.
        val stake = if (text.isEmpty()) BigDecimal.ZERO else OddsFormatter.parse(text)
        return stake < state.minimumStake
    }

    // Message template; its {amount} placeholder is filled below.
    val stake = stringResource(R.string.jalvedor_settings_min_stake_error)
    // Equivalent to isBelowMinimumStake() unless a quick stake is edited while
    // isQuickStakeMinStakeErrorEnabled is false, which hides the error for quick stakes only.
    // Example: a quick stake "0.5", minimum 1, flag off gives false; the same text on Default
    // gives true.
    val showMinStakeError = !(selected is StakePreset.QuickStake && !state.isQuickStakeMinStakeErrorEnabled || !isBelowMinimumStake())
    val amountSelected = if (showMinStakeError) {
        // For a currency symbol "$" and minimumStakeDisplay "1.00", {amount} becomes "$1.00".
        stake.replace("{amount}", state.currencySymbol + state.minimumStakeDisplay)
    } else {
        null
    }
    // Done on the keypad is disabled exactly when the error is shown, so a below-minimum amount
    // cannot be confirmed. The header close button and tapping another preset are not gated.
    val isDoneEnabled = !showMinStakeError
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    val statusBarHeight = with(LocalDensity.current) { WindowInsets.statusBars.getTop(this).toDp() }
    // Caps the sheet below the status bar. An 800dp screen with a 24dp status bar gives 776dp; the
    // floor of 0dp avoids a negative height.
    val maxHeight = (screenHeight - statusBarHeight).coerceAtLeast(0.dp)
    val modifier = Modifier
        .fillMaxSize()
        .background(colorResource(R.color.jalvedor_settings_background))
        .navigationBarsPadding()
    BottomSheetSurface(
        modifier = modifier,
        showDragHandle = false,
        maxHeight = maxHeight,
    ) {
        // Lets the list's scrolling cooperate with a View-based scrolling parent that may host
        // this sheet.
        val nestedScrollInterop = rememberNestedScrollInteropConnection()
        SettingsHeader(
            onClick = {
                if (isEditing) selected = null else onDialogDismiss()
            },
        )
        // weight(1f) gives the list the space left after the header and bottom bar, so the bar
        // stays visible and the list scrolls.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .nestedScroll(nestedScrollInterop),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Every section is a single list item.
            if (state.isOddsDisplayVisible) {
                items(listOf(Unit)) {
                    SettingsCard(
                        title = stringResource(R.string.jalvedor_settings_odds_format),
                    ) {
                        RadioGroup(
                            options = OddsDisplay.values().toList(),
                            selected = state.oddsDisplay,
                            label = { stringResource(it.titleRes) },
                            onSelected = onOddsDisplayChanged,
                        )
                    }
                }
            }
            // The quick-stake and accept-odds-changes sections are also nested in this check, so
            // this flag hides all three together.
            if (state.isDefaultSectionVisible) {
                items(listOf(Unit)) {
                    SettingsCard(
                        title = stringResource(R.string.jalvedor_settings_default_stake),
                    ) {
                        StakeField(
                            currency = state.currencySymbol,
                            amount = state.defaultStake,
                            isSelected = selected == StakePreset.Default,
                            onClick = { selectPreset(StakePreset.Default) },
                        )
                    }
                }
                // The error row sits under the section being edited: here only for the default
                // stake.
                if (selected == StakePreset.Default && amountSelected != null) {
                    items(listOf(Unit)) {
                        GeneralErrorView(errorStatus = amountSelected)
                    }
                }
                items(listOf(Unit)) {
                    SettingsCard(
                        title = stringResource(R.string.jalvedor_settings_quick_stakes),
                    ) {
                        // Each quick-stake field gets weight(1f), so the fields share the row
                        // width equally however many there are.
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            state.quickStakes.forEachIndexed { index, quickStake ->
                                val preset = StakePreset.QuickStake(index)
                                StakeField(
                                    currency = state.currencySymbol,
                                    amount = quickStake,
                                    isSelected = selected == preset,
                                    onClick = { selectPreset(preset) },
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                    }
                }
                // Same error row, placed under the quick stakes while one of them is edited.
                if (selected is StakePreset.QuickStake && amountSelected != null) {
                    items(listOf(Unit)) {
                        GeneralErrorView(errorStatus = amountSelected)
                    }
                }
                items(listOf(Unit)) {
                    SettingsCard(
                        title = stringResource(R.string.jalvedor_settings_accept_odds_changes),
                    ) {
                        RadioGroup(
                            options = AcceptOddsChanges.values().toList(),
                            selected = state.acceptOddsChanges,
                            label = { stringResource(it.titleRes) },
                            onSelected = onAcceptChangedSelected,
                        )
                    }
                }
                // Extra space after the last card, on top of the list's content padding.
                items(listOf(Unit)) {
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
        // Shows either the Save button or the keypad; animateContentSize smooths the height change
        // when editing starts or ends, and imePadding keeps the bar above a system keyboard.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize(animationSpec = tween(200))
                .background(colorResource(R.color.jalvedor_settings_bottom_bar_background))
                .imePadding()
                .padding(16.dp)
        ) {
            // Save is hidden while a stake is edited, so settings cannot be closed with an edit in
            // progress through this button.
            if (!isEditing) {
                Button(
                    onClick = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.jalvedor_settings_button_background),
                        contentColor = colorResource(R.color.jalvedor_settings_button_content),
                    ),
                ) {
                    Text(
                        text = stringResource(R.string.jalvedor_settings_save),
                        style = bottomSheetTextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
                    )
                }
            }
            val text = selectedText()
            // Only quick stakes forbid a decimal point; the default stake accepts one.
            val allowDecimal = selected !is StakePreset.QuickStake
            SharedKeyboardView(
                isEditing,
                text,
                ::onStakeInput,
                {
                    // Done on the keypad finishes editing and closes it.
                    notifySelectionChange(onSubmit, onIndexSelected, selected)
                    // Clearing after the report ends editing, which hides the keypad and brings
                    // Save back.
                    selected = null
                },
                Modifier.fillMaxWidth(),
                isDoneEnabled,
                allowDecimal,
                200L,
            )
        }
    }
}

/**
 * Maps a preset to its finish callback: Default calls onSubmit, a quick stake calls
 * onIndexSelected with its index, and null calls nothing.
 */
private fun notifySelectionChange(onSubmit: () -> Unit, onIndexSelected: (Int) -> Unit, selected: StakePreset?) {
    when (selected) {
        StakePreset.Default -> onSubmit()
        is StakePreset.QuickStake -> onIndexSelected(selected.index)
        null -> {}
    }
}

@Composable
private fun SettingsCard(
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    // The card background is applied before padding so the shadow and fill cover the padded area.
    Column(
        modifier = Modifier
            .cardItemBackground()
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = title,
            color = colorResource(R.color.jalvedor_settings_text),
            style = bottomSheetTextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
        )
        content()
    }
}

@Composable
private fun SettingsHeader(
    onClick: () -> Unit,
) {
    // The test tag lets UI tests find the header.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("jalvedor_settings_bottom_sheet_header")
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
    ) {
        // 40dp round tap target, pinned to the start edge. The title below is centered across the
        // full width, not in the space left over.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(40.dp)
                .clip(CircleShape)
                .background(colorResource(R.color.jalvedor_settings_close_background))
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The glyph comes from a string resource drawn in the icon font.
            Text(
                text = stringResource(R.string.jalvedor_settings_close_icon),
                fontFamily = iconFontFamily,
                fontSize = 16.sp,
                color = colorResource(R.color.jalvedor_settings_close_icon),
            )
        }
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = stringResource(R.string.jalvedor_settings_title),
            color = colorResource(R.color.jalvedor_settings_text),
            style = bottomSheetTextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
        )
    }
}

@Composable
private fun GeneralErrorView(errorStatus: String) {
    // Shared error banner: icon glyph followed by the message, both in the error content color.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(colorResource(R.color.general_error_background))
            .padding(12.dp),
    ) {
        Text(
            text = stringResource(R.string.general_error_icon),
            fontFamily = iconFontFamily,
            fontSize = 16.sp,
            color = colorResource(R.color.general_error_content),
        )
        Text(
            text = errorStatus,
            modifier = Modifier.padding(start = 12.dp),
            style = bottomSheetTextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal)
                .copy(color = colorResource(R.color.general_error_content)),
        )
    }
}

/**
 * Generic single-choice list; an option is shown as selected when it equals selected, so T needs a
 * meaningful equals, as enum values have.
 */
@Composable
private fun <T> RadioGroup(
    options: List<T>,
    selected: T,
    label: @Composable (T) -> String,
    onSelected: (T) -> Unit,
) {
    val shape = RoundedCornerShape(8.dp)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        for (option in options) {
            val isSelected = option == selected
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .clip(shape)
                    .border(1.dp, colorResource(R.color.radio_group_item_border), shape)
                    .background(colorResource(R.color.radio_group_item_background))
                    .selectable(
                        selected = isSelected,
                        role = Role.RadioButton,
                        onClick = { onSelected(option) },
                    )
                    .padding(end = 12.dp),
            ) {
                // Pass null as onClick to rely on [Row]'s selectable
                RadioButton(
                    selected = isSelected,
                    onClick = null,
                    modifier = Modifier.padding(start = 12.dp, end = 8.dp),
                    colors = RadioButtonDefaults.colors(
                        selectedColor = colorResource(R.color.radio_group_selected),
                        unselectedColor = colorResource(R.color.radio_group_unselected),
                    ),
                )
                // The selected option's label is drawn bold as well as marked by the radio button.
                Text(
                    text = label(option),
                    color = colorResource(R.color.jalvedor_settings_text),
                    style = bottomSheetTextStyle(
                        fontSize = 14.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    ),
                )
            }
        }
    }
}

@Composable
private fun StakeField(
    currency: String,
    amount: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // One shape is reused for clip and border so the ripple, fill and outline match.
    val shape = RoundedCornerShape(8.dp)
    val textStyle = bottomSheetTextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal)
        .copy(color = colorResource(R.color.jalvedor_settings_text))
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .height(48.dp)
            .clip(shape)
            .clickable(onClick = onClick)
            .background(colorResource(R.color.stake_field_background))
            .border(
                width = 1.dp,
                color = if (isSelected) {
                    colorResource(R.color.stake_field_border_selected)
                } else {
                    colorResource(R.color.stake_field_border)
                },
                shape = shape,
            )
            .padding(horizontal = 12.dp)
    ) {
        // Currency and amount are separate texts with no gap, so "$" and "5" render as "$5".
        Text(text = currency, style = textStyle)
        Text(text = amount, style = textStyle)
    }
}

/**
 * bodyMedium from the current theme with only size and weight replaced; color and other attributes
 * are inherited unless a caller copies them.
 */
@Composable
internal fun bottomSheetTextStyle(
    fontSize: TextUnit,
    fontWeight: FontWeight,
): TextStyle = MaterialTheme.typography.bodyMedium.copy(fontSize = fontSize, fontWeight = fontWeight)

/**
 * Public so other screens can reuse the card look. The default offset of 0dp spreads the shadow
 * evenly around the card.
 */
@Composable
fun Modifier.cardItemBackground(
    shadowRadius: Dp = 10.dp,
    shadowOffsetY: Dp = 0.dp,
): Modifier {
    val backgroundColor = colorResource(R.color.card_item_background)
    val shadowColor = colorResource(R.color.card_item_shadow)
    // dropShadow comes before clip, so the shadow is drawn outside the card instead of being
    // clipped away.
    return this
        .dropShadow(
            shape = cardShape,
            shadow = Shadow(
                radius = shadowRadius,
                color = shadowColor,
                offset = DpOffset(0.dp, shadowOffsetY),
            ),
        )
        .clip(cardShape)
        .background(backgroundColor)
}

/**
 * Routes keypad text to the callback for the given preset. The preset is non-null, so this when
 * covers both cases without a null branch.
 */
internal fun invokeSelectionCallback(
    onStakeChanged: (String) -> Unit,
    onPredefinedStakeChanged: (index: Int, String) -> Unit,
    preset: StakePreset,
    stakeText: String
) {
    when (preset) {
        StakePreset.Default -> onStakeChanged(stakeText)
        is StakePreset.QuickStake -> onPredefinedStakeChanged(preset.index, stakeText)
    }
}
