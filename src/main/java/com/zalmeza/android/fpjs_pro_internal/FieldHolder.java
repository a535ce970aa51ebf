package com.zalmeza.android.fpjs_pro_internal;

/**
 * Class whose static fields the error helpers look up by reflection.
 */
public final class FieldHolder {
}
