/*
 * Declares access to a non-null list of Reading values.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ReadingsHolder {
   @NotNull
   List<Reading> getReadings();
}
