/*
 * Decides only from the TextView's own settings: a password transformation method, or an input
 * type whose class is text or number with a password variation. Any other view type is never
 * sensitive.
 */
package norlavo

import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView

/**
 * Which views hold sensitive input and are masked at every privacy level.
 */
internal object MaskRules {
    fun isSensitive(view: View): Boolean {
        if (view !is TextView) return false
        if (view.transformationMethod is PasswordTransformationMethod) return true
        val inputType = view.inputType
        // Class and variation are separate bit fields. TYPE_CLASS_TEXT combined with
        // TYPE_TEXT_VARIATION_WEB_PASSWORD matches, while a number field matches only with
        // TYPE_NUMBER_VARIATION_PASSWORD.
        return when (inputType and InputType.TYPE_MASK_CLASS) {
            InputType.TYPE_CLASS_TEXT ->
                (inputType and InputType.TYPE_MASK_VARIATION) in
                setOf(
                    InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                    InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD,
                )
            InputType.TYPE_CLASS_NUMBER ->
                inputType and InputType.TYPE_MASK_VARIATION == InputType.TYPE_NUMBER_VARIATION_PASSWORD
            else -> false
        }
    }
}
