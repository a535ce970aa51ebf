/*
 * List row for an empty open-bets list; the type's enum name serves as its id, so every instance
 * shares one id.
 */
package velnedex.corp.velderio.core.data;

public class EmptyOpenBetsItem extends BaseListItem {

    public EmptyOpenBetsItem() {
        super(ItemType.OPEN_BETS_EMPTY.name());
    }

    @Override
    public ItemType getType() {
        return ItemType.OPEN_BETS_EMPTY;
    }
}
