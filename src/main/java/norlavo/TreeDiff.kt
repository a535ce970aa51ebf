/*
 * Diffs two ordered sibling lists of view nodes by id, using a longest-common-subsequence table
 * and then walking it backwards from both ends. Matched ids count as changed when their signatures
 * differ, and their children are diffed recursively. Unmatched new nodes are added and unmatched
 * old nodes are removed, each together with its whole subtree. Results from every level are merged
 * into one triple of added, removed and changed pairs.
 */
package norlavo

object TreeDiff {
    // Compare two lists of nodes and return added, removed, and changed ViewNodes
    fun diffTrees(oldItems: List<ViewNode>, newItems: List<ViewNode>): Triple<List<ViewNode>, List<ViewNode>, List<Pair<ViewNode,ViewNode>>> {
        val added = mutableListOf<ViewNode>()
        val removed = mutableListOf<ViewNode>()
        val changed = mutableListOf<Pair<ViewNode,ViewNode>>()
        val oldIds = oldItems.map { it.id }
        val newIds = newItems.map { it.id }
        val oldLen = oldIds.size
        val newLen = newIds.size
        // Build longest common subsequence table for ordered comparison
        val lcs = Array(oldLen + 1) { IntArray(newLen + 1) }
        for (i in 0 until oldLen) {
            for (j in 0 until newLen) {
                // lcs[i+1][j+1] holds the common-subsequence length of the first i+1 old ids and
                // the first j+1 new ids. For old [A,B] and new [B,C], the final cell is 1.
                if (oldIds[i] == newIds[j]) lcs[i + 1][j + 1] = lcs[i][j] + 1
                else lcs[i + 1][j + 1] = maxOf(lcs[i][j + 1], lcs[i + 1][j])
            }
        }
        var i = oldLen - 1
        var j = newLen - 1
        while (i >= 0 || j >= 0) {
            // When the ids differ, the next branch treats the new node as added whenever skipping
            // it keeps the subsequence at least as long. On ties, additions are therefore taken
            // first. Because the walk runs from the end, each list ends up in reverse order.
            if (i >= 0 && j >= 0 && oldIds[i] == newIds[j]) {
                val oldNode = oldItems[i]
                val newNode = newItems[j]
                // Children are diffed even when the signatures are equal.
                if (oldNode.signature != newNode.signature) {
                    changed.add(oldItems[i] to newItems[j])
                }
                // Recursively diff children for matched nodes
                val (childAdded, childRemoved, childChanged) = diffTrees(
                    oldItems[i].children,
                    newItems[j].children
                )
                added.addAll(childAdded)
                removed.addAll(childRemoved)
                changed.addAll(childChanged)
                i--
                j--
            } else if (j >= 0 && (i < 0 || lcs[i + 1][j] >= lcs[i][j + 1])) {
                // Node added, collect its whole subtree
                val subtree = mutableListOf<ViewNode>()
                run {
                    val queue = ArrayDeque<ViewNode>()
                    queue.addLast(newItems[j])
                    while (queue.isNotEmpty()) {
                        val n = queue.removeFirst()
                        subtree.add(n)
                        queue.addAll(n.children)
                    }
                }
                // The subtree is listed breadth-first: the node itself, then its children level by
                // level.
                added.addAll(subtree.toList())
                j--
            } else if (i >= 0) {
                // Node removed, collect its whole subtree
                val subtree = mutableListOf<ViewNode>()
                run {
                    val queue = ArrayDeque<ViewNode>()
                    queue.addLast(oldItems[i])
                    while (queue.isNotEmpty()) {
                        val n = queue.removeFirst()
                        subtree.add(n)
                        queue.addAll(n.children)
                    }
                }
                removed.addAll(subtree.toList())
                i--
            }
        }
        return Triple(added, removed, changed)
    }

}
