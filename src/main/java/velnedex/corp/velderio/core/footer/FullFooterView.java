/*
 * Adds the slider controls and the whole-footer visibility switch, all of which FooterPresenter
 * drives, to the balance footer view.
 */
package velnedex.corp.velderio.core.footer;

import velnedex.corp.velderio.core.navigation.NavigableEntry;

public interface FullFooterView extends FooterView, NavigableEntry {
    void setSliderActive(boolean active);

    void showSliderText(String gameCode);

    void setFooterVisible(boolean visible);
}
