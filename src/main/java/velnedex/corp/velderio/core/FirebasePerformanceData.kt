/*
 * Holds a trace name and string attributes; addAttribute changes the map in place and returns the
 * same object for chaining.
 */
package velnedex.corp.velderio.core

data class FirebasePerformanceData @JvmOverloads constructor(
    val trackName: String?,
    val attributes: MutableMap<String, String> = HashMap()
) {
    fun addAttribute(key: String, value: String): FirebasePerformanceData {
        attributes[key] = value
        return this
    }
}
