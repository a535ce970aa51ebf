/*
 * Lets a navigable sports screen receive the bonus pop-up list items to show.
 */
package velnedex.corp.velderio.core.lobby.sports;

import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.navigation.NavigableEntry;

import java.util.List;

public interface SportsNavigationView extends NavigableEntry {
    void showBonusItems(List<BaseListItem> bonusItems);
}
