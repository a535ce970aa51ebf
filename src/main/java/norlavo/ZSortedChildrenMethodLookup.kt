package norlavo

import java.lang.reflect.Method

internal object ZSortedChildrenMethodLookup : () -> Method? {
    /**
     * Null when no compose view class is available, or when the method isn't found.
     */
    override fun invoke(): Method? {
        return LazyServiceHolder.firstAndroidComposeView.value?.let { clazz ->
            findMethod(clazz, "getZSortedChildren")
        }
    }
}
