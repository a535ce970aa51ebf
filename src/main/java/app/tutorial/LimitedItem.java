package app.tutorial;

import m8.s_2;

/**
 * Item that can be shown a few times.
 *
 */
public class LimitedItem extends CountingItem {

    private final static String KEY_DISPLAY_COUNT = "displayCount";

    private int displayCount;
    private final int maxDisplayCount;

    public LimitedItem(String id,
                s_2 bundle,
                ItemHost.ChangeListener<TutorialItem> listener,
                int maxDisplayCount) {
        super(id, bundle, listener);

        // The key is checked first, so bundles saved without a display count start at 0.
        if (bundle != null && bundle.X(KEY_DISPLAY_COUNT)) {
            displayCount = bundle.get(KEY_DISPLAY_COUNT).s();
        } else {
            displayCount = 0;
        }

        this.maxDisplayCount = maxDisplayCount;
    }

    @Override
    public void onInteract() {
        // With a maximum of 3, the first three interactions raise displayCount and reset the
        // counter; the fourth completes the item. A maximum of 0 completes on the first.
        if (displayCount >= maxDisplayCount) {
            super.complete();
        } else {
            incrementDisplayCount();
            reset();
        }
    }

    @Override
    public s_2 toBundle() {
        final s_2 bundle = super.toBundle();
        bundle.z0(KEY_DISPLAY_COUNT, displayCount);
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
