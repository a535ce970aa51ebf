package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import velnedex.corp.velderio.core.single_event.data.ForecastSelectionData;

/**
 * Horse-racing forecast/tricast row: the greyhounds forecast row bound the same way, under the
 * horse-racing row type.
 */
public class ForecastCastBetItem extends ForecastRowItem {
    public ForecastCastBetItem(ForecastSelectionData item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_FORECAST_ROW_ITEM;
    }
}
