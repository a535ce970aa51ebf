package callbacks

/**
 * Told when the button of an upsell row is clicked, with the four values the row was built from.
 */
fun interface ButtonClickCallback<P1, P2, P3, P4, R> {
    fun onSelectionClicked(p1: P1, p2: P2, p3: P3, p4: P4): R
}
