package com.zalmeza.android.fpjs_pro_internal

/**
 * The ten names ClassNames reads once when it loads. Each entry is one of the SDK's encoded
 * strings; its text is read with loadText().
 */
sealed class ClassNameEntries : SignalType() {

    object FirstEntry : ClassNameEntries()

    object SecondEntry : ClassNameEntries()

    object ThirdEntry : ClassNameEntries()

    object FourthEntry : ClassNameEntries()

    object FifthEntry : ClassNameEntries()

    object SixthEntry : ClassNameEntries()

    object SeventhEntry : ClassNameEntries()

    object EighthEntry : ClassNameEntries()

    object NinthEntry : ClassNameEntries()

    object TenthEntry : ClassNameEntries()
}
