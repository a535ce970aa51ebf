/*
 * Implements Interceptor2; currentDate throws NullPointerException on every call instead of
 * returning a Date.
 */
package app.time2

import app.clock.Interceptor2
import java.util.Date

class SystemClock2 : Interceptor2 {
    override fun currentDate(): Date {
        throw NullPointerException()
    }
}
