package app.debug

import app.debug.Setting.BooleanSetting
import app.debug.Setting.ChoiceSetting
import app.debug.Setting.GroupListSetting
import app.debug.Setting.GroupSetting
import app.debug.Setting.InputSetting
import app.debug.Setting.ListTextSetting
import app.debug.Setting.TextSetting
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Reads an environment's settings JSON into a settings tree, and writes the tree back.
 */
internal object SettingConverter {

    /**
     * Each member becomes a setting by its JSON type: an object a group, an array of objects a
     * group list, another non-empty array a choice whose first entry is selected, an empty array a
     * list, a boolean a switch, a number a number input, a string a text input and null an empty
     * text.
     */
    fun fromJson(json: JsonObject, key: String): GroupSetting =
        GroupSetting(key, json.entrySet().map { (childKey, value) -> fromElement(childKey, value) })

    /**
     * The group's children under their keys, in their order.
     */
    fun toJson(setting: GroupSetting): JsonObject = JsonObject().also { json ->
        setting.children.forEach { child -> json.add(child.key, child.toJsonElement()) }
    }

    private fun fromElement(key: String, value: JsonElement): Setting = when {
        value.isJsonObject -> fromJson(value.asJsonObject, key)
        value.isJsonArray -> {
            val array = value.asJsonArray
            when {
                array.isEmpty -> ListTextSetting(key, emptyList())
                array.all { it.isJsonObject } -> GroupListSetting(key, array.map { fromJson(it.asJsonObject, key) })
                else -> ChoiceSetting(key, array.map { it.asString })
            }
        }
        value.isJsonNull -> TextSetting(key)
        value.asJsonPrimitive.isBoolean -> BooleanSetting(key, value.asBoolean)
        value.asJsonPrimitive.isNumber -> InputSetting(key, value.asString, isNumber = true)
        else -> InputSetting(key, value.asString, isNumber = false)
    }
}
