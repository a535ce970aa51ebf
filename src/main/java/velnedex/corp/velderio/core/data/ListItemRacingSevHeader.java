/*
 * A racing header row for one sport, carrying a quick-result flag.
 */
package velnedex.corp.velderio.core.data;

public class ListItemRacingSevHeader extends BaseListItem {
    protected final boolean mQuickResult;
    protected final SportType mSport;

    public ListItemRacingSevHeader(SportType sportType, boolean quickResult) {
        // The id is built from the sport's id, so two headers for the same sport share an id.
        super("sev_header_" + sportType.sportId);
        this.mSport = sportType;
        this.mQuickResult = quickResult;
    }

    public SportType getSport() {
        return this.mSport;
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_SEV_HEADER;
    }

    public boolean isQuickResult() {
        return this.mQuickResult;
    }
}
