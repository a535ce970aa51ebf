/*
 * Models an acca boost as either Active with a count or Applied with applied and total counts.
 */
package tortatra

sealed interface AccaBoostStatus {
    data class Active(val count: Int) : AccaBoostStatus

    data class Applied(val applied: Int, val total: Int) : AccaBoostStatus

    fun isActive(): Boolean = true

    fun isApplied(): Boolean = this is Applied
}
