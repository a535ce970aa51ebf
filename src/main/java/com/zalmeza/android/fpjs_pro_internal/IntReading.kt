package com.zalmeza.android.fpjs_pro_internal

/**
 * One integer reading of a component; [Value.number] is null when the component gave no number.
 */
class IntReading private constructor() {

    data class Value(val number: Int?)
}
