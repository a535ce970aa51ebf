/*
 * Navigation entry type that declares no methods beyond those it inherits.
 */
package velnedex.corp.velderio.core.web;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface NavigableView extends NavigationEntry {

}
