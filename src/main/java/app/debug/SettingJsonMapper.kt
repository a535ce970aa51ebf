/*
 * Converts settings nodes to Gson elements and validates number inputs. Each operation is one
 * exhaustive when over the sealed Setting kinds, so a new kind must be added to both. Groups and
 * group-list items are serialised through SettingConverter. Validation recurses through each
 * child's getValue, which calls back into getValueOf.
 */
package app.debug

import app.debug.Setting.BooleanSetting
import app.debug.Setting.ChoiceSetting
import app.debug.Setting.GroupListSetting
import app.debug.Setting.GroupSetting
import app.debug.Setting.InputSetting
import app.debug.Setting.ListTextSetting
import app.debug.Setting.TextSetting
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive

internal object SettingJsonMapper {

    fun toJsonElement(setting: Setting): JsonElement = when (setting) {
        is GroupSetting -> SettingConverter.toJson(setting)
        is GroupListSetting -> JsonArray().also { array ->
            setting.items.forEach { item -> array.add(SettingConverter.toJson(item)) }
        }
        is ChoiceSetting -> {
            // The selected option goes first, followed by the others in their order
            if (setting.options.isEmpty()) JsonNull.INSTANCE else JsonArray().apply {
                // For example, options ["a","b","c"] with index 1 give ["b","a","c"], while empty
                // options give JSON null.
                val selectedIndex = setting.getSelectedIndex()
                add(setting.options[selectedIndex])
                setting.options.forEachIndexed { idx, option ->
                    if (idx != selectedIndex) add(option)
                }
            }
        }
        is BooleanSetting -> JsonPrimitive(setting.getValue2())
        is InputSetting -> {
            if (setting.isNumber) {
                setting.getText().toIntOrNull()?.let { JsonPrimitive(it) }
                    ?: JsonPrimitive(setting.getText().toDouble())
            } else {
                JsonPrimitive(setting.getText())
            }
        }
        is TextSetting -> {
            // Blank text and the literal "null" both become JSON null, so a TextSetting left at
            // its empty default serialises as null.
            setting.getText().takeIf { it.isNotBlank() && it != "null" }?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE
        }
        is ListTextSetting -> JsonArray().also { array ->
            setting.getText().split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { array.add(it) }
        }
    }

    // Key of the first number input whose text is not a valid number, or null
    fun getValueOf(setting: Setting): String? {
        return when (setting) {
            is GroupSetting -> setting.children.firstNotNullOfOrNull { it.getValue() }
            is GroupListSetting -> setting.items.firstNotNullOfOrNull { it.getValue() }
            is InputSetting -> setting.key.takeIf { setting.isNumber && setting.getText().toDoubleOrNull() == null }
            is ChoiceSetting,
            is BooleanSetting,
            is TextSetting,
            is ListTextSetting -> null
        }
    }
}
