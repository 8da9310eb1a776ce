package state

/** The VPN service's state. ConnectionManager maps ordinal 2 (Connected) and 4 (Stopped). */
enum class VpnState { Idle, Connecting, Connected, Stopping, Stopped }
