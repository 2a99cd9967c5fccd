/*
 * Holds named sentinel tokens that PendingResult compares its state against to tell the
 * registered, completed and cancelled states apart.
 */
package suspension

import common.Token

object StateTokens {
    private val noOpCombiner: (Any?, Any?, Any?) -> Any? = { _, _, _ -> null }

    @JvmField val stateReg: Token = Token("STATE_REG", 6)
    @JvmField val stateCompleted: Token = Token("STATE_COMPLETED", 6)
    @JvmField val stateCancelled: Token = Token("STATE_CANCELLED", 6)
    @JvmField val noResult: Token = Token("NO_RESULT", 6)
}
