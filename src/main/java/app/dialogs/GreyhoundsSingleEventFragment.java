/*
 * Racing fragment for greyhound events: it builds a DogRacesSingleEventPresenter from the
 * "description" argument and uses greyhound tab items of type GREYHOUNDS_SINGLE_EVENT.
 */
package app.dialogs;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.single_event.GreyhoundSingleEventPresenter;
import velnedex.corp.velderio.core.single_event.DogRacesSingleEventPresenter;
import velnedex.corp.velderio.core.ClientContext;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.scoreboard.GreyhoundsSingleEventItem;
import app.scoreboard.SingleEventItem;

import lombok.SneakyThrows;

public class GreyhoundsSingleEventFragment extends RacingSingleEventFragment<DogRacesSingleEventPresenter, GreyhoundSingleEventPresenter> {

    @NonNull
    @Override
    @SneakyThrows
    public DogRacesSingleEventPresenter createPresenter(ClientContext context) {
        // SneakyThrows lets checked exceptions from building the descriptor or presenter propagate
        // without being declared.
        return new DogRacesSingleEventPresenter(context, new PageDescriptor(getStringArgument("description")));
    }

    @Override
    public ItemType getTabType() {
        return ItemType.GREYHOUNDS_SINGLE_EVENT;
    }

    @Override
    public SingleEventItem createTab(String eventKey) {
        return new GreyhoundsSingleEventItem(eventKey);
    }
}
