/*
 * Holds three Compose lambdas for the settings bottom sheet. previewContent lays out a box and
 * draws a fixed sample state with no-op callbacks through BottomSheetContentDelegate. preview
 * hands previewContent to i3_2.f, and buttonLabel draws the button text. Each lambda goes to m_2.b
 * with its own integer key and false, and the result is cast back to a Function2 or Function3. All
 * three share one shape: the body runs only when composer.q returns true, otherwise composer.M()
 * is the only call, and u_2.o and u_2.n bracket the body behind u_2.k().
 */
package app.jalvedor.settings

import C1.F_2
import C1.S2_2
import C1.n_2
import C1.s_2
import C1.u_2
import D2.h_2
import M2.E_2
import O1.m_2
import U2.i_2
import V1.c_2
import androidx.compose.ui.Modifier
import d1.R0_2
import d1.U0_2
import d1.j_2
import velnedex.corp.velderio.client.StringRes
import java.math.BigDecimal
import v2.V
import z1.i3_2
import z1.i4_2

/**
 * The suppression covers the casts of each m_2.b result to a function type and of every value from
 * composer.D() to a callback type; because generic types are erased, none of these casts is
 * checked beyond the function's arity at runtime.
 */
@Suppress("UNCHECKED_CAST")
object JalvedorSettingsSingletons {
    // Sample bottom sheet content laid out in a box, with no-op callbacks
    @JvmField
    var previewContent: Function2<s_2, Int, Unit> =
        m_2.b(
            -1216765594,
            false,
            { composer: s_2, changed: Int ->
                if (composer.q((changed and 0x3) != 0x2, changed and 1)) {
                    // u_2.o here and u_2.n at the end sit behind the same u_2.k() check, so they
                    // run as a pair whenever that check answers the same way both times; the first
                    // argument repeats the key given to m_2.b.
                    if (u_2.k()) {
                        u_2.o(
                            -1216765594,
                            changed,
                            -1,
                            "velnedex.corp.velderio.client_compose.jalvedor_settings.ComposableSingletons\$JalvedorSettingsBottomSheetScreenKt.lambda\$-1216765594.<anonymous> (JalvedorSettingsBottomSheetScreen.kt:536)",
                        )
                    }
                    val modifier = U0_2.i(U0_2.h(Modifier.c0, 0.0f, 1, null), i_2.i(740))
                    val measurePolicy: V = j_2.i(c_2.a.b(), false)
                    // compositeKeyHash, localMap and materializedModifier are all computed before
                    // the node block opens at composer.J(), then written into the node through the
                    // S2_2 updater.
                    val compositeKeyHash = n_2.a(composer, 0).hashCode()
                    val localMap: F_2 = composer.s()
                    val materializedModifier = androidx.compose.ui.c_2.e(composer, modifier)
                    val nodeFactory = androidx.compose.ui.node.b_2.d0
                    val nodeConstructor = nodeFactory.b()
                    // This check runs before composer.J(), so n_2.c() is reached only when
                    // composer.l() returns null at that point.
                    if (composer.l() == null) {
                        n_2.c()
                    }
                    // Emit the layout node, creating it on first composition and reusing it afterwards
                    composer.J()
                    if (composer.f()) {
                        composer.L(nodeConstructor)
                    } else {
                        composer.t()
                    }
                    val updater = S2_2.b(composer)
                    S2_2.f(updater, measurePolicy, nodeFactory.d())
                    S2_2.f(updater, localMap, nodeFactory.f())
                    S2_2.f(updater, compositeKeyHash, nodeFactory.c())
                    S2_2.d(updater, nodeFactory.a())
                    S2_2.f(updater, materializedModifier, nodeFactory.e())
                    // The sample state is built fresh on every run rather than remembered; its
                    // minimumStake of 5 agrees with the £5.00 display text, and every field not
                    // named keeps JalvedorSettingsState's default.
                    val uiState =
                        JalvedorSettingsState(
                            quickStakesEnabled = false,
                            currencySymbol = "£",
                            defaultStake = "10",
                            quickStakes = listOf("5", "10", "20", "50"),
                            minimumStake = BigDecimal.valueOf(5),
                            minimumStakeDisplay = "£5.00",
                        )
                    // Each callback is remembered so the same instance is reused across recompositions
                    var onOddsDisplayChanged = composer.D()
                    if (onOddsDisplayChanged == s_2.a.a()) {
                        // The parameter types here must match the cast at the
                        // BottomSheetContentDelegate call, since composer.D() hands back an
                        // untyped value.
                        onOddsDisplayChanged = { _: OddsDisplay -> }
                        composer.u(onOddsDisplayChanged)
                    }
                    var onAcceptChangedSelected = composer.D()
                    if (onAcceptChangedSelected == s_2.a.a()) {
                        onAcceptChangedSelected = { _: AcceptOddsChanges -> }
                        composer.u(onAcceptChangedSelected)
                    }
                    var onStakeChanged = composer.D()
                    if (onStakeChanged == s_2.a.a()) {
                        onStakeChanged = { _: String -> }
                        composer.u(onStakeChanged)
                    }
                    var onPredefinedStakeChanged = composer.D()
                    if (onPredefinedStakeChanged == s_2.a.a()) {
                        onPredefinedStakeChanged = { _: Int, _: String -> }
                        composer.u(onPredefinedStakeChanged)
                    }
                    var onSubmit = composer.D()
                    if (onSubmit == s_2.a.a()) {
                        onSubmit = {}
                        composer.u(onSubmit)
                    }
                    var onIndexSelected = composer.D()
                    if (onIndexSelected == s_2.a.a()) {
                        onIndexSelected = { _: Int -> }
                        composer.u(onIndexSelected)
                    }
                    var onDismiss = composer.D()
                    if (onDismiss == s_2.a.a()) {
                        onDismiss = {}
                        composer.u(onDismiss)
                    }
                    var onCancel = composer.D()
                    if (onCancel == s_2.a.a()) {
                        onCancel = {}
                        composer.u(onCancel)
                    }
                    // The casts check only arity at runtime, so the callbacks must be passed in
                    // the delegate's parameter order; two one-argument lambdas swapped here would
                    // still pass the casts.
                    JalvedorSettingsBottomSheetScreenKt.BottomSheetContentDelegate(
                        uiState,
                        onOddsDisplayChanged as (OddsDisplay) -> Unit,
                        onAcceptChangedSelected as (AcceptOddsChanges) -> Unit,
                        onStakeChanged as (String) -> Unit,
                        onPredefinedStakeChanged as (Int, String) -> Unit,
                        onSubmit as () -> Unit,
                        onIndexSelected as (Int) -> Unit,
                        onDismiss as () -> Unit,
                        onCancel as () -> Unit,
                        composer,
                        115043760,
                    )
                    // Placed after the delegate call, so everything the delegate emits lands
                    // between composer.J() and composer.w().
                    composer.w()
                    if (u_2.k()) {
                        u_2.n()
                    }
                } else {
                    // When composer.q returns false, this is the only call made, and neither the
                    // node nor the callbacks are touched.
                    composer.M()
                }
                Unit
            },
        ) as Function2<s_2, Int, Unit>

