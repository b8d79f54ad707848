/*
 * RandomSource backed by the calling thread's ThreadLocalRandom.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRng extends RandomSource {
    @Override
    public final double nextDouble2() {
        // Returns a value in [0, 1), with the upper bound excluded.
        return ThreadLocalRandom.current().nextDouble(1.0d);
    }

    @Override
    public final Random getRandom() {
        // The returned generator belongs to the calling thread and should not be handed to other
        // threads.
        ThreadLocalRandom threadLocalRandom = ThreadLocalRandom.current();
        threadLocalRandom.getClass();
        return threadLocalRandom;
    }
}
