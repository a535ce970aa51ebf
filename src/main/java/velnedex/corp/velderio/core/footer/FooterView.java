/*
 * View contract for a balance footer: a text line and a loading indicator, on top of
 * NavigationScreenHost.
 */
package velnedex.corp.velderio.core.footer;

import velnedex.corp.velderio.core.NavigationScreenHost;

public interface FooterView extends NavigationScreenHost {
    void setBalanceText(String text);

    void setLoading(boolean loading);

}
