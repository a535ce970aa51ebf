/*
 * Shows one boost type's promotion pop-up as a full-screen dialog. createViewModel reads the type
 * name from the fragment arguments and builds the view model. renderContent draws a tinted
 * backdrop and records where the pop-up is placed. A tap outside that area, or the pop-up's own
 * close callback, calls the view model's onClose. onStart stretches the window to the whole screen
 * with no dim and a transparent background, so the backdrop is the only shading.
 */
package tortatra

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import app.velderio.compose.AbstractComposeFragment
import velnedex.corp.velderio.client.StyleRes
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.BoostType

internal class PromotionPopUpDialog :
    AbstractComposeFragment<PromotionPopUpViewModel, PromotionPopUpUiState>(PromotionPopUpViewModel::class.java) {

    override fun getTheme(): Int = StyleRes.promotionPopUpDialog

    override fun getType(): PageType = PageType.PROMOTION_POP_UP

    override fun createViewModel(
        application: Application,
        clientContext: ClientContext
    ): PromotionPopUpViewModel {
        // valueOf is case-sensitive, so the name must match a constant exactly: "INSURANCE"
        // resolves, while "insurance" throws and is caught below.
        val boostTypeName = arguments?.getString("promotion_type")
        // A missing or unknown type name falls back to price match
        val type = boostTypeName?.let {
            // valueOf throws on an unknown name; the catch turns that into null so the elvis
            // fallback applies.
            try {
                BoostType.valueOf(it)
            } catch (e: Exception) {
                null
            }
        } ?: BoostType.PRICE_MATCH
        return PromotionPopUpViewModel(
            application,
            clientContext,
            type
        )
    }

    @Composable
    override fun renderContent(state: PromotionPopUpUiState) {
        // Bounds of the pop-up, used to close it on taps outside
        var popUpBounds by remember { mutableStateOf<Rect?>(null) }

        // pointerInput(Unit) installs the detector once; it reads popUpBounds when each tap
        // happens, so it sees the latest bounds without restarting.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(ResourceIds2.promotionPopUpBackground))
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { offset ->
                        val bounds = popUpBounds
                        if (bounds == null || !bounds.contains(offset)) {
                            viewModel.onClose()
                        }
                    })
                },
            contentAlignment = Alignment.Center
        ) {
            // The modifier updates popUpBounds after every placement, so the tap check follows any
            // change in the pop-up's size or position.
            PromotionPopUp(
                state.type,
                { viewModel.onClose() },
                Modifier.onGloballyPositioned { popUpBounds = it.boundsInParent() },
                state.accaBoostConfig
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // With no dialog there is no window, and nothing is changed.
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Without a transparent window background, the theme's window background would show
            // around or through the tinted backdrop.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    public companion object
}
