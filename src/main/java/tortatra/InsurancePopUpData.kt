/*
 * Pop-up title resource with an optional minimum selection count and minimum odds.
 */
package tortatra

data class InsurancePopUpData(
    public val titleRes: Int,
    public val minSelectionCount: Int?,
    public val minOdds: String?
)
