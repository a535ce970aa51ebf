/*
 * Two singleton kinds, each of which returns a descriptor-kind mask. Public returns 0, while
 * Restricted returns every kind except variables and functions. toString gives the subclass's
 * simple name, such as "Restricted".
 */
package reflect;

import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter;

import org.jetbrains.annotations.NotNull;

public abstract class Visibility {

    public static final class Public extends Visibility {
        @NotNull
        public static final Public INSTANCE = new Public();

        @Override
        public int getMask() {
            return 0;
        }
    }

    public static final class Restricted extends Visibility {
        @NotNull
        public static final Restricted INSTANCE = new Restricted();
        /**
         * Computed once at class initialisation from the DescriptorKindFilter masks current at that moment.
         */
        public static final int MASK;

        @Override
        public int getMask() {
            return MASK;
        }

        // The full mask with both excluded masks cleared
        static {
            DescriptorKindFilter.Companion companion = DescriptorKindFilter.Companion;
            int allMask = companion.getALL_KINDS_MASK();
            int functionsMask = companion.getFUNCTIONS_MASK();
            // With illustrative bits ALL 0b111, variables 0b010 and functions 0b001, this gives
            // ~0b011 & 0b111 = 0b100; the & with allMask drops the high bits that the complement
            // would otherwise set.
            MASK = ~(companion.getVARIABLES_MASK() | functionsMask) & allMask;
        }
    }

    public abstract int getMask();

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
