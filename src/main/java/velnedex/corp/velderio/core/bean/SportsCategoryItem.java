/*
 * Adapts a SportsCategory to a simple item, taking its category as the id, its name and its
 * market-mover flag. It keeps the source for getItemData(), though equality ignores that source.
 */
package velnedex.corp.velderio.core.bean;

import velnedex.corp.velderio.core.lobby.sports.SportsCategory;

public class SportsCategoryItem extends BaseItem.SimpleItem {

    private SportsCategory itemData;

    public SportsCategoryItem(SportsCategory item) {
        super(item.getCategory(), item.mName, item.isMarketMovers());
        itemData = item;
    }

    public SportsCategory getItemData() {
        return itemData;
    }
}
