/*
 * View contract for showing one inbox item, adding one display method to NavigationEntry.
 */
package velnedex.corp.velderio.core.data.user;

import velnedex.corp.velderio.core.data.InboxListItemData;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface InboxDetailsView extends NavigationEntry
{
	void showItem(InboxListItemData item);
}
