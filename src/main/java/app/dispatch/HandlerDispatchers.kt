@file:Suppress("unused")

package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

// Dispatcher on the main looper, or null if it could not be created
@JvmField
internal val main: HandlerDispatcher? = try {
    // Any failure leaves main null instead of failing initialization of this file.
    HandlerContext(createHandler(Looper.getMainLooper(), true))
} catch (t: Throwable) {
    null
}

internal fun asDispatcher(handler: Handler, name: String?): HandlerDispatcher = HandlerContext(handler, name)

// Async Handler Android compatibility
internal fun createHandler(looper: Looper, async: Boolean): Handler {
    return if (async) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Async since Android P
            val createAsync = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            // createAsync is static, so it is invoked with a null receiver.
            createAsync.invoke(null, looper) as Handler
        } else {
            try {
                // hidden constructor that takes an async flag
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                // A null callback is passed, and true requests asynchronous messages.
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Without the hidden constructor, an ordinary non-async handler is used.
                Handler(looper)
            }
        }
    } else Handler(looper)
}

@Volatile
private var choreographer: Choreographer? = null
