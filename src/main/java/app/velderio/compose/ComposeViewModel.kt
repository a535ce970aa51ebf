package app.velderio.compose

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.PhaseTimer
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Base class for Compose ViewModels.
 * @property clientContext The client configuration and services.
 */
abstract class ComposeViewModel<S>(
    application: Application,
    val clientContext: ClientContext
) : AndroidViewModel(application) {

    /**
     * Logger for tracking ViewModel lifecycle phases, such as initialization.
     * The tag defaults to the simple class name of the ViewModel.
     */
    val logger: PhaseTimer = PhaseTimer(this::class.java.simpleName)

    /**
     * Property initializers and init blocks run in textual order, so logger must stay declared
     * above this block.
     */
    init {
        logger.startPhase(PhaseTimer.Phase.INIT)
    }

    /**
     * Mutable state flow that holds the view state of type [S].
     * Initialized with the initial state provided by [createInitialState].
     */
    val mutableState: MutableStateFlow<S> by lazy { MutableStateFlow(createInitialState()) }

    /**
     * Read-only state flow exposed to the UI layer.
     * Derived from [mutableState] to ensure encapsulation.
     */
    val state: StateFlow<S> by lazy { mutableState.asStateFlow() }

    /**
     * Channel for signaling data refresh events.
     * Configured as a conflated channel (capacity -1), meaning only the latest event is kept if the consumer is slow.
     */
    private val refreshChannel: Channel<Unit> = Channel(Channel.CONFLATED)

    /**
     * Flow exposed to the View, representing refresh requests.
     */
    val refreshFlow: Flow<Unit> = refreshChannel.receiveAsFlow()

    /**
     * Creates the initial state for the ViewModel.
     * This method is called once during lazy initialization of [mutableState].
     */
    abstract fun createInitialState(): S

    /**
     * Triggers a refresh event by sending a signal to the [refreshChannel].
     */
    fun requestRefresh() {
        // On a conflated channel this never suspends, and several calls before collection collapse
        // into one signal. The result is ignored, so a send after close is dropped silently.
        refreshChannel.trySend(Unit)
    }

    /**
     * Overrides must call super, or the INIT phase started at construction is never ended here.
     */
    open fun onViewReady() {
        logger.endPhase(PhaseTimer.Phase.INIT)
    }

    /**
     * Called from the fragment's onStart; the default is a no-op.
     */
    open fun onStart() { }

    /**
     * Called from the fragment's onStop, not only when it is hidden.
     */
    open fun onHidden() { }
}
