package app.clock

import java.util.Date

/**
 * Tells the current date.
 */
interface Interceptor2 {
    fun currentDate(): Date
}
