/*
 * Registers the static field setPivotYN16904 as a reflective Field in slot 0 of
 * MemberArrayHolder.members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public class FieldRefs {
    public static int setPivotYN16904 = 9;

    public static void initFieldRefs() {
        try {
            MemberArrayHolder.members[0] = FieldRefs.class.getDeclaredField("setPivotYN16904");
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The cast to the caller-inferred type lets checked throwables escape without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
