/*
 * Holds ten string constants, loaded once from the strings entries, and hands them out through
 * getters and a keyed dispatch. Each getter, and the class initializer, also advances two shared
 * static counters modulo 128. Most getters check the parity of the new value and throw a
 * NullPointerException (throw null) or an ArithmeticException (division by zero) when it is wrong,
 * so whether a call returns depends on the order of all earlier calls. The bit expressions are
 * sums: (a & b) + (a | b), (a ^ b) + ((a & b) << 1) and ((a | b) << 1) - (a ^ b) all equal a + b.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

import strings.EighthEntry;
import strings.FifthEntry;
import strings.FirstEntry;
import strings.FourthEntry;
import strings.NinthEntry;
import strings.SecondEntry;
import strings.SeventhEntry;
import strings.SixthEntry;
import strings.TenthEntry;
import strings.ThirdEntry;

public final class ClassNames {

    /**
     * Starts at 0 and is written by the getters; each getter reads one of this pair and writes the
     * other, so the call sequence decides both values.
     */
    public static int flowCounter;
    public static int flowToggle = 1;
    public static int initToggle = 1;
    /**
     * Each constant is computed once during class initialization, in textual order, before the
     * static block below runs.
     */
    @NotNull
    public static final String FIRST = FirstEntry.instance.value();
    @NotNull
    public static final String SECOND = SecondEntry.instance.value();
    @NotNull
    public static final String THIRD = ThirdEntry.instance.value();
    @NotNull
    public static final String FOURTH = FourthEntry.instance.value();
    @NotNull
    public static final String FIFTH = FifthEntry.instance.value();
    @NotNull
    public static final String SIXTH = SixthEntry.instance.value();
    @NotNull
    public static final String SEVENTH = SeventhEntry.instance.value();
    @NotNull
    public static final String EIGHTH = EighthEntry.instance.value();
    @NotNull
    public static final String NINTH = NinthEntry.instance.value();
    @NotNull
    public static final String TENTH = TenthEntry.instance.value();
    public static int initCounter;

    static {
        // With initToggle 1, sum is 1 + 0x51 = 82 and initCounter becomes 82. The sum is even, so
        // initialization completes; an odd sum would make class loading fail with
        // ExceptionInInitializerError.
        int toggle = initToggle;
        int sum = (toggle & 0x51) + (toggle | 0x51);
        initCounter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
    }

    // Selects the returned constant through an opaque expression over the keys.
    public static Object dispatch(int key0, int key1, int key2, Object[] args, int key3, int key4, int key5) {
        int term0 = ~(key3 | key5);
        int term1 = ~key0 | ~key5;
        int term2 = ~term1 | key3;
        int term3 = ~(key5 | key0) | ~(~key3 | key0) | ~(term1 | key3);
        int term4 = key0 + key3 + key4 + -101282902 * key1 + -829309908 * key2;
        int term5 = term4 * term4;
        int term6 = key0 * 1745018779 + 1790267665 + key3 * 1745018779 + term0 * -58 + term2 * -116 + term3 * 58
                + key4 * 1745018721 + key1 * -1587019414 + key2 * -1871011668 + term5 * 1017511936;
        // Only selector values 1 to 4 pick a specific constant; every other value falls through to
        // getFirst.
        int selector = key0 * 42798203 - 224002048 + 42798203 * key3 + -1233194106 * term0 + 1828579084 * term2
                + 1233194106 * term3 + -1190395904 * key4 + 1710751744 * key1 + -1643118592 * key2
                + -1134166016 * term5 + term6 * term6 * -1139146752;
        // Value 1 maps to NINTH, 2 to FIFTH, 3 to THIRD inline and 4 to SIXTH.
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    if (selector != 4) {
                        return getFirst(args);
                    }
                    return getSixth(args);
                }
                // Case 3 returns THIRD directly. It only moves flowCounter to flowToggle + 85
                // modulo 128 and makes no parity check.
                int toggle = flowToggle;
                String third = THIRD;
                flowCounter = (toggle + 85) % 128;
                return third;
            }
            return getFifth(args);
        }
        return getNinth(args);
    }

    public static Object getFifth(Object[] args) {
        // next is flowCounter + 37 and sum equals next + 33. From flowCounter 0, flowToggle
        // becomes 37 and the sum is 70, giving flowCounter 70; that is even, so FIFTH is returned.
        // An odd sum throws.
        int next = (flowCounter + 37) % 128;
        flowToggle = next;
        String fifth = FIFTH;
        int sum = (next ^ 0x21) + ((next & 0x21) << 1);
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return fifth;
    }

    @NotNull
    public static final String getTenth() {
        int toggle = flowToggle;
        // next equals flowToggle + 13 and sum equals next + 101, and here an even sum throws. From
        // flowToggle 1, next is 14 and the sum is 115, so flowToggle becomes 115 and TENTH is
        // returned.
        int next = (((toggle | 0xd) << 1) - (toggle ^ 0xd)) % 128;
        flowCounter = next;
        String tenth = TENTH;
        int sum = (next & 0x65) + (next | 0x65);
        flowToggle = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return tenth;
    }

    @NotNull
    public static final String getEighth() {
        // Moves flowCounter to flowToggle + 3 and flowToggle a further 61 along, with no parity
        // check; from flowToggle 1 the pair becomes 4 and 65.
        int next = flowCounter = (flowToggle + 3) % 128;
        String eighth = EIGHTH;
        flowToggle = (next + 61) % 128;
        return eighth;
    }

    public static Object getNinth(Object[] args) {
        int counter = flowCounter;
        // next is flowCounter + 81 and sum is next + 81. From flowCounter 0 this gives flowToggle
        // 81 and flowCounter 34; the sum is even, so NINTH is returned.
        int next = ((counter ^ 0x51) + ((counter & 0x51) << 1)) % 128;
        flowToggle = next;
        String ninth = NINTH;
        int sum = (next ^ 0x51) + ((next & 0x51) << 1);
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return ninth;
    }

    @NotNull
    public static final String getFourth() {
        int toggle = flowToggle;
        // next is flowToggle + 53 and sum is next + 93; an even sum divides by zero. From
        // flowToggle 1 the values are 54 and then 147, which is odd, so FOURTH is returned.
        int next = ((toggle & 0x35) + (toggle | 0x35)) % 128;
        flowCounter = next;
        String fourth = FOURTH;
        int sum = (next ^ 0x5d) + ((next & 0x5d) << 1);
        flowToggle = sum % 128;
        if (sum % 2 == 0) {
            int trap = 1 / 0;
        }
        return fourth;
    }

    public static Object getSixth(Object[] args) {
        // This getter touches no counters. Two fresh values from PredicateSource feed a
        // comparison, and SIXTH is returned only when the left side does not exceed the right.
        int sample = PredicateSource.nextValue();
        int term0 = ~(~sample | 0xa7ab8c56);
        int term1 = ~sample;
        int term2 = ~(term1 & 0x8b84212f | 0x8b84212f ^ term1);
        int sample2 = PredicateSource.nextValue();
        int term3 = ~sample2;
        int term4 = ~sample2;
        int term5 = ~(0xf5bf0c7d & term4 | 0xf5bf0c7d ^ term4);
        int term6 = -261203362 - ~-(-((term3 & 0x552b0c1d | term3 ^ 0x552b0c1d) * -192))
                + (term5 & 0x380 | 0x380 ^ term5) * -384;
        int term7 = ~(~0x380 & sample2 | 0xfffffc7f ^ sample2);
        int term8 = ~(term4 | 0xf5bf0ffd);
        int term9 = (~(sample2 | 0x5f6bff9f) | (term8 & term7 | term7 ^ term8)) * 192;
        if (1401188102 + (term0 & 0x8042129 | term0 ^ 0x8042129) * -160
                - ~((term2 & 0xa7ab8c56 | 0xa7ab8c56 ^ term2) * 160) - 1 > (term6 & term9) + (term9 | term6)) {
            throw null;
        }
        return SIXTH;
    }

    @NotNull
    public static final String getSecond() {
        // Only flowCounter changes, and an odd flowToggle + 53 throws. From flowToggle 1 the step
        // is 54, so SECOND is returned.
        int step = flowToggle + 53;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return SECOND;
    }

    @NotNull
    public static final String getSeventh() {
        // The two PredicateSource values are drawn and discarded. flowToggle then becomes
        // flowCounter + 99 modulo 128, with no parity check.
        PredicateSource.nextValue();
        PredicateSource.nextValue();
        String seventh = SEVENTH;
        int counter = flowCounter;
        flowToggle = ((counter & 0x63) + (counter | 0x63)) % 128;
        return seventh;
    }

    public static Object getFirst(Object[] args) {
        int counter = flowCounter;
        String first = FIRST;
        // sum is flowCounter + 103, and an even sum divides by zero. From flowCounter 0 the sum is
        // 103, so FIRST is returned and flowToggle becomes 103.
        int sum = (counter & 0x67) + (counter | 0x67);
        flowToggle = sum % 128;
        if (sum % 2 == 0) {
            int trap = 70 / 0;
        }
        return first;
    }
}
