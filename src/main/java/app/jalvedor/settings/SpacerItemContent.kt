/*
 * Renders a fixed 12 dp vertical gap as one lazy-list entry between sections.
 */
package app.jalvedor.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// List item that adds vertical space between sections.
class SpacerItemContent(
    private val items: List<Unit>
) {
    @Composable
    fun renderItem(LazyItemScope: LazyItemScope, index: Int) {
        // Index must be within items, else IndexOutOfBoundsException is thrown before the spacer
        // is emitted.
        val item = items[index]
        Spacer(modifier = Modifier.height(12.dp))
    }
}
