/*
 * Draws the debug environments screen from one EnvironmentsUiState. renderEnvScreen stacks the
 * version text, the page tabs, the debug switches, the button row and the selected page's settings
 * tree inside one scrolling column. renderSetting walks that tree recursively and writes edits
 * straight into each Setting. The switches and buttons change no state themselves; they only call
 * onEvent, so the screen shows the change once the caller passes in a new state.
 */
package app.debug

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.unit.dp

/**
 * A state with no pages that selects the page at index.
 */
fun createPageState(index: Int): EnvironmentsUiState = EnvironmentsUiState(selectedPageIndex = index)

/**
 * The environments screen: a tab per environment page with its settings tree, the debug toggles
 * and the save, delete-token and cancel buttons. Settings are edited in place (they hold Compose
 * state); everything else is reported through onEvent.
 */
@Composable
fun renderEnvScreen(state: EnvironmentsUiState, onEvent: (EnvScreenEvent) -> Unit) {
    // The whole screen scrolls as one column, and rememberScrollState keeps its position across
    // recompositions.
    Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        // Tapping the version text is reported as VersionInfoClick; the text itself never changes
        // here.
        Text(
            text = state.versionInfo,
            modifier = Modifier.padding(8.dp).clickable { onEvent(EnvScreenEvent.VersionInfoClick) }
        )
        // The tab row is drawn only when there are pages, because with no pages coerceIn(0, -1)
        // would throw, since its maximum would fall below its minimum.
        if (state.pages.isNotEmpty()) {
            // The clamp keeps the row's indicator on a real tab. For example, an index of 5 with 3
            // pages puts it on tab 2.
            ScrollableTabRow(selectedTabIndex = state.selectedPageIndex.coerceIn(0, state.pages.size - 1)) {
                state.pages.forEachIndexed { index, page ->
                    Tab(
                        selected = index == state.selectedPageIndex,
                        onClick = { onEvent(EnvScreenEvent.PageSelected(index)) },
                        text = { Text(page.name) }
                    )
                }
            }
        }
        // Each switch is checked only as the state says and passes its new value to onEvent, so it
        // flips once a new state arrives.
        renderToggle("Ignore maintenance", state.maintenanceIgnored) { onEvent(EnvScreenEvent.ToggleMaintenance(it)) }
        renderToggle("Bypass forced update", state.bypassForcedUpdate) { onEvent(EnvScreenEvent.ToggleBypassForcedUpdate(it)) }
        renderToggle("Disable PiP", state.pipDisabled) { onEvent(EnvScreenEvent.ToggleDisablePip(it)) }
        // The casino and slider-game switches are drawn only when their visible flags are set.
        if (state.casinoToggleVisible) {
            renderToggle("Casino enabled", state.casinoEnabled) { onEvent(EnvScreenEvent.ToggleCasinoEnabled(it)) }
        }
        if (state.sliderGameToggleVisible) {
            renderToggle("Slider game enabled", state.sliderGameEnabled) { onEvent(EnvScreenEvent.ToggleSliderGameEnabled(it)) }
        }
        // Save, delete-token and cancel each send their event; the buttons draw their content from
        // EnvScreenComposables.
        Row(modifier = Modifier.padding(8.dp)) {
            Button(onClick = { onEvent(EnvScreenEvent.Save) }, content = EnvScreenComposables.saveButtonContent)
            Button(onClick = { onEvent(EnvScreenEvent.DeleteFirebaseToken) }, modifier = Modifier.padding(start = 8.dp),
                content = EnvScreenComposables.deleteTokenButtonContent)
            Button(onClick = { onEvent(EnvScreenEvent.Cancel) }, modifier = Modifier.padding(start = 8.dp),
                content = EnvScreenComposables.cancelButtonContent)
        }
        // getOrNull means an index outside the pages draws no settings. For example,
        // createPageState(2) with no pages shows only the header parts.
        state.pages.getOrNull(state.selectedPageIndex)?.let { renderSetting(it.root) }
    }
}

/**
 * The label takes all the width left over through weight(1f), so the switch always sits at the
 * row's end.
 */
@Composable
private fun renderToggle(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text = label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/**
 * Each nesting level of groups, group lists and choices adds 8dp of start padding, so depth shows
 * as indent.
 */
@Composable
private fun renderSetting(setting: Setting) {
    when (setting) {
        is Setting.GroupSetting -> Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(text = setting.key)
            setting.children.forEach { renderSetting(it) }
        }
        is Setting.GroupListSetting -> Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(text = setting.key)
            setting.items.forEach { renderSetting(it) }
        }
        is Setting.ChoiceSetting -> Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(text = setting.key)
            setting.options.forEachIndexed { index, option ->
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clickable { setting.setSelectedIndex(index) }) {
                    Checkbox(checked = index == setting.getSelectedIndex(), onCheckedChange = { setting.setSelectedIndex(index) })
                    Text(text = option)
                }
            }
        }
        is Setting.BooleanSetting -> renderToggle(setting.key, setting.getValue2()) { setting.setValue(it) }
        is Setting.InputSetting -> TextField(
            value = setting.getText(),
            onValueChange = { text -> setting.setText(if (setting.restrictControlChars) text.filterNot { it.isISOControl() } else text) },
            label = { Text(setting.key) },
            isError = setting.getValue() != null,
            keyboardOptions = if (setting.isNumber) KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions.Default,
            modifier = Modifier.fillMaxWidth().padding(8.dp)
        )
        is Setting.TextSetting -> TextField(
            value = setting.getText(),
            onValueChange = { setting.setText(it) },
            label = { Text(setting.key) },
            modifier = Modifier.fillMaxWidth().padding(8.dp)
        )
        is Setting.ListTextSetting -> TextField(
            value = setting.getText(),
            onValueChange = { setting.setText(it) },
            label = { Text(setting.key) },
            modifier = Modifier.fillMaxWidth().padding(8.dp)
        )
    }
}
