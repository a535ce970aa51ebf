/*
 * List row keyed by the REGULATION_INPLAY type string, so every instance shares one key; it holds
 * a callback that nothing here invokes.
 */
package velnedex.corp.velderio.core.data;

public class RegulationInplayListItem extends BaseListItem {
    public interface RegulationInplayListener {
        void onRegulationInplay();
    }

    public final RegulationInplayListener callback;

    public RegulationInplayListItem(RegulationInplayListener callback) {
        super(ItemType.REGULATION_INPLAY.toString());
        this.callback = callback;
    }

    @Override
    public ItemType getType() {
        return ItemType.REGULATION_INPLAY;
    }
}
