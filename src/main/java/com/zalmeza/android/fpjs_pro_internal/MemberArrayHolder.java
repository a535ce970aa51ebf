/*
 * Holds a static one-slot Member array, which is created before MemberTable.init runs during class
 * initialization.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.lang.reflect.Member;

public class MemberArrayHolder {
   public static Member[] members = new Member[defaultSize()];

   static {
      MemberTable.init();
   }

   private static int defaultSize () {
      return 1;
   }

   public MemberArrayHolder() {
   }
}
