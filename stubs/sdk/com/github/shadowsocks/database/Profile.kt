// Stand-in for the shadowsocks core's server profile: only the fields this app sets.
package com.github.shadowsocks.database

class Profile {
    var id = 0L
    var name: String? = ""
    var host = ""
    var remotePort = 8388
    var password = ""
    var method = ""
    var userOrder = 0L
}
