/*
 * Mutable description of one server entry: server string, port list, country, code, pwd, method,
 * weight and a ping flag. isSameServer counts two entries as the same when server, country and
 * weight match, ignoring ports, code, pwd, method and ping. getIcon maps code, case-insensitively,
 * to a mipmap resource id and falls back to pear_unknwon_vpn for any other code, including the
 * empty default.
 */
package com.ss.myproject.pear.entity;

import com.greenpear.vpnapp.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public final class PearServer {
    private String server = "";
    private ArrayList<Integer> ports = new ArrayList();
    private String country = "";
    private String code = "";
    private String pwd = "";
    private String method = "";
    /**
     * Defaults to 1.0 and takes part in both isSameServer and toString.
     */
    private double weight = 1.0;
    private boolean ping;

    @Override
    public String toString() {
        return "(server='" + this.server + "', country='" + this.country + "', weight=" + this.weight + ')';
    }

    public final boolean isSameServer(PearServer vpn) {
        // Objects.equals lets a null server or country compare without throwing, but a null vpn
        // argument throws. Weight is compared with exact double ==, so 1.0 and 0.9999999 count as
        // different servers.
        return Objects.equals(vpn.server, this.server) && Objects.equals(vpn.country, this.country) && vpn.weight == this.weight;
    }

    public final String getServer() {
        return this.server;
    }

    public final void setServer(String server) {
        this.server = server;
    }

    public final ArrayList<Integer> getPorts() {
        return this.ports;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through getPorts.
     */
    public final void setPorts(ArrayList<Integer> ports) {
        this.ports = ports;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getPwd() {
        return this.pwd;
    }

    public final void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public final String getMethod() {
        return this.method;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    public final double getWeight() {
        return this.weight;
    }

    public final void setWeight(double weight) {
        this.weight = weight;
    }

    public final boolean getPing() {
        return this.ping;
    }

    public final void setPing(boolean ping) {
        this.ping = ping;
    }

    public final int getIcon() {
        // Locale.ROOT keeps the lowercasing independent of the device locale; "US" always becomes
        // "us". A null code, which setCode allows, makes this line throw.
        String lowerCode = this.code.toLowerCase(Locale.ROOT);
        // Each case label is the String hashCode of its literal, e.g. "au" gives 97*31 + 117 =
        // 3124. The equals check inside each case is still needed because other strings can share
        // that hash.
        switch (lowerCode.hashCode()) {
            case 3124:
                if (lowerCode.equals("au")) {
                    return R.mipmap.pear_aus_vpn;
                }
                break;
            case 3166:
                if (lowerCode.equals("ca")) {
                    return R.mipmap.pear_ca_vpn;
                }
                break;
            case 3201:
                if (lowerCode.equals("de")) {
                    return R.mipmap.pear_de_vpn;
                }
                break;
            case 3241:
                if (lowerCode.equals("en")) {
                    return R.mipmap.pear_en_vpn;
                }
                break;
            case 3276:
                if (lowerCode.equals("fr")) {
                    return R.mipmap.pear_fr_vpn;
                }
                break;
            case 3398:
                if (lowerCode.equals("jp")) {
                    return R.mipmap.pear_jp_vpn;
                }
                break;
            case 3742:
                if (lowerCode.equals("us")) {
                    return R.mipmap.pear_usa_vpn;
                }
                break;
            case 3530377:
                if (lowerCode.equals("sina")) {
                    return R.mipmap.pear_sina_vpn;
                }
                break;
            case 3135580:
                if (lowerCode.equals("fast")) {
                    return R.mipmap.pear_fast_vpn;
                }
        }

        // Reached for any code not listed, and for a code whose hash matches a case but whose text
        // does not.
        return R.mipmap.pear_unknwon_vpn;
    }
}
