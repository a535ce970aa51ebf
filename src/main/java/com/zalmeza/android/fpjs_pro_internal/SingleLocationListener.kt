/*
 * Delivers a single location fix to a ResultCallback. The first Location reported goes to the
 * callback, and the listener then unregisters itself through the LocationHelper's location
 * manager. Provider enable and disable events pass ThreadIdError2 thread-id readings and fixed
 * constant pairs to the companion's runStateMachine, which updates seedB and returns null. Every
 * callback steps the companion's seedA or seedB modulo 128, and these counters are shared by all
 * instances.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import com.lanmelix.android.ThreadIdError2

internal class SingleLocationListener(
    private val locationCallback: ResultCallback<Location?>,
    private val locationManagerHolder: LocationHelper
) : LocationListener {

    override fun onLocationChanged(location: Location) {
        // (a xor b) + ((a and b) shl 1) equals a + b, so seedA 0 sets seedB to 17.
        seedB = ((seedA xor 0x11) + ((seedA and 0x11) shl 1)) % 128

        locationCallback.accept(location)
        // This runs after accept, so the callback receives the fix before the listener is removed.
        // The !! throws if the helper's locationManager is null here.
        locationManagerHolder.locationManager!!.removeUpdates(this@SingleLocationListener)
        run {
            // This is the same sum written as (a or b) shl 1 minus (a xor b): seedA 0 gives 119,
            // which is odd, so no exception is thrown.
            val sum = ((seedA or 119) shl 1) - (seedA xor 119)
            seedB = sum % 128
            // Integer division by zero when the counter is even
            if (sum % 2 == 0) { throw java.lang.ArithmeticException("/ by zero") }
        }
    }

    override fun onProviderDisabled(provider: String) {
        val array = arrayOf<Any?>(this@SingleLocationListener, provider)
        run {
            // The readings are passed in the order second, fourth, third, first, together with the
            // constant pair and the listener and provider packed into args.
            val seedEx0 = ThreadIdError2.readThreadId()
            val seedEx1 = ThreadIdError2.readThreadId()
            val seedEx2 = ThreadIdError2.readThreadId()
            Companion.`runStateMachine`(seedEx1, ThreadIdError2.readThreadId(), seedEx2, seedEx0, -2039035824, array, 2039035824)
        }
    }

    override fun onProviderEnabled(provider: String) {
        val array = arrayOf<Any?>(this@SingleLocationListener, provider)
        run {
            val seedEx0 = ThreadIdError2.readThreadId()
            val seedEx1 = ThreadIdError2.readThreadId()
            val seedEx2 = ThreadIdError2.readThreadId()
            Companion.`runStateMachine`(seedEx1, ThreadIdError2.readThreadId(), seedEx2, seedEx0, 562107235, array, -562107234)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        // seedB 1 gives 6, which is even, so seedA becomes 6 and the call returns normally.
        val sum = ((seedB or 5) shl 1) - (seedB xor 5)
        seedA = sum % 128
        if (sum % 2 != 0) { throw NullPointerException() }
    }

    private companion object {

        /**
         * seedA and seedB are shared by every listener instance. Each update reduces modulo 128,
         * so their values stay within 0..127.
         */
        private var seedA: Int = 0
        private var seedB: Int = 1
        private var charTable: CharArray = charArrayOf()
        private var charBuffer: CharArray = charArrayOf()
        private var timestampSeed: Long = -8172851279372923093L
        private var stateA: Int = 0
        private var stateB: Int = 1
        private var maskBytes: ByteArray = byteArrayOf()
        private var maskSize: Int = 0
        private var keyBytes: ByteArray = byteArrayOf()
        private var keyBlockSize: Int = 0

        // Evaluates an opaque predicate over the seeds and advances the call counter
        private fun `runStateMachine`(
            secondSeed: Int,
            fourthSeed: Int,
            thirdSeed: Int,
            firstSeed: Int,
            lowMask: Int,
            args: Array<Any?>,
            highMask: Int
        ): Any? {
            // Only the final comparison affects the outcome. Both branches read the listener and
            // provider from args and add a different offset (51 or 0x59) to seedA before storing
            // into seedB, and both return null.
            val invLowMask = lowMask.inv()
            val invHighMask = highMask.inv()
            val invFirstSeed = firstSeed.inv()
            val andNotTerm = (invHighMask or invFirstSeed).inv() or invLowMask
            val norTerm = (invHighMask or lowMask or firstSeed).inv()
            val mixedTerm = (firstSeed or lowMask).inv() or ((invLowMask or invFirstSeed).inv() or invHighMask)
            val linear = highMask + lowMask + secondSeed + 62936680 * thirdSeed + -2032430997 * fourthSeed
            val linearSquared = linear * linear
            val quadratic = highMask * 1175661207 - 43826732 + lowMask * 1175659659 + andNotTerm * -774 +
                norTerm * -774 + mixedTerm * 774 + secondSeed * 1175660433 + thirdSeed * 1188219112 +
                fourthSeed * -816965221 + linearSquared * 1798373376
            if (-476632153 * highMask + 797966336 + 1756943451 * lowMask + andNotTerm * -1030695846 +
                -1030695846 * norTerm + 1030695846 * mixedTerm + -1507328000 * secondSeed +
                -264241152 * thirdSeed + -222822400 * fourthSeed + 2040594432 * linearSquared +
                quadratic * quadratic * 914292736 != 1
            ) {
                val listener = args[0] as SingleLocationListener
                val provider = args[1] as String?
                seedB = (seedA + 51) % 128
                return null
            }
            val listener = args[0] as SingleLocationListener
            val provider = args[1] as String?
            seedB = ((seedA xor 0x59) + ((seedA and 0x59) shl 1)) % 128
            return null
        }

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyBlockSize = 64
        }

        private fun initMaskBytes() {
            maskBytes = byteArrayOf()
            maskSize = 13
        }

        /**
         * This runs once when the companion loads: maskSize is set to 13 and then keyBlockSize to
         * 64, and both byte arrays stay empty.
         */
        init {
            initMaskBytes()
            initKeyBytes()
        }
    }
}
