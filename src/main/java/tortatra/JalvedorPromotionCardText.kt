package tortatra

/** Title and optional description shown on a promotion card. */
data class JalvedorPromotionCardText(
    val title: String,
    val description: String? = null,
)