    // Wraps the sample content in a surface
    @JvmField
    var preview: Function2<s_2, Int, Unit> =
        m_2.b(
            122167265,
            false,
            { composer: s_2, changed: Int ->
                if (composer.q((changed and 0x3) != 0x2, changed and 1)) {
                    // The guard above passes (changed and 0x3) != 0x2 to composer.q: changed = 2
                    // gives false, changed = 0 or 1 gives true, and changed and 1 goes along as
                    // the second argument.
                    if (u_2.k()) {
                        u_2.o(
                            122167265,
                            changed,
                            -1,
                            "velnedex.corp.velderio.client_compose.jalvedor_settings.ComposableSingletons\$JalvedorSettingsBottomSheetScreenKt.lambda\$122167265.<anonymous> (JalvedorSettingsBottomSheetScreen.kt:535)",
                        )
                    }
                    // previewContent is read from its mutable field each time this runs, so a
                    // reassignment shows up here; it is the eighth argument, and every other
                    // leading slot is null, 0L or 0.0f.
                    i3_2.f(null, null, 0L, 0L, 0.0f, 0.0f, null, previewContent, composer, 12582912, 127)
                    if (u_2.k()) {
                        u_2.n()
                    }
                } else {
                    composer.M()
                }
                Unit
            },
        ) as Function2<s_2, Int, Unit>

    // Label text shown inside the button
    @JvmField
    var buttonLabel: Function3<R0_2, s_2, Int, Unit> =
        m_2.b(
            -353768218,
            false,
            { _: R0_2, composer: s_2, changed: Int ->
                if (composer.q((changed and 0x11) != 16, changed and 1)) {
                    // Here the mask is 0x11 against 16: changed = 16 gives false as composer.q's
                    // first argument, while changed = 17 or 0 gives true.
                    if (u_2.k()) {
                        u_2.o(
                            -353768218,
                            changed,
                            -1,
                            "velnedex.corp.velderio.client_compose.jalvedor_settings.ComposableSingletons\$JalvedorSettingsBottomSheetScreenKt.lambda\$-353768218.<anonymous> (JalvedorSettingsBottomSheetScreen.kt:302)",
                        )
                    }
                    // The label text comes from the jalvedor_settings_button string and is styled
                    // through bottomSheetTextStyle. The R0_2 argument of the lambda is never used.
                    i4_2.j(
                        h_2.a(StringRes.jalvedor_settings_button, composer, 0),
                        null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        JalvedorSettingsBottomSheetScreenKt.bottomSheetTextStyle(U2.y_2.f(14), E_2.b.f(), composer, 54),
                        composer,
                        0,
                        0,
                        131070,
                    )
                    if (u_2.k()) {
                        u_2.n()
                    }
                } else {
                    composer.M()
                }
                Unit
            },
        ) as Function3<R0_2, s_2, Int, Unit>

    /**
     * Returns whatever buttonLabel holds at call time, so an earlier reassignment of the field is
     * reflected.
     */
    fun buttonLabelContent(): Function3<R0_2, s_2, Int, Unit> = buttonLabel
}
