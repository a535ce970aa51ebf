package norlavo

import delegation.DelegatingWrapper
import java.lang.reflect.AccessibleObject

object DelegateFieldLookup : () -> AccessibleObject? {
    /**
     * Any failure, including a missing field or denied access, yields null, so callers must handle
     * null.
     */
    override fun invoke(): AccessibleObject? =
        try {
            // Reflective access to the wrapped delegate field
            val declaredField: AccessibleObject = DelegatingWrapper::class.java.getDeclaredField("b")
            declaredField.isAccessible = true
            declaredField
        } catch (e: Throwable) {
            null
        }
}
