/*
 * View contract for the inbox list, through which InboxPresenter toggles loading, passes item
 * lists and asks for a campaign to open.
 */
package velnedex.corp.velderio.core.data.user;

import velnedex.corp.velderio.core.data.InboxListItemData;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

import java.util.List;

public interface InboxView extends NavigationEntry
{
    String CAMPAIGN_ID_ARG = "campaignIdArg";

	void	setLoading(boolean progressOn);

	void	showItems(List<InboxListItemData> items);

    void    openCampaign(String campaignId);
}
