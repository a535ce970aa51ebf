/*
 * Builds an AppHolder from three timestamp records found in a text blob, each located by a prefix
 * and a pattern taken from SignalType. parseRecord extracts a date, a count and an optional zone
 * offset from regex groups 3, 5 and 7. parseTimestamp turns those into one Long, and parseOffset
 * converts the offset to nanoseconds. Failures are mostly carried as Outcome values rather than
 * thrown.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal class TimestampParser {
    fun parseTimestamps(data: String): Outcome<AppHolder, Throwable>? {
        val resolver = ResolverImpl<Throwable>()

        try {
            val trustedTime = resolver.resolve(parseRecord(data, SignalType.StateHolder40.loadText())) as Long
            val elapsedUs = resolver.resolve(parseRecord(data, SignalType.SingletonState55.loadText())) as Long
            val elapsedRealtimeUs = resolver.resolve(parseRecord(data, SignalType.LayoutScanner.loadText())) as Long

            return Success(AppHolder(trustedTime, elapsedUs, elapsedRealtimeUs))
        } catch (e: DispatchException) {
            // On a DispatchException from any of the three resolve calls, the resolver's
            // pendingSource is returned, so parsing stops at the first record that raises it.
            return resolver.pendingSource
        }
    }

    private fun parseRecord(data: String, prefix: String): Outcome<Long, Throwable> {
        val nested: Outcome<Outcome<Long, Throwable>, Throwable> = try {
            val regex = Regex(prefix + "(.*?)(" + SignalType.SingletonHolder282.loadText() + ")")
            val match = regex.find(data)
            // A missing match or group throws on !!, which the catch below turns into a Failure;
            // only the offset group may be absent.
            val time = match?.groups?.get(3)?.value!!
            val elapsed = match?.groups?.get(5)?.value!!
            val offset = match?.groups?.get(7)?.value
            Success(parseTimestamp(time, elapsed, offset))
        } catch (e: Throwable) {
            Failure(e)
        }
        return nested.flatten()
    }

    fun parseTimestamp(
        time: String,
        elapsedStr: String,
        offset: String?
    ): Outcome<Long, Throwable> {
        return try {
            SimpleDateFormat(SignalType.SingletonHolder272.loadText(), Locale.US).apply {
                calendar.timeZone = try {
                    Success(TimeZone.getTimeZone(SignalType.StateSlot52.loadText()))
                } catch (e: Throwable) {
                    Failure(e)
                }.getOrDefault(TimeZone.getTimeZone(SignalType.SingletonState15.loadText()))
            }.run {
                // The parsed date's milliseconds are scaled by 1,000,000, then the elapsed count
                // and the offset nanoseconds are added unchanged. An offset that fails to parse
                // counts as 0.
                val timeUs = parse(time)!!.time * 1_000_000
                val elapsedNs = elapsedStr.toLong()
                val offsetNs = offset?.let { parseOffset(it) }?.getValueOrNull() ?: 0L
                Success(timeUs + elapsedNs + offsetNs)
            }
        } catch (e: Throwable) {
            Failure(e)
        }
    }

    fun parseOffset(offset: String): Outcome<Long, Throwable> {
        return try {
            require(offset.length == 5)
            require(offset[0] in listOf('-', '+'))

            for (char in offset.slice(1..4)) {
                require(char.isDigit())
            }
            val hours = offset.slice(1..2).toLong()
            require(hours in 0L..23L)
            val minutes = offset.slice(3..4).toLong()
            require(minutes in 0L..59L)
            // Example: "+0530" gives (5 * 60 + 30) * 60 * 1,000,000,000 = 19,800,000,000,000,
            // which is negated below. The largest value, 23:59, stays well inside Long.
            var offsetNs = (hours * 60 + minutes) * 60 * 1_000_000_000
            // a positive zone offset is subtracted to get back to UTC
            when (offset[0]) {
                '+' -> -offsetNs
                '-' -> offsetNs
                else -> throw Exception()
            }.let {
                offsetNs = it
            }
            Success(offsetNs)
        } catch (e: Throwable) {
            Failure(e)
        }
    }
}
