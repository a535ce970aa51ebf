/*
 * Draws a full-screen notice with the app logo near the top, a close label in the top-end corner,
 * a centred title and description, and a full-width button along the bottom. All children share
 * one Box inside the system-bar insets and are placed with align, so they overlay one another
 * rather than stack. The screen keeps no state, and both taps go straight to the callbacks the
 * caller passes in.
 */
package velderio.jalvedor.alerts

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config.ConfigHolder
import velnedex.corp.velderio.client.DrawableResources
import velnedex.corp.velderio.client.StringRes
import theme.Fonts

@Composable
fun JalvedorMaxReachedScreen(modifier: Modifier = Modifier, // Modifier to apply to the screen surface.
	onPositiveClick: () -> Unit, // Callback invoked when the positive button is clicked.
	onCloseClick: () -> Unit, // Callback invoked when the close label is clicked.
	@DrawableRes logoId : Int = ConfigHolder.getTheme().appLogo,
){
	// Needed because the semantics block is not composable, so stringResource cannot be used
	// inside it.
	val context = LocalContext.current
	Surface(modifier = modifier.fillMaxSize(),
		color = MaterialTheme.colorScheme.background){
		// The Surface colour fills the area behind the system bars, while the insets padding keeps
		// every child clear of them.
		Box(modifier = Modifier
			.fillMaxSize()
			.windowInsetsPadding(WindowInsets.systemBars)){
			// Logo at the top
			Box(modifier = Modifier
				.fillMaxWidth()
				.padding(top = 64.dp),
				contentAlignment = Alignment.TopCenter){
				// A null description marks the logo as decorative for accessibility services.
				Image(painter = painterResource(logoId),
					contentDescription = null)
			}
			// Close label in the top corner
			Text(text = stringResource(StringRes.closeLabel),
				modifier = Modifier
					.align(Alignment.TopEnd)
					.clickable { onCloseClick() }
					.padding(horizontal = 8.dp, vertical = 15.dp)
					.semantics { contentDescription = context.getString(StringRes.closeDescription) },
				color = MaterialTheme.colorScheme.onBackground,
				fontSize = 16.sp,
				fontFamily = Fonts.fontFamily())
			// Title and description
			Column(modifier = Modifier
				.align(Alignment.Center)
				.fillMaxWidth()
				.padding(horizontal = 50.dp),
				horizontalAlignment = Alignment.CenterHorizontally){
				// Its 26dp bottom padding sets the gap above the description.
				Text(text = stringResource(StringRes.maxReachedTitle),
					modifier = Modifier.padding(bottom = 26.dp),
					color = MaterialTheme.colorScheme.onBackground,
					fontSize = 52.sp,
					fontFamily = Fonts.fontFamily())
				// Unlike the title, no fontFamily is set here, so the family comes from the
				// ambient text style; the 16sp line height sets the spacing of wrapped lines.
				Text(text = stringResource(StringRes.maxReachedDescription),
					color = MaterialTheme.colorScheme.onBackground,
					fontSize = 14.sp,
					textAlign = TextAlign.Center,
					lineHeight = 16.sp)
			}
			// Positive button at the bottom
			Row(modifier = Modifier
				.align(Alignment.BottomCenter)
				.fillMaxWidth()
				.padding(horizontal = 8.dp, vertical = 12.dp)
				.height(40.dp)){
				// The row's 8dp padding plus the button's 4dp leaves the button 12dp from each
				// side edge. Because padding comes before height in the row's modifier, the row is
				// 12 + 40 + 12 = 64dp tall, and the button fills the inner 40dp.
				Button(onClick = onPositiveClick,
					modifier = Modifier
						.fillMaxWidth()
						.fillMaxHeight()
						.padding(horizontal = 4.dp),
					shape = RoundedCornerShape(4.dp)){
					Text(text = stringResource(StringRes.maxReachedButton),
						fontSize = 14.sp,
						fontWeight = FontWeight.Bold)
				}
			}
		}
	}
}

@Preview
@Composable
private fun JalvedorMaxReachedScreenPreview() {
	MaterialTheme {
		// Passing a fixed logo means the ConfigHolder default is never evaluated in the preview.
		JalvedorMaxReachedScreen(onPositiveClick = {},
			onCloseClick = {},
			logoId = DrawableResources.previewLogo)
	}
}
