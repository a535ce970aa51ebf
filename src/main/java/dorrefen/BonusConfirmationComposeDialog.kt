/*
 * Draws a full-screen confirmation card with a title, a description and two full-width buttons
 * stacked vertically, over a drawable background painted behind a transparent rounded surface.
 * showBonusConfirmation loads the background drawable once per context and hands it to
 * drawDrawableBehind in the surface's drawBehind step. It passes the texts and click callbacks
 * down to confirmationContent, which builds the column and leaves the button labels to the two
 * RowScope helpers. Colors come from resource ids, and clicks are not handled here: each button
 * just invokes the callback it was given.
 */
package dorrefen

import android.graphics.drawable.Drawable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsSecondary
import kotlin.math.roundToInt

@Composable
fun showBonusConfirmation(
    title: String,
    description: String,
    primaryButtonText: String,
    secondaryButtonText: String,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Keying remember on context keeps the drawable from being reloaded on every recomposition; it
    // is fetched again only when the context changes. The lookup returns a nullable Drawable,
    // which drawDrawableBehind accepts.
    val backgroundDrawable = remember(context) {
        ContextCompat.getDrawable(context, ResourceIdsSecondary.bonusDialogBackground)
    }

    // The outer box fills the available space and centers the card, keeping 16 dp clear on each
    // side so the card never reaches the screen edges.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The transparent surface color lets the drawable painted in drawBehind show through, and
        // drawBehind paints before the surface content, so the texts and buttons sit on top of it.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .drawBehind { drawDrawableBehind(backgroundDrawable, this) },
            shape = RoundedCornerShape(16.dp),
            color = Color.Transparent
        ) {
            confirmationContent(
                title = title,
                description = description,
                onPrimaryClick = onPrimaryClick,
                onSecondaryClick = onSecondaryClick,
                primaryButtonText = primaryButtonText,
                secondaryButtonText = secondaryButtonText
            )
        }
    }
}

/**
 * Stretches the drawable over the whole draw area, from the origin to the scope size rounded to
 * whole pixels; for example, a 328.4 × 201.6 px area gives bounds 0,0 to 328,202. A null drawable
 * draws nothing.
 */
private fun drawDrawableBehind(
    drawable: Drawable?,
    scope: DrawScope
) {
    // Drawable.draw takes an android.graphics.Canvas, so the Compose canvas is unwrapped through
    // nativeCanvas below.
    val canvas = scope.drawContext.canvas
    drawable?.apply {
        // Bounds are set on every draw because the layout size can change between frames, and a
        // drawable with unset bounds covers an empty rectangle.
        setBounds(
            0,
            0,
            scope.size.width.roundToInt(),
            scope.size.height.roundToInt()
        )
        draw(canvas.nativeCanvas)
    }
}

/**
 * Lays out the card's inner column inside 16 dp padding, in this order: title, description,
 * primary button, a 12 dp gap and the secondary button.
 */
@Composable
private fun confirmationContent(
    title: String,
    description: String,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    primaryButtonText: String,
    secondaryButtonText: String,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = title,
                modifier = Modifier.padding(bottom = 8.dp),
                color = colorResource(ResourceIds2.popUpTextColor),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = description,
                modifier = Modifier.padding(bottom = 24.dp),
                color = colorResource(ResourceIds2.popUpTextColor),
                fontSize = 16.sp,
                lineHeight = 22.sp
            )

            // Both buttons have a fixed 48 dp height and span the card width, so the two actions
            // line up as equal bars.
            Button(
                onClick = onPrimaryClick,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(ResourceIds2.primaryButtonBackground)
                )
            ) {
                primaryButtonLabel(primaryButtonText)
            }

            Spacer(modifier = Modifier.height(12.dp))

            // The transparent container makes this read as a text-style action; the label still
            // gets its own color, because secondaryButtonLabel passes an explicit color to Text,
            // which takes precedence over this contentColor.
            Button(
                onClick = onSecondaryClick,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = colorResource(ResourceIds2.secondaryButtonContentColor)
                )
            ) {
                secondaryButtonLabel(secondaryButtonText)
            }
        }
    }
}

/**
 * The RowScope receiver limits these helpers to a Button's content lambda, which is a RowScope,
 * and each sets its text color explicitly instead of inheriting the button's content color.
 */
@Composable
private fun RowScope.primaryButtonLabel(primaryButtonText: String) {
    Text(
        text = primaryButtonText,
        color = colorResource(ResourceIds2.primaryButtonTextColor),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
private fun RowScope.secondaryButtonLabel(secondaryButtonText: String) {
    Text(
        text = secondaryButtonText,
        color = colorResource(ResourceIds2.secondaryButtonTextColor),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}
