/*
 * Row wrapping one selection together with its event and market. Its id comes from the selection,
 * and its display name can be replaced or shortened through setters.
 */
package row;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;

public class SelectionRow implements Row {
    private final Event mEvent;
    private final Market mMarket;
    private final Selection mSelection;
    private String mCustomName;
    private boolean mUseShortName;
    /**
     * Starts as true and is only read through isEligible in this class.
     */
    private boolean mEligible = true;
    private boolean mHideSelectionName;

    public SelectionRow(Event event, Market market, Selection selection) {
        mEvent = event;
        mMarket = market;
        mSelection = selection;
    }

    public Event getEvent() {
        return mEvent;
    }

    public Market getMarket() {
        return mMarket;
    }

    /**
     * Precedence is custom name, then short name, then full name. For example, once a custom name
     * is set, mUseShortName has no effect.
     */
    public String getDisplayName() {
        if (mCustomName != null) {
            return mCustomName;
        }
        if (mUseShortName) {
            return mSelection.getShortName();
        }
        return mSelection.getName();
    }

    public Selection getSelection() {
        return mSelection;
    }

    public boolean isEligible() {
        return mEligible;
    }

    public boolean isHideSelectionName() {
        return mHideSelectionName;
    }

    public void setCustomName(String customName) {
        mCustomName = customName;
    }

    @Override
    public String getId() {
        // Rows built for the same selection therefore share one id.
        return mSelection.getId();
    }

    @Override
    public RowType getType() {
        return RowType.SELECTION;
    }

    public void setHideSelectionName(boolean hideSelectionName) {
        mHideSelectionName = hideSelectionName;
    }


    public void setUseShortName(boolean useShortName) {
        mUseShortName = useShortName;
    }
}
