/*
 * Lazy-list item provider that shows the same section title text at every index.
 */
package app.jalvedor.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import lazylist.LazyItemContentProvider

private class LazyStakeItems(
    private val items: List<Unit>,
    private val text: String
) : LazyItemContentProvider {
    @Composable
    override fun LazyItemScope.ItemContent(index: Int) {
        // Indexing only checks the position; the Unit element is never read.
        val item = items[index]
        SectionTitle(text = text)
    }
}
