/*
 * Presenter for a single event's info screen. It resolves the event from the session once, at
 * construction. Each time a view binds, it pushes the event to that view, reports the opening to
 * analytics and stops the performance trace.
 */
package matchinfo.nav;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;

import org.jetbrains.annotations.Nullable;

public class MatchInfoPresenter extends BasePresenter<MatchInfoListener>
{
  private final Event event;

  public MatchInfoPresenter(ClientContext session, String eventId)
  {
    super(session);
    // Resolved once here, so every later bind reuses this same instance.
    this.event = session.getEvents().getEventById(eventId);
  }

  @Nullable
  @Override
  public String getTag()
  {
    return "matchinfo";
  }

  @Override
  public void onViewBound(MatchInfoListener listener)
  {
    super.onViewBound(listener);
    listener.onEventLoaded(event.getId(), event);
    listener.onEventUpdated(event);
    AnalyticsEventHub.IMPL.onEventOpened(getLoginManager(), event.getId(), event.getName());
    stopPerformanceTrace();
  }

  @Override
  public void onViewUnbound(MatchInfoListener listener)
  {
    super.onViewUnbound(listener);
  }
}
