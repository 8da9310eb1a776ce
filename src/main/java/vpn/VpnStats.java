package vpn;

/** Traffic figures the VPN service may report to its callbacks (the stand-in reports none). */
public final class VpnStats {
}
