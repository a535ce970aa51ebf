/*
 * Models one node of an editable settings tree. Groups and group lists hold other nodes, while the
 * leaf kinds hold a choice, a flag, a number or text input, free text, or a comma-separated list.
 * Leaf values live in Compose state objects, so edits made through the setters are seen by
 * composables reading the getters. Every kind hands both JSON output and validation to
 * SettingJsonMapper. getValue reports the key of an invalid number input rather than the setting's
 * own value.
 */
package app.debug

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.google.gson.JsonElement

sealed interface Setting {

    val key: String

    fun toJsonElement(): JsonElement

    /**
     * Null means the node is valid. Otherwise it is the key of the first number input whose text
     * does not parse, searched depth first through groups.
     */
    fun getValue(): String?

    class GroupSetting(
        override val key: String,
        val children: List<Setting>
    ) : Setting {

        override fun toJsonElement(): JsonElement = SettingJsonMapper.toJsonElement(this)

        override fun getValue(): String? = SettingJsonMapper.getValueOf(this)
    }

    class GroupListSetting(
        override val key: String,
        val items: List<GroupSetting>
    ) : Setting {

        override fun toJsonElement(): JsonElement = SettingJsonMapper.toJsonElement(this)

        override fun getValue(): String? = SettingJsonMapper.getValueOf(this)
    }

    class ChoiceSetting(
        override val key: String,
        val options: List<String>,
        initialIndex: Int = 0
    ) : Setting {
        /**
         * The index is not bounds-checked. The mapper reads options at this index whenever options
         * is not empty, so it must stay between 0 and options.size minus one.
         */
        private val selectedIndex = mutableIntStateOf(initialIndex)

        fun getSelectedIndex(): Int = selectedIndex.value

        fun setSelectedIndex(index: Int) {
            selectedIndex.value = index
        }

        override fun toJsonElement(): JsonElement = SettingJsonMapper.toJsonElement(this)

        override fun getValue(): String? = SettingJsonMapper.getValueOf(this)
    }

    class BooleanSetting(
        override val key: String,
        initial: Boolean
    ) : Setting {
        private val value = mutableStateOf(initial)

        /**
         * Named getValue2 because getValue is taken by the interface's validation result.
         */
        fun getValue2(): Boolean = value.value

        fun setValue(value: Boolean) {
            this.value.value = value
        }

        override fun toJsonElement(): JsonElement = SettingJsonMapper.toJsonElement(this)

        override fun getValue(): String? = SettingJsonMapper.getValueOf(this)
    }

    /**
     * isNumber decides both validation and whether JSON receives a number or a string.
     * restrictControlChars is not read by the mapper.
     */
    class InputSetting(
        override val key: String,
        initial: String,
        val isNumber: Boolean,
        val restrictControlChars: Boolean = false
    ) : Setting {
        private val text = mutableStateOf(initial)

        fun getText(): String = text.value

        fun setText(text: String) {
            this.text.value = text
        }

        override fun toJsonElement(): JsonElement = SettingJsonMapper.toJsonElement(this)

        override fun getValue(): String? = SettingJsonMapper.getValueOf(this)
    }

    /**
     * Unlike a number input it is never validated, and it defaults to empty text.
     */
    class TextSetting(
        override val key: String,
        initial: String = ""
    ) : Setting {
        private val text = mutableStateOf(initial)

        fun getText(): String = text.value

        fun setText(text: String) {
            this.text.value = text
        }

        override fun toJsonElement(): JsonElement = SettingJsonMapper.toJsonElement(this)

        override fun getValue(): String? = SettingJsonMapper.getValueOf(this)
    }

    class ListTextSetting(
        override val key: String,
        initial: List<String>
    ) : Setting {
        /**
         * Edited as one comma-joined string, so ["a","b"] shows as "a,b". The mapper splits it
         * back, trims each piece and drops empty ones, so "a, ,b" yields ["a","b"].
         */
        private val text = mutableStateOf(initial.joinToString(","))

        fun getText(): String = text.value

        fun setText(text: String) {
            this.text.value = text
        }

        override fun toJsonElement(): JsonElement = SettingJsonMapper.toJsonElement(this)

        override fun getValue(): String? = SettingJsonMapper.getValueOf(this)
    }
}
