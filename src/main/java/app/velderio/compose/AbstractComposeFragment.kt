/*
 * Hosts a Compose screen whose state comes from a ComposeViewModel and which can also be shown as
 * a dialog. The view model is built lazily through a factory that calls createViewModel, and
 * onCreateView collects its state and passes each value to renderContent inside AppTheme. The
 * lifecycle callbacks forward start and stop to the view model. After the view exists, each
 * refresh signal from the view model re-runs the presenter's onViewReady, and so does a back press
 * in dialog mode.
 */
package app.velderio.compose

import androidx.compose.ui.semantics.testTagsAsResourceId
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.PhaseTimer
import velnedex.corp.velderio.core.navigation.NavigationEntry
import kotlinx.coroutines.launch
import navigation.NavigationDrawerHost
import theme.AppTheme
import kotlin.Lazy

/**
 * S is the screen state type: the view model must emit S and renderContent must draw it.
 */
abstract class AbstractComposeFragment<VM : ComposeViewModel<S>, S>(
    private val viewModelClass: Class<VM>
) : BasePresenterFragment<BasePresenter<NavigationEntry>, NavigationEntry>() {

    /**
     * ViewModelProvider keeps one instance per fragment store, so the factory runs only on first
     * access when no stored instance exists.
     */
    private val viewModelCache: Lazy<VM> = lazy { ViewModelProvider(this, ViewModelFactory()).get(viewModelClass) }

    override fun getPresenterView(): AbstractComposeFragment<VM, S> = this

    override fun createPresenter(context: ClientContext): BasePresenter<NavigationEntry> =
        BasePresenter(context)

    val viewModel: VM
        get() = viewModelCache.value

    /**
     * The presenter is set up by the base fragment and may be null, so callers either use a safe
     * call or must run only when it exists.
     */
    private val presenter: BasePresenter<NavigationEntry>?
        get() = (this as BasePresenterFragment<BasePresenter<NavigationEntry>, NavigationEntry>).presenter

    /**
     * Creates and returns the ViewModel associated with this Fragment.
     */
    abstract fun createViewModel(application: Application, clientContext: ClientContext): VM

    @Composable
    abstract fun renderContent(state: S)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ComponentDialog(requireContext(), theme)
        // Registering with the fragment as owner ties the callback to its lifecycle. Because it is
        // enabled, back no longer dismisses the dialog; it re-runs onViewReady instead.
        dialog.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                presenter!!.onViewReady(getPresenterView())
            }
        })
        // The title feature must be requested before the dialog gets content, which it has none of
        // yet.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Collection pauses when the lifecycle drops below STARTED, and the last value is
                // kept for recomposition.
                val state by viewModel.state.collectAsStateWithLifecycle()
                val context = LocalContext.current
                // Keying on context rebuilds the connection only when the composition's context
                // changes.
                val navigationConnection = remember(context) { ContextNavigationConnection(context) }
                AppTheme {
                    Box(
                        modifier = Modifier
                            .nestedScroll(navigationConnection)
                            .semantics(false) {
                                // This exposes test tags as resource ids to UI test tooling.
                                testTagsAsResourceId = true
                            }
                    ) {
                        renderContent(state)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onHidden()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.logger.endPhase(PhaseTimer.Phase.INIT)
        viewModel.onViewReady()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts on each start. Because the refresh channel is conflated, one
            // refresh requested while stopped is still delivered afterwards.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refreshFlow.collect { presenter?.onViewReady(getPresenterView()) }
            }
        }
    }

    private class ContextNavigationConnection(private val context: Context) : NestedScrollConnection {

        // Forwards the vertical pre-scroll to the hosting context without consuming any of it.
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            // For example, available.y of -12.7 truncates to -12 and is negated to 12.
            val offset = -available.y.toInt()
            var tempContext = context
            // The loop walks the wrapper chain until it reaches the first drawer host. If no host
            // is found, nothing is reported.
            while (tempContext is ContextWrapper) {
                if (tempContext is NavigationDrawerHost) {
                    tempContext.scrollHandler()?.onScrolled(offset)
                    break
                }
                tempContext = tempContext.baseContext
            }
            // Returning zero leaves the entire delta for the scrolling child.
            return Offset.Zero
        }
    }

    private inner class ViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // requireActivity throws if the fragment is detached, so viewModel must first be read
            // while attached.
            val application = requireActivity().application
            val clientContext = VelderioClient.getInstance()
            // The unchecked cast returns whatever createViewModel builds, whichever modelClass was
            // requested.
            return createViewModel(application, clientContext) as T
        }
    }
}
