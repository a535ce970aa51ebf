package app.permission;

import java.util.Random;

/**
 * Only ever returns a non-negative value when {@link #nextPositive()} is called
 */
public class PositiveRandom extends Random {
    public int nextPositive() {
        // Uses 31 random bits, so results range from 0 to Integer.MAX_VALUE.
        return next(31);
    }
}
