/*
 * RandomSource backed by ThreadLocalRandom. Each call fetches the calling thread's generator, so
 * this object holds no generator of its own.
 */
package app.util.random

import random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    /**
     * from is inclusive and until is exclusive; for example, (1, 4) yields 1, 2 or 3. If from is
     * not less than until, IllegalArgumentException is thrown.
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    /**
     * The returned generator belongs to the thread that called this method.
     */
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
