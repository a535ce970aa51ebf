package preferences

/**
 * Key-value storage of strings and ints. Each save and remove reports whether it was written.
 */
interface PreferenceStore {
    fun saveString(key: String, value: String): Boolean

    fun getInt(key: String, defaultVal: Int): Int

    fun saveInt(key: String, value: Int): Boolean

    fun getString(key: String, defaultVal: String?): String?

    fun remove(key: String): Boolean
}
