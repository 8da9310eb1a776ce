package core

import app.ads.AdManager

/** The guide leads into the first connect: its ads are loaded while the guide shows. */
object AppStartup {
    fun start() {
        AdManager.preloadAll()
    }
}
