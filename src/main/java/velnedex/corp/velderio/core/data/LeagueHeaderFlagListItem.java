/*
 * A league header row of type LEAGUE_HEADER_FLAG holding a country, a league name and a category
 * id. The protected constructor passes a null id to BaseListItem, and getCallback returns null.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.ColumnSource;

public class LeagueHeaderFlagListItem extends BaseListItem {
    private Country country;
    private ColumnSource.EventGroupType eventGroupType;
    private Listener listener;
    private String mLeagueCategoryId;
    private String mLeagueName;
    private ColumnSource.SportCategoryType sportType;

    public interface Listener {
    }

    @Override
    public ItemType getType() {
        return ItemType.LEAGUE_HEADER_FLAG;
    }

    public Country getCountry() {
        return this.country;
    }

    public String getLeagueCategoryId() {
        return this.mLeagueCategoryId;
    }

    public String getLeagueName() {
        return this.mLeagueName;
    }

    public Listener getCallback() {
        return null;
    }

    protected LeagueHeaderFlagListItem() {
        super((String) null);
    }
}
