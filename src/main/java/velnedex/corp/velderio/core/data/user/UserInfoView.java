/*
 * Marker view type that declares nothing beyond NavigationEntry.
 */
package velnedex.corp.velderio.core.data.user;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface UserInfoView extends NavigationEntry
{
}
