/*
 * Declares the view side of a bet-builder dialog: a presenter pushes it the event, both
 * participant names, odds text and selections drawn at a given text size.
 */
package velnedex.corp.velderio.core.dialog

import app.dialog.DialogView

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData

interface BetBuilderDialogView : DialogView {
	fun showEvent(event: Event)
	fun setParticipant1Name(participant1Name: String)
	fun setOdds(odds: String)
	fun setSelections(selectionsData: List<SevBetBuilderSelectionItemData.SelectionData>, textSize: Float)
	fun setParticipant2Name(participant2Name: String)
}
