/*
 * Adds an int counter to TutorialItem, restored from and saved to the bundle under the count key
 * next to the base class flags. Changes made through addCount and reset notify the listener.
 */
package app.tutorial;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Item that keeps a counter.
 *
 */
public class CountingItem extends TutorialItem {
    private final static String KEY_COUNT           = "count";

    private int mCount;

    public CountingItem(String id, ObjectNode bundle, ItemHost.ChangeListener<TutorialItem> listener) {
        super(id, bundle, listener);
        // A non-null bundle must contain count, because get is dereferenced without a has check.
        if (bundle != null) {
            mCount = bundle.get(KEY_COUNT).asInt();
        } else {
            mCount = 0;
        }
    }

    @Override
    public ObjectNode toBundle() {
        final ObjectNode bundle = super.toBundle();
        bundle.put(KEY_COUNT, mCount);
        return bundle;
    }

    public int getCount() {
        return mCount;
    }

    public void addCount(int value) {
        // Zero and negative values are ignored and trigger no notification. A large sum wraps past
        // Integer.MAX_VALUE, as any int addition does.
        if (value > 0) {
            mCount += value;
            notifyChanged();
        }
    }

    public void increment() {
        addCount(1);
    }

    /**
     * This notifies even when the count was already zero.
     */
    public void reset() {
        mCount = 0;
        notifyChanged();
    }
}
