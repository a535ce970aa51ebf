package com.zalmeza.android.fpjs_pro_internal;

public class ComponentFieldCache {
    // Looked up by name in cacheComponentField.
    public static int component9 = 9;

    /**
     * Fills slot 0 of FieldSlots.fields. If the field is renamed, NoSuchFieldException surfaces
     * here, rethrown unchecked.
     */
    public static void cacheComponentField() {
        try {
            FieldSlots.fields[0] = ComponentFieldCache.class.getDeclaredField("component9");
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
