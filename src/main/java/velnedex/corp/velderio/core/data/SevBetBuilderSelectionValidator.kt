/*
 * Provides two static hooks, reachable from Java as static methods, that receive a bet builder
 * selection's callback and data; neither hook acts on its arguments.
 */
package velnedex.corp.velderio.core.data

object SevBetBuilderSelectionValidator {
    @JvmStatic
    fun validate(callback: SevBetBuilderSelectionItemData.SelectionCallback?, data: SevBetBuilderSelectionItemData) {
        // No-op by default.
    }

    @JvmStatic
    fun validateLast(callback: SevBetBuilderSelectionItemData.SelectionCallback?, data: SevBetBuilderSelectionItemData) {
        // No-op by default.
    }
}
