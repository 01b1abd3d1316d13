/*
 * Static pass-throughs that create a StampedLock, expose it as a read or write Lock, wrap an
 * IOException as unchecked, or stream an array. None of them keep any state.
 */
package okhttp3

import java.io.IOException
import java.io.UncheckedIOException
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.StampedLock
import java.util.stream.Stream

// Static wrappers around platform API calls; touchCore is intentionally empty.
object `Headers$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    public final fun newUncheckedIOException(e: IOException): UncheckedIOException {
      return UncheckedIOException(e)
    }
    @JvmStatic
    public final fun asReadLock(lock: StampedLock): Lock {
      return lock.asReadLock()
    }
    @JvmStatic
    public final fun newStampedLock(): StampedLock {
      return StampedLock()
    }
    @JvmStatic
    public final fun streamOf(values: Array<Any?>): Stream<Any?> {
      // The spread makes each array element its own stream item, so an empty array gives an empty
      // stream.
      return Stream.of(*values)
    }
    @JvmStatic
    public final fun touchCore() { Unit }
    @JvmStatic
    public final fun asWriteLock(lock: StampedLock): Lock {
      return lock.asWriteLock()
    }
  }
