/*
 * An Error subtype whose companion returns a random Int, drawn on call 0 and every 8321555th call,
 * else repeated.
 */
package com.lanmelix.android

import java.util.Random

public class RequestNotFound(eventId: String, errorDescription: String?) :
    Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var counter3: Int = 0

        @JvmField
        var cachedRandom: Int = 0

        @JvmStatic
        fun nextRandomInt(): Int {
            val localCounter = counter3
            counter3 = localCounter + 1
            if (localCounter % 8321555 != 0) return cachedRandom
            // A new Random is built for each draw, so every call between draws returns the same
            // number.
            cachedRandom = Random().nextInt()
            return cachedRandom
        }
    }
}
