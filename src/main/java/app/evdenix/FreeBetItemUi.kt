/*
 * Immutable display data for one free bet row in the selection sheet.
 */
package app.evdenix

data class FreeBetItemUi(
    val id: String,
    val amount: String,
    val secondaryAmount: String?,
    val name: String,
    val validTo: String,
    val selected: Boolean
)
