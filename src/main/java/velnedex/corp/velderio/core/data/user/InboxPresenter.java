/*
 * Drives the inbox list. On bind it subscribes to the InboxScreen, then shows the cached items or
 * a loading state, and it later renders each list the screen delivers through InboxListListener2.
 * Every shown item gets the shared ItemClickListener, whose taps go to openInboxItem; that method
 * marks the item read and either opens its action URL or asks the view to open the campaign. A
 * campaign id passed as a view argument is opened once, the first time a non-empty list is shown.
 */
package velnedex.corp.velderio.core.data.user;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.InboxScreen;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.data.InboxListItemData;
import velnedex.corp.velderio.core.navigation.UriNavigator;

import java.util.Objects;

import java.net.URI;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import app.permission.CollectionUtils;

public class InboxPresenter extends BasePresenter<InboxView>
{
	private final InboxScreen notificationInboxManager;

	private final InboxListListener2 mListener;
	private final ItemClickListener mClickedCallback;

    private String campaignIdToOpen;

	public InboxPresenter(ClientContext clientContext)
	{
		super(clientContext);
		this.notificationInboxManager = clientContext.getSchedule();
		mListener = new InboxListListener2();
		mClickedCallback = new ItemClickListener();
	}

	public void refresh()
	{
        notificationInboxManager.requestInboxUpdate();
	}

	@Override
	public void onViewBound(InboxView view)
	{
		super.onViewBound(view);

		// This is null when the view was opened without the argument, and in that case showList
		// never auto-opens an item.
		campaignIdToOpen = view.getStringArgument(InboxView.CAMPAIGN_ID_ARG);

        notificationInboxManager.addListener(mListener);

		List<InboxListItemData> inboxItems = notificationInboxManager.getInboxItems();

		if (!CollectionUtils.isNullOrEmpty(inboxItems))
		{
			showItems(inboxItems);
		}
		else
		{
			view.setLoading(true);
		}
        AnalyticsEventHub.IMPL.onOfferViewed(getLoginManager());
        stopPerformanceTrace();
    }

	@Override
	public void onViewUnbound(InboxView view)
	{
		super.onViewUnbound(view);
        // Undoes the addListener from onViewBound; without it the screen keeps calling back into
        // this presenter after its view is gone.
        notificationInboxManager.removeListener(mListener);
	}

	@Override
	@Nullable
	public String getTag()
	{
		return "inbox";
	}

	public final void openInboxItem(InboxListItemData item)
	{
		// The item is marked read even when it has no content and nothing opens.
		notificationInboxManager.markItemRead(item.getId());

        if (item.hasAnyContent())
        {
            if (!StringUtils.isEmpty(item.getActionUrl()))
            {
                postViewAction(view ->
				{
					try
					{
						// A malformed action URL makes URI.create throw IllegalArgumentException,
						// which is caught, so the tap only prints the stack trace.
						URI url = URI.create(item.getActionUrl());
						((UriNavigator) view.getNavigation()).openUri(url);
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
				});
            }
            else
            {
                postViewAction(view -> view.openCampaign(item.getId()));
            }
        }
	}

	public final void showItems(List<InboxListItemData> items)
	{
		// Callbacks are attached before the list is posted, so every displayed item already routes
		// taps to this presenter.
		CollectionUtils.forEachItem(items, this::registerClick);
		postViewAction(view -> showList(items, view));
	}

	public final void showList(List<InboxListItemData> items, InboxView view)
	{
		view.setLoading(false);
		view.showItems(items);
        if (!items.isEmpty() && campaignIdToOpen != null)
        {
            // The lookup runs before campaignIdToOpen is cleared because matchesCampaign reads
            // that field. Clearing it afterwards keeps later refreshes from reopening the same
            // item.
            InboxListItemData item = notificationInboxManager.findInboxItemMatching(this::matchesCampaign);
            campaignIdToOpen = null;
            if (item != null)
            {
                openInboxItem(item);
            }
        }
	}

	public final void registerClick(InboxListItemData itemData)
	{
		itemData.setCallback(mClickedCallback);
	}

    public final boolean matchesCampaign(InboxListItemData item)
    {
        return Objects.equals(item.getImageUrl(), campaignIdToOpen);
    }

    public static void openItem(InboxPresenter presenter, InboxListItemData item)
    {
        presenter.openInboxItem(item);
    }

    public static void renderList(InboxPresenter presenter, List<InboxListItemData> data)
    {
        presenter.showItems(data);
    }

    public class InboxListListener2 implements InboxScreen.InboxCallback<InboxListItemData>
    {
        @Override
        public void onItemsLoaded(List<InboxListItemData> result)
        {
            renderList(InboxPresenter.this, result);
        }
    }

    public class ItemClickListener implements InboxListItemData.Callback
    {
        @Override
        public void onItemAction(InboxListItemData item)
        {
            openItem(InboxPresenter.this, item);
        }
    }
}
