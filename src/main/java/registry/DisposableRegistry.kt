/*
 * Holds disposables and disposes them from last added to first.
 */
package registry

class DisposableRegistry {
    val entries = ArrayList<Disposable>()

    fun disposeAll() {
        for (i in entries.indices.reversed()) {
            entries[i].dispose()
        }
    }
}
