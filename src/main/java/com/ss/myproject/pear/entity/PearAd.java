/*
 * Mutable record for one ad entry. Every string field starts empty except barnard, which starts as
 * "USD"; priority starts at 1 and thrum at 0. The setters store any value unchecked, including
 * null strings.
 */
package com.ss.myproject.pear.entity;

public final class PearAd {
    private String id = "";
    private String type = "";
    /**
     * Starts at 1, not 0, when the setter is never called.
     */
    private int priority = 1;
    private String barnard = "USD";
    private String lind = "";
    private String sans = "";
    private String page = "";
    private String loadAddress = "";
    private String showAddress = "";
    private long thrum;

    @Override
    public String toString() {
        // Only id, type and priority are printed; id "a1" and type "int" give (id='a1',
        // type='int', priority=1) with the default priority.
        return "(id='" + id + "', type='" + type + "', priority=" + this.priority + ')';
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final int getPriority() {
        return this.priority;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final String getBarnard() {
        return this.barnard;
    }

    public final void setBarnard(String barnard) {
        this.barnard = barnard;
    }

    public final String getLind() {
        return this.lind;
    }

    public final void setLind(String lind) {
        this.lind = lind;
    }

    public final String getSans() {
        return this.sans;
    }

    public final void setSans(String sans) {
        this.sans = sans;
    }

    public final String getPage() {
        return this.page;
    }

    public final void setPage(String page) {
        this.page = page;
    }

    public final String getLoadAddress() {
        return this.loadAddress;
    }

    public final void setLoadAddress(String loadAddress) {
        this.loadAddress = loadAddress;
    }

    public final String getShowAddress() {
        return this.showAddress;
    }

    public final void setShowAddress(String showAddress) {
        this.showAddress = showAddress;
    }

    public final long getThrum() {
        return this.thrum;
    }

    public final void setThrum(long thrum) {
        this.thrum = thrum;
    }
}
