/*
 * Has a single abstract method, so a Kotlin lambda can stand for anything to release.
 */
package registry

/** What DisposableRegistry holds: something released by dispose(). */
fun interface Disposable {
    fun dispose()
}
