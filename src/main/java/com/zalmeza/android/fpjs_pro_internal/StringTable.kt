package com.zalmeza.android.fpjs_pro_internal

/**
 * Keys and names used when signals are written out. Each entry is one of the SDK's encoded strings; its text is read with loadText().
 */
sealed class StringTable : SignalType() {

    object IntSignalName : StringTable()

    object LongSignalName : StringTable()

    object SourceTypeKey : StringTable()

    object ValueKey : StringTable()
}
