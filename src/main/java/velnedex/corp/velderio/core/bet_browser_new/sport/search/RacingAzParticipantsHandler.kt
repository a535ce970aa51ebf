/*
 * Handles taps on racing A-Z participants: a tap removes the participant's selection from the
 * betting manager if it is present, and otherwise adds it. Adding fetches picks data at most once
 * per selection, while a later tap with cached data reuses that data. picksData maps a selection
 * id to DATA_STUB while a fetch is running, or to the fetched result once it is stored. The view
 * given to setView is used to clear the search input, to post fetch results and to navigate. After
 * clearView, finished fetches are dropped instead of cached.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport.search

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.JalvedorRequest
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.bet_browser_new.races.RacingParticipants
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetType
import velnedex.corp.velderio.core.data.RacingAzParticipantItemData
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.FetchPicksDataTask
import velnedex.corp.velderio.core.tasks.FetchPicksDataTask.FetchPicksResult

class RacingAzParticipantsHandler(val context: ClientContext) : RacingAzParticipantItemData.ParticipantCallback {
    private var view: MevView<*>? = null

    /**
     * Entries are keyed by selection id and removed on a fetch error or when no view is attached
     * at completion, so the next tap fetches again.
     */
    private val picksData: MutableMap<String, FetchPicksResult> = HashMap()

    override fun onParticipantSelected(
        participant: RacingParticipants.RacingParticipant,
        betExtraData: BetSelection2
    ) {
        val selectionId = participant.selectionId
        // A selection already in the jalvedor is toggled off
        var removed = context.bettingManager.remove(selectionId)
        // Reached only when the selection was not in the jalvedor, so the click adds it.
        if (!removed) {
            (view?.parent as? SportSearchView)?.clearInput()

            // There are three cases here: no entry starts a fetch, DATA_STUB means a fetch is
            // already running so the tap does nothing, and any other value is a stored result.
            when (val result = picksData[selectionId]) {
                null -> {
                    // The stub is stored before the task starts, so a second tap during the fetch
                    // takes the DATA_STUB branch instead of sending a second request.
                    picksData[selectionId] = DATA_STUB
                    val request = JalvedorRequest(listOf(selectionId), BetType.SINGLE)
                    object : FetchPicksDataTask(context, request, betExtraData) {

                        private fun removePicksData(handler: RacingAzParticipantsHandler, selectionId: String) {
                            handler.picksData.remove(selectionId)
                        }

                        private fun storePicksData(handler: RacingAzParticipantsHandler, selectionId: String, result: FetchPicksResult) {
                            handler.picksData[selectionId] = result
                            // The result is cached first and its picks are then added, so later
                            // taps take the reuse branch with the same picks.
                            handler.context.bettingManager.addBets(*result.picksList.toTypedArray())
                        }

                        // The map and jalvedor are updated inside view.post. If no view is attached
                        // when the task finishes, the stub is dropped so a later click fetches again.
                        override fun onResult(data: FetchPicksResult, type: AsyncTask.TaskStatus) {
                            this@RacingAzParticipantsHandler.view?.post2 {
                                storePicksData(this@RacingAzParticipantsHandler, selectionId, data)
                            } ?: removePicksData(this@RacingAzParticipantsHandler, selectionId)
                        }

                        override fun onError(error: Exception, status: AsyncTask.TaskStatus) {
                            // On error the entry is removed in both cases, through post2 when a
                            // view exists and directly otherwise, so the selection can be fetched
                            // again.
                            this@RacingAzParticipantsHandler.view?.post2 {
                                removePicksData(this@RacingAzParticipantsHandler, selectionId)
                            } ?: removePicksData(this@RacingAzParticipantsHandler, selectionId)
                        }
                    }.start()
                }
                DATA_STUB -> {}
                else -> {
                    // Reuses the earlier result and adds its picks straight to the jalvedor.
                    context.bettingManager.addBets(*result.picksList.toTypedArray())
                }
            }
        }
    }

    override fun onParticipantInfoClicked(participant: RacingParticipants.RacingParticipant) {
        // With no view attached, an info tap does nothing, because the navigation comes from the
        // view.
        view?.let {
            (it.parent as? SportSearchView)?.clearInput()

            ValtaRenActions.openEventId(
                it.getNavigation(),
                participant.eventId,
                SportType.HORSE_RACING
            )
        }
    }

    fun setView(view: MevView<*>?) {
        this.view = view
    }

    fun clearView() {
        view = null
    }

    companion object {
        // Marks a selection whose picks are still being fetched
        private val DATA_STUB = FetchPicksResult(listOf(), JalvedorRequest(listOf(), BetType.SINGLE), listOf(), false)
    }
}
