/*
 * List row for an empty cash-out list; the type's enum name serves as its id, so every instance
 * shares one id.
 */
package velnedex.corp.velderio.core.data;

public class EmptyCashOutItem extends BaseListItem {

    public EmptyCashOutItem() {
        super(ItemType.CASH_OUT_BETS_EMPTY.name());
    }

    @Override
    public ItemType getType() {
        return ItemType.CASH_OUT_BETS_EMPTY;
    }
}
