package core

import app.core.ServerPool

/** A connect that did not come up: the server pool is fetched again for the next try. */
class VpnFailureHandler {
    companion object {
        @JvmField
        val instance = VpnFailureHandler()
    }

    fun handle() {
        ServerPool.refresh()
    }
}
