package app.tutorial;

import app.tracking.Tracker;

import velnedex.corp.velderio.core.navigation.Navigator;

import java.io.Serializable;

/**
 * Host for one tutorial tip, exposing its display data and the item it wraps, while also acting as
 * a tracker and navigation listener.
 */
public interface ItemHost<D extends TutorialItem> extends Tracker, Navigator.NavigationListener{

    /**
     * Get position of this tip
     * @return position of tip
     */
    int getPosition();

    /**
     * Get type of this tip
     * @return string value of type of tip
     */
    String getType();

    /**
     * Get title text
     * @return title text
     */
    CharSequence getTitle();

    /**
     * Get description text
     * @return description text
     */
    CharSequence getDescription();

    /**
     * Get subtitle text
     * @return subtitle text
     */
    CharSequence getSubtitle();

    /**
     * Set index of selected item
     * @param index index of selected item
     */
    void setSelectedIndex(int index);

    /**
     * Check index of item usability
     * @param index index for check
     * @return true if that index could be selected
     */
    boolean isIndexEnabled(int index);

    /**
     * Is item visible
     * @return true if item is visible
     */
    boolean isVisible();

    /**
     * Get icon resource
     * @return icon resource
     */
    int getIconRes();

    /**
     * Get extras data
     * @return extras
     */
    Serializable getExtras();

    /**
     * Get related items
     * @return items data
     */
    D getData();

    /**
     * Called by TutorialItem.notifyChanged() with the item itself after each reported state
     * change.
     */
    interface ChangeListener<D> {
        void onItemChanged(D item);
    }
}
