/*
 * Presents one inbox message chosen by the view's "id" argument and looks it up in the InboxScreen
 * taken from the client context when the view binds. A found item is posted to the view, followed
 * by the history-viewed analytics event and the stop of the performance trace. A missing id or an
 * unknown item instead calls isVisible2 on the view and skips both.
 */
package velnedex.corp.velderio.core.data.user;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.InboxScreen;
import velnedex.corp.velderio.core.data.InboxListItemData;

import org.jetbrains.annotations.Nullable;

public class InboxDetailsPresenter extends BasePresenter<InboxDetailsView>
{
	private final InboxScreen notificationInboxManager;

	private String messageId;

	public InboxDetailsPresenter(ClientContext clientContext)
	{
		super(clientContext);
		this.notificationInboxManager = clientContext.getSchedule();
	}

	@Override
	public void onViewBound(final InboxDetailsView view)
	{
		super.onViewBound(view);
		// The id is read again on every bind, so a rebound view with another argument shows that
		// message.
		messageId = view.getStringArgument("id");

		if (messageId != null)
		{
			InboxListItemData item = notificationInboxManager.findInboxItem(messageId);
			if (item != null)
			{
				showItem(item);
                AnalyticsEventHub.IMPL.onHistoryViewed(getLoginManager());
                stopPerformanceTrace();
			}
			else
			{
				view.isVisible2();
			}
		}
		else
		{
			view.isVisible2();
		}
	}

	@Override
	public void onViewUnbound(InboxDetailsView view)
	{
		super.onViewUnbound(view);
	}

	private void showItem(final InboxListItemData data)
	{
		postViewAction(view -> view.showItem(data));
	}

    @Nullable
    @Override
    public String getTag()
    {
        return "inbox_details";
    }
}
