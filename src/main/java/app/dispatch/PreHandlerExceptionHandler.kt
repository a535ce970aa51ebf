package app.dispatch

import android.annotation.SuppressLint
import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine exception handler that passes exceptions to the thread's uncaught exception pre-handler on Android 8 (API 26-27).
 */
@SuppressLint("PrivateApi")
internal class PreHandlerExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    // Holds this until the reflective lookup has run, then the found method or null
    @Volatile
    private var _preHandler: Any? = this

    fun getPreHandler(): Method? {
        val prop = _preHandler
        // Identity check against the sentinel; a cached null means the lookup ran and found no
        // usable method.
        if (prop !== this) return prop as Method?
        val lazyValue: Method? = try {
            val method = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
            // Only a public static method is kept, because handleException invokes it with a null
            // receiver.
            method.takeIf { Modifier.isPublic(method.modifiers) && Modifier.isStatic(method.modifiers) }
        } catch (t: Throwable) {
            null
        }

        // Concurrent first calls may each run the lookup and store an equivalent result.
        _preHandler = lazyValue
        return lazyValue
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Build.VERSION.SDK_INT in 26..27) {
            // hand the exception to the pre-handler, if one was found
            getPreHandler()?.invoke(null)?.let {
                (it as? Thread.UncaughtExceptionHandler)?.uncaughtException(Thread.currentThread(), exception)
            }
        }
    }
}
