package app.velderio.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Body of a bottom sheet: a column no taller than maxHeight, with the drag handle on top when
 * showDragHandle is set.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetSurface(
    modifier: Modifier = Modifier,
    showDragHandle: Boolean = true,
    maxHeight: Dp = Dp.Unspecified,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier.heightIn(max = maxHeight)) {
        if (showDragHandle) {
            BottomSheetDefaults.DragHandle(modifier = Modifier.align(Alignment.CenterHorizontally))
        }
        content()
    }
}
