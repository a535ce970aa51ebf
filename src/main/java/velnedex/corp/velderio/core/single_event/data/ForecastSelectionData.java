/*
 * List row for one runner in a cast-bet grid. It holds the runner's number, name, silk URL and one
 * SelectionState per column, and updates that array in place. notifySelectionChanged reports a
 * column change to the listener, and resetSelections unchecks every visible column.
 */
package velnedex.corp.velderio.core.single_event.data;

import events.RaceType;

import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.single_event.ForecastSelectionListener;

public class ForecastSelectionData extends BaseListItem {

    private final RaceType type;
    private String horseNumber;
    private int horseNumberInt;
    private String name;
    private String silkUrl;
    /**
     * The array is stored as passed, so resetSelections also changes the caller's array.
     */
    private SelectionState[] selections;
    private ForecastSelectionListener listener;
    /**
     * Shadows the base id: getId returns this field, which setId can change later while the base
     * keeps the constructor id.
     */
    private String id;

    public ForecastSelectionData(String id, RaceType type, int horseNumber, String name, String silkUrl, SelectionState[] selections) {
        super(id);
        this.id = id;
        this.type = type;

        // The string form of the number is set together with the int through setHorseNumberInt.
        setHorseNumberInt(horseNumber);

        this.name = name;
        this.silkUrl = silkUrl;
        this.selections = selections;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public BaseListItem.ItemType getType() {
        return BaseListItem.ItemType.RACING_SELECTION_CAST_BET;
    }

    public String getHorseNumber() {
        return horseNumber;
    }

    public int getHorseNumberInt() {
        return horseNumberInt;
    }

    public String getName() {
        return name;
    }

    public SelectionState[] getSelections() {
        return selections;
    }


    public String getSilkUrl() {
        return silkUrl;
    }

    public void notifySelectionChanged(int index) {
        // The listener must be set first, because it is called without a null check.
        listener.onForecastSelected(this, index);
    }

    public void resetSelections() {
        for (int i = 0; i < selections.length; i++) {
            // NOT_VISIBLE cells keep their state, and CHECKED and DISABLED cells become UNCHECKED.
            // For example, [CHECKED, NOT_VISIBLE, DISABLED] becomes [UNCHECKED, NOT_VISIBLE,
            // UNCHECKED].
            if (selections[i] != SelectionState.NOT_VISIBLE) {
                selections[i] = SelectionState.UNCHECKED;
            }
        }
    }

    public void setHorseNumberInt(int horseNumberInt) {
        this.horseNumberInt = horseNumberInt;
        // A number of 7 is shown as "7", while 0 is shown as an empty string.
        horseNumber = horseNumberInt == 0 ? "" : String.valueOf(horseNumberInt);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListener(ForecastSelectionListener listener) {
        this.listener = listener;
    }
}
