/*
 * A league header row built from an event. It copies league name, id and country from the event's
 * first category and the event-group type from its sport category; a weakly held callback and an
 * optional coupon id and position are set after construction.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.navigation.PageType;

import java.lang.ref.WeakReference;

public class LeagueHeaderLobbyListItem extends BaseListItem {
    private final Country country;
    private String couponId;
    private int couponPosition;
    private final ColumnSource.EventGroupType eventGroupType;
    private final String leagueCategoryId;
    private final String leagueName;
    private WeakReference<Callback> mCallback;
    private PageType sourcePage;
    private final SportType sport;

    public interface Callback {
        void onAction(LeagueHeaderLobbyListItem leagueHeaderLobbyListItem);
    }

    public LeagueHeaderLobbyListItem(String id, Event event, PageType pageType) {
        super(id);
        // Index 0 is taken as the league, so an empty category list makes the constructor throw.
        ColumnSource category = event.getCategories().get(0);
        ColumnSource sportCategory = event.getCategory(ColumnSource.NodeType.SPORT);
        this.sourcePage = pageType;
        this.leagueCategoryId = category.getId();
        this.leagueName = category.getName();
        this.country = category.getCountry();
        // An event with no sport category leaves the group type null instead of failing.
        this.eventGroupType = sportCategory == null ? null : sportCategory.getEventGroupType();
        this.sport = event.getSport();
    }

    public SportType getSport() {
        return this.sport;
    }

    @Override
    public ItemType getType() {
        return ItemType.LEAGUE_HEADER_LOBBY;
    }

    public Callback getCallback() {
        // Null both when no callback was ever set and when the referent has been garbage
        // collected, so callers must check before use.
        WeakReference<Callback> weakReference = this.mCallback;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    public Country getCountry() {
        return this.country;
    }

    public String getCouponId() {
        return this.couponId;
    }

    public int getCouponPosition() {
        return this.couponPosition;
    }

    public ColumnSource.EventGroupType getEventGroupType() {
        return this.eventGroupType;
    }

    public String getLeagueCategoryId() {
        return this.leagueCategoryId;
    }

    public String getLeagueName() {
        return this.leagueName;
    }

    public PageType getSourcePage() {
        return this.sourcePage;
    }

    public LeagueHeaderLobbyListItem setCallback(Callback callback) {
        // Held weakly so this item does not keep the callback reachable; returns this to allow
        // chaining after construction.
        this.mCallback = new WeakReference<>(callback);
        return this;
    }

    public void setCoupon(String couponId, int couponPosition) {
        // Until this is called, the coupon id is null and the position 0.
        this.couponId = couponId;
        this.couponPosition = couponPosition;
    }
}
