package app.random

import java.util.Random

/**
 * [RandomSource] implementation that returns the [Random] held by a
 * [RandomHolder].
 */
class RandomProvider : RandomSource() {
    val holder = RandomHolder(0)

    override fun getRandom(): Random {
        // The cast throws ClassCastException unless the holder returns a Random.
        return holder.get() as Random
    }
}
