/*
 * Tracks a single state value that changes only through compare-and-set on stateUpdater. The value
 * is null at first and later holds a token from StateTokens, a list of waiters, a Marker or a
 * SuspendedHandle. tryAddWaiter adds waiters to the list, and cancel moves any state other than
 * completed to the cancelled token. The Resumable and handler entry points route into these two
 * methods.
 */
package suspension

import context.ExecutionContext
import coroutines.CancellationHandler
import coroutines.SegmentWaiter
import coroutines.SuspendedHandle
import segments.QueueSegment
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class PendingResult<R> : CancellationHandler(), Resumable<R>, SegmentWaiter {

    /**
     * Every write goes through stateUpdater so that concurrent callers see each change whole.
     */
    @Volatile private var state: Any? = null
    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<PendingResult<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(PendingResult::class.java, Any::class.java, "state") as AtomicReferenceFieldUpdater<PendingResult<*>, Any?>
    }

    /**
     * A plain field kept apart from state, so changing it never affects the waiter bookkeeping.
     */
    var result: Any? = null

    inner class Marker

    override fun cancel(e: Throwable) {
        while (true) {
            val s = stateUpdater.get(this)
            // A completed state is never overwritten, but any other state, even one already
            // cancelled, is replaced by the cancelled token.
            if (s === StateTokens.stateCompleted) return
            val update: Any = StateTokens.stateCancelled

            loop@ while (true) {
                var x: Boolean = false
                if (stateUpdater.compareAndSet(this, s, update)) {
                    x = true
                } else {
                    if (stateUpdater.get(this) === s) {
                        continue@loop
                    }
                    x = false
                }

                if (x) {
                    return
                }
                break
            }
        }
    }

    override fun onCompletion(segment: QueueSegment<*>, index: Int) {

    }

    // Returns 1 once the waiter is stored, 2 when cancelled, 3 when already completed.
    fun tryAddWaiter(waiter: Any?): Int {
        loop@ while (true) {
            val s = stateUpdater.get(this)
            // Spins until another thread replaces the SuspendedHandle.
            if (s is SuspendedHandle<*>) continue
            if (s == StateTokens.stateCompleted || s is PendingResult<*>.Marker) {
                return 3
            } else if (s == StateTokens.stateCancelled) {
                return 2
            } else if (s == StateTokens.stateReg) {
                // The registration token is replaced by a one-item list holding the first waiter.
                val update: Any = listOf(waiter)

                var x: Boolean = false
                loop1@ while (true) {
                    if (stateUpdater.compareAndSet(this, s, update)) {
                        x = true
                        break
                    }

                    if (stateUpdater.get(this) !== s) {
                        continue@loop
                    }
                }

                if (x) return 1
            } else if (s is List<*>) {
                // A new list is built instead of changing the old one. For example, if the state
                // is [a] and b is added, [a, b] is swapped in; if another thread installed [a, c]
                // first, the swap fails and the next pass builds [a, c, b].
                val newList = ArrayList<Any?>(s.size + 1).apply {
                    addAll(s); add(waiter)
                }
                val update = newList

                var x: Boolean = false
                loop2@ while (true) {
                    if (stateUpdater.compareAndSet(this, s, update)) {
                        x = true
                        break
                    }

                    if (stateUpdater.get(this) !== s) {
                        continue@loop
                    }
                }

                if (x) return 1
            } else {
                throw IllegalStateException("Unexpected state: $s".toString())
            }
        }
    }

    // Resumable
    override fun getContext(): ExecutionContext? = null

    override fun invoke(cause: Any?) {
        // The cause is cast to Throwable, so a value of any other type fails here before cancel
        // runs.
        cancel(cause as Throwable)
    }

    override fun tryResume(value: Any?, idempotent: Any?): Boolean {
        // The value is added as a waiter, and the result is true only when it is stored, not when
        // the state is cancelled or completed.
        return tryAddWaiter(value) == 1
    }

    override fun clearResult() {
        // Only result changes, and state is left as it was.
        this.result = Unit
    }
}
