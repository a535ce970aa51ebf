/*
 * Immutable record of six booleans, three longs and five ints with value equality, plus a static
 * helper that samples free heap memory. equals compares all fourteen fields. hashCode folds the
 * same fields with the multiplier 31 in constructor-parameter order, so two instances built from
 * the same arguments are equal and hash alike. readFreeMemory uses only its own two static fields.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlagSource2 {

    public final int countA;

    public final long timestampB;

    public final int sizeA;

    public final int sizeB;

    public final int countB;

	public final boolean hasFlagA;
	public final boolean hasFlagB;
	public final boolean hasFlagC;
	public final boolean hasFlagD;
	public final boolean hasFlagE;
	public final boolean hasFlagF;

    public final long timestampA;
    public final long timestampC;

    public final int countC;

	/**
	 * Parameter order differs from field-declaration order and interleaves booleans, longs and
	 * ints. Several adjacent parameters share a type, so swapped arguments still compile.
	 */
	public FlagSource2(
			boolean hasFlagA,
			long timestampB,
			int sizeA,
			int sizeB,

			boolean hasFlagC,
			long timestampA,
			int countA,
			int countB,

			boolean hasFlagB,
			boolean hasFlagD,
			long timestampC,
			int countC,
			boolean hasFlagE,
			boolean hasFlagF
	) {
		this.hasFlagA = hasFlagA;
		this.timestampB = timestampB;
		this.sizeA = sizeA;
		this.sizeB = sizeB;
		this.hasFlagC = hasFlagC;
		this.timestampA = timestampA;
		this.countA = countA;
		this.countB = countB;
		this.hasFlagB = hasFlagB;
		this.hasFlagD = hasFlagD;
		this.timestampC = timestampC;
		this.countC = countC;
		this.hasFlagE = hasFlagE;
		this.hasFlagF = hasFlagF;
	}

    public final int getCountA() {
        return this.countA;
    }

    public final long getTimestampA() {
        return this.timestampA;
    }

    public final boolean getFlagF() {
        return this.hasFlagF;
    }

    public final int getCountC() {
        return this.countC;
    }

    public final boolean getFlagE() {
        return this.hasFlagE;
    }

    public final boolean getFlagD() {
        return this.hasFlagD;
    }

    public final int getCountB() {
        return this.countB;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        // Identity skips the field checks; any object that is not a FlagSource2, null included, is
        // unequal.
        if (this == other) {
			return true;
		}
 
		if (!(other instanceof FlagSource2)) {
			return false;
		}
		FlagSource2 that = (FlagSource2) other;
		// Each field is compared with ==, so longs must match exactly; the order of the checks
		// only changes how early a mismatch returns.
		if (this.hasFlagA != that.hasFlagA) {
			return false;
		}
		if (this.timestampB != that.timestampB) {
			return false;
		}
		if ((this.countA != that.countA) || (this.countB != that.countB)) {
			return false;
		}
		if (this.hasFlagB != that.hasFlagB) {
			return false;
		}
		if (this.timestampA != that.timestampA) {
			return false;
		}
		if (this.sizeA != that.sizeA) {
			return false;
		}
		if (this.sizeB != that.sizeB) {
			return false;
		}
		if (this.hasFlagC != that.hasFlagC) {
			return false;
		}	
		if (this.hasFlagD != that.hasFlagD) {
			return false;
		}	
		if (this.timestampC != that.timestampC) {
			return false;
		}
		if(this.countC != that.countC) {
			return false;
		}
		if(this.hasFlagE != that.hasFlagE) {
			return false;
		}
		if(this.hasFlagF != that.hasFlagF) {
			return false;
		}
		
		return true;
    }

    public final int getSizeB() {
        return this.sizeB;
    }

    public final long getTimestampB() {
        return this.timestampB;
    }

    public final long getTimestampC() {
        return this.timestampC;
    }

    public final int getSizeA() {
        return this.sizeA;
    }

    public final boolean getFlagB() {
        return this.hasFlagB;
    }

    public final boolean getFlagC() {
        return this.hasFlagC;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 or 1237, and Long.hashCode xors the high and low halves; the
        // chain wraps on int overflow. Changing the field set means updating equals and this chain
        // together.
        return ((((((((((((Boolean.hashCode(hasFlagA) * 31 + Long.hashCode(timestampB)) * 31 + sizeA) * 31 + sizeB)
                * 31 + Boolean.hashCode(hasFlagC)) * 31 + Long.hashCode(timestampA)) * 31 + countA) * 31 + countB)
                * 31 + Boolean.hashCode(hasFlagB)) * 31 + Boolean.hashCode(hasFlagD)) * 31 + Long.hashCode(timestampC))
                * 31 + countC) * 31 + Boolean.hashCode(hasFlagE)) * 31 + Boolean.hashCode(hasFlagF);
    }

    public final boolean getFlagA() {
        return this.hasFlagA;
    }

    @Override
    @NotNull
    public final String toString() {
        return ("");
    }

    /**
     * stateO counts calls to readFreeMemory; stateP holds the last sampled value.
     */
    public static int stateO;
    public static int stateP;

	// Re-reads the free heap size once every 9046964 calls.
	public static int readFreeMemory() {
		// The first call, at count 0, reads the heap at once, and the next 9046963 calls return
		// the cached value. freeMemory returns a long, which is narrowed to int before caching.
		int cnt = stateO;
		int mod = cnt % 9046964;
		stateO = cnt + 1;

		if (mod == 0)
			return stateP = (int) Runtime.getRuntime().freeMemory();
		return stateP;
	}
}
