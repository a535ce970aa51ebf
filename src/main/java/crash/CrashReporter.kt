package crash

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the trees crash reports are handed to.
 */
object CrashReporter {
    private val trees = CopyOnWriteArrayList<CrashTree>()

    fun addTree(tree: CrashTree) {
        trees.add(tree)
    }
}
