/*
 * Builds the list items for a greyhound racing single-event screen by wrapping each kind of
 * presenter data in its greyhound list item. Selection, favourite and participant data are stamped
 * with an SEV-home bet source before wrapping. Summary and forecast rows get no bet source.
 */
package app.scoreboard

import android.view.View
import app.velderio.list.ForecastRowItem
import app.velderio.list.GreyhoundsParticipantItem
import app.velderio.list.GreyhoundsSelectionItem
import app.velderio.list.GreyhoundsSummaryItem
import app.velderio.list.GreyhoundsUnnamedFavouriteItem
import velnedex.corp.velderio.core.NavigationScreenHost
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.ListItemRacingSelection
import velnedex.corp.velderio.core.data.ListItemUnnamedFavourite
import velnedex.corp.velderio.core.single_event.GreyhoundSingleEventPresenter
import velnedex.corp.velderio.core.single_event.data.AnimalRacingSEVSummaryData
import velnedex.corp.velderio.core.single_event.data.ForecastSelectionData

class SingleEventViewHolderFactory(parent: NavigationScreenHost, contentView: View)
    : RacingSingleEventView<GreyhoundSingleEventPresenter>(parent, contentView)
{
    override fun createSelectionItem(item: ListItemRacingSelection): GreyhoundsSelectionItem {
        // The bet source is set on the data before the item wraps it, so the item is built with
        // the SEV-home attribution already in place.
        item.setBetSource(BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME))
        return GreyhoundsSelectionItem(item, this, this)
    }

    override fun createFavouriteItem(item: ListItemUnnamedFavourite): GreyhoundsUnnamedFavouriteItem {
        item.setBetSource(BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME))
        return GreyhoundsUnnamedFavouriteItem(item, this)
    }

    override fun createSummaryItem(data: AnimalRacingSEVSummaryData): GreyhoundsSummaryItem {
        return GreyhoundsSummaryItem(data, this)
    }

    /**
     * Unlike selection and favourite rows, participant rows also record the event's id and name on
     * the source via setSourceEntity.
     */
    override fun createParticipantItem(data: ListItemRacingSelection): GreyhoundsParticipantItem {
        // Beyond the SEV source, participant rows also record the event's id and name.
        data.setBetSource(BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME).setSourceEntity(data.getEvent().getId(), data.getEvent().getName()))
        return GreyhoundsParticipantItem(data, this, this)
    }

    /**
     * Forecast rows receive only the selection data, with no reference back to this view.
     */
    override fun createCastBetItem(selection: ForecastSelectionData): ForecastRowItem {
        return ForecastRowItem(selection)
    }
}
