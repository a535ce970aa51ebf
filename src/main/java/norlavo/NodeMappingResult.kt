package norlavo

/**
 * Results of mapping one queue entry: the node made, if any, and the entries of its children.
 */
internal object NodeMappingResult {
    /** Nothing to record: no node and no children. */
    val EMPTY: Pair<ViewNode?, List<TreeNode>> = Pair(null, emptyList())
}
