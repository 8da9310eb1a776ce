/*
 * Mutable pair of a data string and a long time, defaulting to empty and 0, with a toString that
 * prints both.
 */
package com.ss.myproject.pear.entity;

public final class TbaCache {
    private String data = "";
    private long time;

    @Override
    public String toString() {
        return "(data='" + this.data + "', time=" + this.time + ')';
    }

    public final String getData() {
        return this.data;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long time) {
        this.time = time;
    }
}
