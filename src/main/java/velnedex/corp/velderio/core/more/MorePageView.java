/*
 * Declares the navigable more-page screen operations: listing, clearing, refreshing and loading
 * items, toggling badge, swipe, buttons and feature flags, showing messages, opening a bonus page
 * and reloading.
 */
package velnedex.corp.velderio.core.more;

import velnedex.corp.velderio.core.data.ListItem;
import velnedex.corp.velderio.core.navigation.NavigableEntry;

import java.util.List;

import bonus.BonusCash;

public interface MorePageView extends NavigableEntry {

    public void setIndicatorVisible(boolean show);

    /**
     * Takes two independent flags that enable or disable the app-version and support-message
     * buttons.
     */
    public void setButtonsEnabled(boolean appVersionButton, boolean supportMessageAvailable);

    public void showItem(String id, String path, boolean enabled, boolean viewed);

    public void showItems(List<ListItem> items);

    public void clearItems();

    public void showMessage(String title, String description);

    public void setRefreshing(boolean refreshing);

    public void setLoading(boolean loading);

    public void setSwipeEnabled(boolean swipeEnabled);

    /**
     * Matches the bonus and cash-out flags that the item loader uses to drop EVDENIX and
     * CASHOUTBETS tiles.
     */
    public void setBonusesEnabled(boolean bonusesEnabled);

    public void setCashOutEnabled(boolean cashOutEnabled);

    public void openPage(BonusCash page);

    public void reload();

}
