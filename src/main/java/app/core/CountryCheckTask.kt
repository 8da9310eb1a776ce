package app.core

import app.prefs.SharedPrefs
import kotlinx.coroutines.CoroutineScope

/** Started when the IP lookup (or, lacking a country, the locale) says cn: marks the network's country. */
class CountryCheckTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SharedPrefs.put("network_country", "cn")
    }
}
