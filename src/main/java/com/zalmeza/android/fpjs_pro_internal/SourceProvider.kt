package com.zalmeza.android.fpjs_pro_internal

/**
 * Where an integration is running; [Source.value] is null when it could not be told.
 */
class SourceProvider private constructor() {

    class Source(val value: String?)
}
