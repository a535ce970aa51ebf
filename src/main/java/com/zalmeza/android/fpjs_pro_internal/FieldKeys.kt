package com.zalmeza.android.fpjs_pro_internal

/**
 * Keys of a stored device record's fields. Each entry is one of the SDK's encoded strings; its
 * text is read with loadText().
 */
sealed class FieldKeys : SignalType() {

    object Arch : FieldKeys()

    object CpuCores : FieldKeys()

    object CpuFreqMax : FieldKeys()

    object CpuFreqMin : FieldKeys()

    object CpuModel : FieldKeys()

    object Mystery : FieldKeys()

    object Os : FieldKeys()

    object OsVersion : FieldKeys()

    object Res : FieldKeys()

    object V3 : FieldKeys()
}
