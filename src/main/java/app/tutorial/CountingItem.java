package app.tutorial;

import m8.s_2;

/**
 * Item that keeps a counter.
 *
 */
public class CountingItem extends TutorialItem {
    private final static String KEY_COUNT           = "count";

    private int mCount;

    /**
     * Starts at 0 without a bundle; otherwise the count is restored from the "count" entry.
     */
    public CountingItem(String id, s_2 bundle, ItemHost.ChangeListener<TutorialItem> listener) {
        super(id, bundle, listener);
        if (bundle != null) {
            mCount = bundle.get(KEY_COUNT).s();
        } else {
            mCount = 0;
        }
    }

    @Override
    public s_2 toBundle() {
        // Builds on the parent's bundle so the enabled and completed flags are saved with the
        // count.
        final s_2 bundle = super.toBundle();
        bundle.z0(KEY_COUNT, mCount);
        return bundle;
    }

    public int getCount() {
        return mCount;
    }

    public void addCount(int value) {
        // Zero or negative values are ignored without notifying; only reset() lowers the count.
        if (value > 0) {
            mCount += value;
            notifyChanged();
        }
    }

    public void increment() {
        addCount(1);
    }

    public void reset() {
        mCount = 0;
        notifyChanged();
    }
}
