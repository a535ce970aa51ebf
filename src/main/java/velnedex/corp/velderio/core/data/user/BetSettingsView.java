/*
 * Declares what a presenter can do to this NavigationEntry view: set its title, visibility and
 * enabled state, and set entries by position or by value.
 */
package velnedex.corp.velderio.core.data.user;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface BetSettingsView extends NavigationEntry
{
	void setTitle(String title);

	void reset();

	void	setEntryText(int pos, String text);

	void setEntryState(String value, boolean state);

	void setVisible(boolean visible);

	void setEnabled(boolean enabled);

	void clearEntries();

	void	setEntryFlag(int pos, boolean selected);
}
