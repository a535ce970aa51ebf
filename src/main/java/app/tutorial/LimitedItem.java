/*
 * Limits how often an item is shown. Each interaction below the cap raises a persisted display
 * count and clears the inherited counter, and an interaction at or past the cap completes the
 * item.
 */
package app.tutorial;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Item that can be shown a few times.
 *
 */
public class LimitedItem extends CountingItem {

    private final static String KEY_DISPLAY_COUNT = "displayCount";

    private int displayCount;
    private final int maxDisplayCount;

    public LimitedItem(String id,
                ObjectNode bundle,
                ItemHost.ChangeListener<TutorialItem> listener,
                int maxDisplayCount) {
        super(id, bundle, listener);

        if (bundle != null && bundle.has(KEY_DISPLAY_COUNT)) {
            displayCount = bundle.get(KEY_DISPLAY_COUNT).asInt();
        } else {
            displayCount = 0;
        }

        // The cap is not written to the bundle, so each construction supplies it. A bundle without
        // displayCount starts the count at 0.
        this.maxDisplayCount = maxDisplayCount;
    }

    @Override
    public void onInteract() {
        // With maxDisplayCount 2, the first two interactions raise displayCount to 1 and then 2,
        // each firing two notifications, and the third interaction completes the item. A cap of 0
        // completes it on the first interaction.
        if (displayCount >= maxDisplayCount) {
            super.complete();
        } else {
            incrementDisplayCount();
            reset();
        }
    }

    @Override
    public ObjectNode toBundle() {
        final ObjectNode bundle = super.toBundle();
        bundle.put(KEY_DISPLAY_COUNT, displayCount);
        return bundle;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void incrementDisplayCount() {
        displayCount++;
        notifyChanged();
    }

}
