/*
 * The horse racing variant of the racing single-event screen. Each tab id becomes a new
 * HorseRacingSingleEventItem with the matching item type. The presenter is a
 * HorseRacesSingleEventPresenter built from the description string argument.
 */
package app.dialogs;

import lombok.SneakyThrows;
import androidx.annotation.NonNull;

import app.scoreboard.HorseRacingSingleEventItem;
import app.scoreboard.SingleEventItem;
import velnedex.corp.velderio.core.data.ListItem.ItemType;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.single_event.HorseRacesSingleEventPresenter;
import velnedex.corp.velderio.core.single_event.HorseRacingSingleEventPresenter;

public class SingleEventHorseRacingFragment extends RacingSingleEventFragment<HorseRacesSingleEventPresenter, HorseRacingSingleEventPresenter> {
    @Override
    public SingleEventItem createTab(String id) {
        return new HorseRacingSingleEventItem(id);
    }

    @Override
    public ItemType getTabType() {
        return ItemType.HORSE_RACING_SINGLE_EVENT;
    }

    /**
     * SneakyThrows lets a checked exception from building the PageDescriptor or the presenter
     * leave this method without being declared, so it reaches the caller unchanged.
     */
    @NonNull
    @Override
    @SneakyThrows
    public HorseRacesSingleEventPresenter createPresenter(ClientContext clientContext) {
        return new HorseRacesSingleEventPresenter(clientContext, new PageDescriptor(getStringArgument("description")));
    }
}
