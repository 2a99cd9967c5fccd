/*
 * Contract for an object resumed with a value, exposing its execution context.
 */
package suspension

import context.ExecutionContext

interface Resumable<R> {
    fun getContext(): ExecutionContext?
    fun tryResume(result: Any?, idempotent: Any?): Boolean
    fun clearResult()
}
