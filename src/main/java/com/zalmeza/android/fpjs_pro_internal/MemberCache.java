/*
 * Holds a one-slot static Member array and runs MemberTables.initialize when the class loads.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.lang.reflect.Member;

public class MemberCache {
    public static Member[] members = new Member[defaultSize()];

    static {
        MemberTables.initialize();
    }

    private static int defaultSize() {
        return 1;
    }
}
