/*
 * Adds a BigDecimal stake to CountingItem, saved as text under user_entered_stake beside the count
 * and flags. setStake notifies on every call, even when the value is unchanged.
 */
package app.tutorial;

import velnedex.corp.velderio.core.data.VelderioConstants;

import java.math.BigDecimal;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Counting item that also keeps a user-entered stake.
 *
 *
 */
public class StakeItem extends CountingItem {
    private final static String KEY_ENTERED_STAKE = "user_entered_stake";

    private BigDecimal mStake;

    /**
     * Without a bundle the stake starts as VelderioConstants.INVALID_STAKE.
     */
    public StakeItem(String id, ObjectNode bundle, ItemHost.ChangeListener<TutorialItem> listener) {
        super(id, bundle, listener);
        if (bundle != null) {
            // A non-null bundle must hold this key with text that BigDecimal can parse.
            mStake = new BigDecimal(bundle.get(KEY_ENTERED_STAKE).asText());
        } else {
            mStake = VelderioConstants.INVALID_STAKE;
        }
    }

    @Override
    public ObjectNode toBundle() {
        final ObjectNode bundle = super.toBundle();
        // toPlainString writes no exponent, so 2.50 is saved as "2.50" and parses back with the
        // same scale.
        bundle.put(KEY_ENTERED_STAKE, mStake.toPlainString());
        return bundle;
    }

    public BigDecimal getStake() {
        return mStake;
    }

    public void setStake(BigDecimal entered_stake) {
        mStake = entered_stake;
        notifyChanged();
    }
}
