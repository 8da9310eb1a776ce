/*
 * Mutable holder for ad settings: a boolean nativeArea, six PearAd lists named loading, home,
 * connect, result, pinginter and boostinter, and two int values, show and click. Each list starts
 * empty rather than null, so a caller can iterate any of them before a setter runs. The getters
 * return the stored list itself, so adding to the result of getHome changes this object.
 */
package com.ss.myproject.pear.entity;

import java.util.ArrayList;

public final class AdConfig {
    private boolean nativeArea;

    private ArrayList<PearAd> loading = new ArrayList();

    private ArrayList<PearAd> home = new ArrayList();

    private ArrayList<PearAd> connect = new ArrayList();

    private ArrayList<PearAd> result = new ArrayList();

    private ArrayList<PearAd> pinginter = new ArrayList();

    private ArrayList<PearAd> boostinter = new ArrayList();
    /**
     * show and click start at 0, and only their setters change them.
     */
    private int show;
    private int click;

    public final boolean getNativeArea() {
        return this.nativeArea;
    }

    public final void setNativeArea(boolean nativeArea) {
        this.nativeArea = nativeArea;
    }

    public final ArrayList<PearAd> getLoading() {
        return this.loading;
    }

    /**
     * Stores the given reference as is; passing null makes getLoading return null, and each other
     * list setter behaves the same way.
     */
    public final void setLoading(ArrayList<PearAd> loading) {
        this.loading = loading;
    }

    public final ArrayList<PearAd> getHome() {
        return this.home;
    }

    public final void setHome(ArrayList<PearAd> home) {
        this.home = home;
    }

    public final ArrayList<PearAd> getConnect() {
        return this.connect;
    }

    public final void setConnect(ArrayList<PearAd> connect) {
        this.connect = connect;
    }

    public final ArrayList<PearAd> getResult() {
        return this.result;
    }

    public final void setResult(ArrayList<PearAd> result) {
        this.result = result;
    }

    public final ArrayList<PearAd> getPinginter() {
        return this.pinginter;
    }

    public final void setPinginter(ArrayList<PearAd> pinginter) {
        this.pinginter = pinginter;
    }

    public final ArrayList<PearAd> getBoostinter() {
        return this.boostinter;
    }

    public final void setBoostinter(ArrayList<PearAd> boostinter) {
        this.boostinter = boostinter;
    }

    public final int getShow() {
        return this.show;
    }

    public final void setShow(int show) {
        this.show = show;
    }

    public final int getClick() {
        return this.click;
    }

    public final void setClick(int click) {
        this.click = click;
    }
}
