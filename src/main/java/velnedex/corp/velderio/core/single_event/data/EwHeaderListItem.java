/*
 * List item of type EW_HEADER that carries an odds string and a places string, both set at
 * construction and returned unchanged.
 */
package velnedex.corp.velderio.core.single_event.data;

import velnedex.corp.velderio.core.data.BaseListItem;

public class EwHeaderListItem extends BaseListItem {

    private String mOdds;

    private String mPlaces;

    public EwHeaderListItem(String id, String odds, String places) {
        super(id);

        mOdds = odds;
        mPlaces = places;
    }

    @Override
    public BaseListItem.ItemType getType() {
        return BaseListItem.ItemType.EW_HEADER;
    }

    public String getOdds() {
        return mOdds;
    }

    public String getPlaces() {
        return mPlaces;
    }
}
