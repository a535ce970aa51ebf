/*
 * Pop-up dialog for the squads bet-builder widget. It inflates its layout, looks up the odds text,
 * the two participant names, the scoreboard and the selection view, and lets
 * BetBuilderAccaPresenter fill them through the BetBuilderDialogView setters. The presenter is
 * built with the client context and two null arguments. Every setter writes to a lateinit view, so
 * none may be called before onViewCreated has run. Selections are drawn by
 * BetBuilderAccaSelectionAdapter rather than by this class.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import sev.grid.BetBuilderAccaSelectionAdapter
import app.dialogs.ButtonDialogFragment
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.BetBuilderDirectionView
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.client.ui.view.ScoreboardWithCardsView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData
import velnedex.corp.velderio.core.dialog.BetBuilderAccaPresenter
import velnedex.corp.velderio.core.dialog.BetBuilderDialogView
import velnedex.corp.velderio.core.navigation.PageType

class SquadsBetBuilderFragment :
    ButtonDialogFragment<BetBuilderAccaPresenter, BetBuilderDialogView>(),
    BetBuilderDialogView {
    private lateinit var betBuilderOdds: BaseTextView
    private lateinit var participant1: BaseTextView
    private lateinit var participant2: BaseTextView
    private lateinit var scoreboard: ScoreboardWithCardsView
    private lateinit var betBuilderItem: BetBuilderDirectionView

    /**
     * Identifies this pop-up to navigation as the squads bet-builder widget pop-up.
     */
    override fun getType(): PageType = PageType.SQUADS_BB_WIDGET_POP_UP

    override fun createPresenter(context: ClientContext?): BetBuilderAccaPresenter =
        BetBuilderAccaPresenter(context, null, null)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(
        ViewResources.squads_bet_builder_dialog_fragment,
        container,
        false,
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        betBuilderOdds = view.findViewById(ResourceIds3.betBuilderOdds)
        betBuilderItem = view.findViewById(ResourceIds3.betBuilderItem)
        participant1 = view.findViewById(ResourceIds3.participant1)
        participant2 = view.findViewById(ResourceIds3.participant2)
        scoreboard = view.findViewById(ResourceIds3.scoreboard)
        // The scoreboard's default text colour is set from the primaryText resource before
        // showEvent binds any event.
        scoreboard.setDefaultScoreboardTextColor(ResourceIds2.primaryText)
    }

    override fun getPresenterView(): BetBuilderDialogView = this

    override fun setOdds(odds: String) {
        betBuilderOdds.text = odds
    }

    /**
     * textSize is not used. For example, six selections leave only the first four, while two
     * selections are both kept.
     */
    override fun setSelections(
        selectionsData: List<SevBetBuilderSelectionItemData.SelectionData>,
        textSize: Float,
    ) {
        // At most four selections are shown in the pop-up
        val data = selectionsData.take(4)
        BetBuilderAccaSelectionAdapter.renderSelections(
            betBuilderItem,
            data,
            true,
        )
    }

    override fun showEvent(event: Event) {
        // Every event is bound in the SUMMARY period-timer mode, whatever state the event is in.
        scoreboard.bindEvent(event, PeriodTimerView.Mode.SUMMARY)
    }

    override fun setParticipant1Name(participant1Name: String) {
        participant1.text = participant1Name
    }

    override fun setParticipant2Name(participant2Name: String) {
        participant2.text = participant2Name
    }

    companion object
}
