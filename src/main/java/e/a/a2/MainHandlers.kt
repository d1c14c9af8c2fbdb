/*
 * Builds Handlers that may be asynchronous, choosing the API by SDK level, and exposes a coroutine
 * dispatcher on the main looper built from one.
 */
package e.a.a2

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object c_2 {

    /**
     * Dispatcher on the main looper, or null when it cannot be created.
     */
    @JvmField
    val a: HandlerDispatcher? = runCatching {
        a(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    @JvmStatic
    fun a(looper: Looper, async: Boolean): Handler {
        // Asynchronous handlers are not created below Jelly Bean, and a plain Handler is returned
        // then.
        if (!async || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return Handler(looper)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From P on, the public Handler.createAsync factory is called reflectively. Reflection
            // errors on this path are not caught here.
            val factory = Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java
            )
            return factory.invoke(null, looper) as Handler
        }
        return try {
            // Boolean::class.java is the primitive boolean class, matching the hidden
            // constructor's async flag. If that constructor is absent, a plain Handler is
            // returned.
            Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.java
            ).newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            Handler(looper)
        }
    }
}
