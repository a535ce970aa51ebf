/*
 * A horse racing row holding the list of non-runner participants it was given.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Participant;

import java.util.List;

public class ListItemNonRunners extends BaseListItem {
    private final List<Participant> mNonRunners;

    public ListItemNonRunners(List<Participant> nonRunners) {
        // The class name is the id, so every instance shares the id "ListItemNonRunners".
        super(ListItemNonRunners.class.getSimpleName());
        this.mNonRunners = nonRunners;
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_NON_RUNNERS;
    }

    public List<Participant> getNonRunners() {
        return this.mNonRunners;
    }
}
