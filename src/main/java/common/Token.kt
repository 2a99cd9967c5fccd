/*
 * Equality and hashing come from the default identity methods, so two tokens with the same name
 * are still different.
 */
package common

/** An identity token: equal only to itself, printed as its name. */
class Token(private val name: String, @Suppress("UNUSED_PARAMETER") kind: Int) {
    override fun toString() = name
}
