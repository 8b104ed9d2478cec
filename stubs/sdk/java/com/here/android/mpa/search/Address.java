/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a street address;
 * a part that is not known is "". Read from the map services' JSON (same field names).
 */
package com.here.android.mpa.search;

public class Address {

    private String street = "";
    private String houseNumber = "";
    private String district = "";
    private String city = "";
    private String text = "";

    public String getStreet() {
        return street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    /** The whole address as one line. */
    public String getText() {
        return text;
    }
}
