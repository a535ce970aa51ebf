/*
 * Navigation entry callbacks that receive a loaded event together with its id, and later updated
 * events.
 */
package matchinfo.nav;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface MatchInfoListener extends NavigationEntry
{
  void onEventLoaded(String eventId, Event event);
  void onEventUpdated(Event event);
}
