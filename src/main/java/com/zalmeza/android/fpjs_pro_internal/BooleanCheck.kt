package com.zalmeza.android.fpjs_pro_internal

/**
 * A yes/no check of who drives the device; [Reason] tells why it gave no answer.
 */
class BooleanCheck private constructor() {

    enum class Reason {
        Bot,
        Human,
    }
}
