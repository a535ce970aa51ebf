/*
 * A racing cast header row whose flag marks the tricast case; every instance uses its class name
 * as id.
 */
package velnedex.corp.velderio.core.data;

public class ListItemRaceCastHeader extends BaseListItem {
    private final boolean isTricast;

    public ListItemRaceCastHeader(boolean isTricast) {
        super(ListItemRaceCastHeader.class.getSimpleName());
        this.isTricast = isTricast;
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_CAST_HEADER;
    }

    public boolean isTricast() {
        return this.isTricast;
    }
}
