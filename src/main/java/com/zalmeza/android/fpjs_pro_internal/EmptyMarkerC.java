/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class EmptyMarkerC {}
