/*
 * Holds no screen state and sends one-shot actions to the UI over a buffered channel.
 */
package velderio.jalvedor.alerts

import android.app.Application
import app.velderio.compose.ComposeViewModel
import velnedex.corp.velderio.core.ClientContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class JalvedorViewModel(application: Application, clientContext: ClientContext) :
	ComposeViewModel<Unit>(application, clientContext)
{
	private val events = Channel<JalvedorAction>(Channel.BUFFERED)
	val eventFlow: Flow<JalvedorAction> = events.receiveAsFlow()

	fun initialize()
	{
		// Nothing to prepare for the initial state.
	}

	override fun createInitialState() = initialize()

	fun refresh() = requestRefresh()

	fun openJalvedor()
	{
		// trySend never suspends, so when the buffer is full the action is dropped; each action
		// reaches only one collector of eventFlow.
		events.trySend(JalvedorAction.OpenJalvedor)
	}
}
